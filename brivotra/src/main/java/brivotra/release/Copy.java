/*
 * Copies a template spreadsheet into the target directory under a name built from today's date and
 * the given name, then copies each listed workspace file there by base name. A separate Copy
 * instance does the byte copying, while this one keeps the spreadsheet path for
 * getReleaseExcelFile, which is null until execute runs.
 */
package brivotra.release;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Copy {
	private File releaseExcelFile = null;

	public void execute(File rootReleaseDirectory, File targetDirectory, String name, ReleaseData[] datas) {
		File sourceExcelFile = new File(Config.MILTI_TOOLS_DIR + File.separator + "sample.xls");
		String today = new SimpleDateFormat("yyyyMMdd").format(new Date());
		Copy copy = new Copy();
		// Set even when the template is missing, because the copy below skips a missing source.
		releaseExcelFile = new File(targetDirectory, "릴리즈반영요청서_"+today+"_"+name+".xls");
		copy.execute(sourceExcelFile, releaseExcelFile);
		for (int i = 0; i < datas.length; ++i) {
			File source = new File(Config.WORKSPACE, datas[i].file);
			// Only the base name is kept, so entries sharing a file name leave the later copy in
			// place.
			File target = new File(targetDirectory, source.getName());
			copy.execute(source, target);
		}
	}
	
	/**
	 * Errors are logged, not thrown, so callers cannot tell a failed copy from a successful one.
	 */
	private void execute(File source, File target) {
		Log.log("copy "+source+"->"+target);
		if (!source.exists()) {
			return;
		}
		if (!target.getParentFile().exists()) {
			target.getParentFile().mkdirs();
		}
		FileInputStream in = null;
		FileOutputStream out = null;
		try {
			in = new FileInputStream(source);
			out = new FileOutputStream(target);
			byte[] buffer = new byte[2048];
			int length = 0;
			while((length = in.read(buffer)) > 0) {
				out.write(buffer, 0, length);
			}
			out.flush();
		} catch (Exception e) {
			Log.log(e);
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch(Exception e) {
				}
			}
			if (out != null) {
				try {
					out.close();
				} catch(Exception e) {
				}
			}
		}
	}

	public File getReleaseExcelFile() {
		return releaseExcelFile;
	}
}
