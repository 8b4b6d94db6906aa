/*
 * Runs one release by hand, in a fixed order. It first updates today's folder under the release
 * root, then creates the next numbered "e" folder for the name. It then runs Copy into that folder
 * and commits it.
 */
package brivotra.release;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Main {

	public static void main(String[] args) throws Exception {
		try {
			File root = new File("D:\\svn\\release");
			String name = "홍길동";
			String mode = "e";
			// Backslashes are literal in the pattern, so this gives three nested folders: year,
			// year+month and year+month+day.
			String today = new SimpleDateFormat("yyyy\\yyyyMM\\yyyyMMdd").format(new Date());
			File todayDirectory = new File(root, today);
			Update update = new Update();
			update.execute(todayDirectory, null, 0);
			Make make = new Make();
			File targetDirectory = make.execute(todayDirectory, mode, name);
			Copy copy = new Copy();
			copy.execute(root, targetDirectory, name, null);
			Commit commit = new Commit();
			commit.execute(targetDirectory);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
}
