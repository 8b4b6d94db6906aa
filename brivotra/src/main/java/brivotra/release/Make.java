/*
 * Creates the next numbered release folder for a mode inside the day folder.
 */
package brivotra.release;

import java.io.File;

public class Make {
	public File execute(File todayDirectory, String mode, String name) {
		Log.log("mode is "+mode);
		File[] files = todayDirectory.listFiles();
		int maxCount = 0;
		for (int i = 0; i < files.length; ++i) {
			Log.log(files[i]);
			if ((files[i].isDirectory() && files[i].getName().startsWith(mode))) {
				// Characters 1–2 of a matching name are its sequence number. With e01_x and e03_y
				// present, the new folder is e04_name, and numbers below 10 get a leading zero.
				int count = Integer.parseInt(files[i].getName().substring(1, 3), 10);
				if (count > maxCount) {
					maxCount = count;
				}
			}
		}
		maxCount++;
		File file = new File(todayDirectory, mode+(maxCount < 10 ? "0" : "")+maxCount+"_"+name);
		file.mkdir();
		Log.log("make "+file);
		return file;
	}
}
