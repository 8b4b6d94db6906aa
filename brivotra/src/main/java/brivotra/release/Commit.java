/*
 * Adds a new release folder to svn with --force and commits it.
 */
package brivotra.release;

import java.io.File;

public class Commit {
	public void execute(File targetDirectory) throws Exception {
		File file = targetDirectory.getParentFile();
		// Climbs until a parent holds .svn, so targetDirectory ends as the highest ancestor not
		// yet under svn.
		while(!new File(file, ".svn").exists()) {
			targetDirectory = file;
			file = file.getParentFile();
		}
		Command.execute("add --force", targetDirectory);
		Command.execute("commit -m \"\"", targetDirectory);
	}
}
