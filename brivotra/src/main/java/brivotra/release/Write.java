/*
 * Fills an .xls template in place with release rows. It reads the template through POI, writes
 * each ReleaseData into the first sheet, and saves back over the same file.
 */
package brivotra.release;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

import org.apache.poi.hssf.usermodel.HSSFRichTextString;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;

public class Write {
	public Write() {
		Log.log("write");
	}
	
	public void execute(File templateFile, ReleaseData[] datas) {
		Log.log("write "+templateFile.getAbsolutePath());
		FileOutputStream out = null;
		try {
			POIFSFileSystem fs = new POIFSFileSystem(new FileInputStream(templateFile));
			HSSFWorkbook wb = new HSSFWorkbook(fs);
			HSSFSheet sheet = wb.getSheetAt(0);
			wb.setActiveSheet(0);
			for (int i = 0; i < datas.length; ++i) {
				// Rows start at zero-based index 14. The template must already define these rows
				// and cells 1–5, since getRow and getCell return null for undefined ones.
				HSSFRow row = sheet.getRow(14+i);
				row.getCell(1).setCellValue(new HSSFRichTextString(datas[i].mode));
				row.getCell(2).setCellValue(new HSSFRichTextString(datas[i].file));
				row.getCell(3).setCellValue(new HSSFRichTextString(datas[i].type));
				row.getCell(4).setCellValue(new HSSFRichTextString(datas[i].target));
				row.getCell(5).setCellValue(new HSSFRichTextString(datas[i].reason));
			}
			// Opened only after the workbook is read and filled, because it truncates the very
			// file being read. An exception before this line leaves the template untouched.
			out = new FileOutputStream(templateFile);
			wb.write(out);
		} catch (Exception e) {
			Log.log(e);
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch(Exception e) {
				}
			}
		}
	}
}
