/*
 * Brings today's release folder up to date from svn, creating it when it is missing.
 */
package brivotra.release;

import java.io.File;

import org.eclipse.core.runtime.IProgressMonitor;

public class Update {
	/**
	 * The same four mode letters used in ReleaseData.
	 */
	public static enum Mode {
		a,e,b,t
	}
	public static final File ROOT_DIRECTORY = new File("D:\\svn\\release");
	public void execute(File todayDirectory, IProgressMonitor progressMonitor, int work) throws Exception {
		if (!todayDirectory.exists()) {
			Log.log(todayDirectory+" doesn't exist.");
			File yearDirectory = todayDirectory;
			// Climbs at most two levels, day to month to year. If that folder is missing too, the
			// recursive call climbs further, until an existing ancestor gets svn update.
			for (int i = 0; i < 2 && !yearDirectory.exists(); ++i) {
				yearDirectory = yearDirectory.getParentFile();
			}
			try {
				execute(yearDirectory, progressMonitor, work);
				// The update may already have fetched the day folder; mkdirs runs only if it is
				// still absent.
				if (!todayDirectory.exists()) {
					todayDirectory.mkdirs();
					Log.log("make "+todayDirectory);
				} else {
					Log.log(todayDirectory+" exists.");
				}
			} catch(Exception e) {
				throw e;
			}
		} else {
			Log.log(todayDirectory+" exists.");
			Command.execute("update", todayDirectory, progressMonitor, work);
		}
	}

}
