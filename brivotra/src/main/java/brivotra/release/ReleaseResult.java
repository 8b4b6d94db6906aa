/*
 * Pairs a release target directory with a spreadsheet file through plain getters and setters.
 */
package brivotra.release;

import java.io.File;

public class ReleaseResult {
	private File targetDirectory;
	private File excelFile;
	public File getTargetDirectory() {
		return targetDirectory;
	}
	public void setTargetDirectory(File targetDirectory) {
		this.targetDirectory = targetDirectory;
	}
	public File getExcelFile() {
		return excelFile;
	}
	public void setExcelFile(File excelFile) {
		this.excelFile = excelFile;
	}
}
