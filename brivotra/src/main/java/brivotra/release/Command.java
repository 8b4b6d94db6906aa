/*
 * Runs an svn subcommand on a file's absolute path and sends every line of its merged stdout and
 * stderr to the log. When a progress monitor is given, it shows each line and advances the
 * monitor.
 */
package brivotra.release;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;

import org.eclipse.core.runtime.IProgressMonitor;

public class Command {
	
	/**
	 * Reports exactly `work` units in total. During the loop it adds one unit per ten lines, up to
	 * `work`, and tops up the rest after the process exits. For example, with work 5 and 23 lines,
	 * 2 units come from the loop and 3 after.
	 */
	public static void execute(String cmd, File file, IProgressMonitor progressMonitor, int work) {
		String command = "svn "+cmd+" "+file.getAbsolutePath();
		Log.log(command);
		BufferedReader reader = null;
		try {
			// Each space-separated word of cmd becomes its own argument. The path is added whole,
			// so spaces in it survive.
			ProcessBuilder builder = new ProcessBuilder(("svn "+cmd).split(" "));
			builder.command().add(file.getAbsolutePath());
			Process process = builder.redirectErrorStream(true).start();
			reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
			String line = null;
			int count = 0;
			/*
			 A    ba.prj
			 C test.txt
			 A    baa
			 C test.txt
			 A    baa\Constants.java
			 C test.txt
			 A    baa\AddressService.java
			 x    baa\AddressService.java
			 */
			while((line = reader.readLine()) != null) {
				if (progressMonitor != null) {
					progressMonitor.subTask(line);
					if (++count % 10 == 0 && count / 10 <= work) {
						progressMonitor.worked(1);
					}
				}
				Log.log(line);
			}
			reader.close();
			process.waitFor();
			if (progressMonitor != null) {
				progressMonitor.worked(Math.max(work - count / 10, 0));
			}
		} catch (Exception e) {
			Log.log(e);
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch(Exception e) {
				}
			}
		}
	}
	
	/**
	 * Same command with no progress reporting.
	 */
	public static void execute(String cmd, File file) {
		execute(cmd, file, null, 0);
	}
}
