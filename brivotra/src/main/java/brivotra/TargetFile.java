/*
 * Maps a selected workspace file to a path on an FTP server and moves it there. The constructor
 * picks the remote path from where the file sits in the workspace and throws for files outside the
 * three known layouts. backup downloads the current remote copy into a dated local folder and
 * records its size. sent creates any missing remote directories, then uploads the local file and
 * records its size.
 */
package brivotra;

import com.enterprisedt.net.ftp.FTPClient;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.IPath;

/**
 * 파일 전송을 위한 타겟
 */
public class TargetFile {
	private static final String APPLICATION_ROOT = "/usr7/ec/milti/src";
	private static final String WEB_APP_DIR = APPLICATION_ROOT + "/imfs";

	private IFile selectedFile;

	private long localFileSize;
	/**
	 * Holds only the file name, not a path.
	 */
	private String localFilePath;
	private String localFullPath;
	
	private String remoteFilePath;
	private long remoteFileSize;
	private String backupFilePath;

	private Type type;
	private File localFile;

	private static enum Type {
		WEBAPP, MILTI_LIB, EJB
	};

	public TargetFile(IFile selectedFile) throws Exception {
		this.selectedFile = selectedFile;
		this.localFilePath = this.selectedFile.getName();
		IPath fullPath = selectedFile.getFullPath();
		this.localFullPath = fullPath.toString();
		this.localFile = this.selectedFile.getRawLocation().toFile();
	
		// 선택 파일 경로를 조사하여 발송 타입을 결정함.
		if (fullPath.toString().startsWith("/webapp/WebContent/")) { // web project
			// For web content, /webapp/WebContent/js/a.js becomes WEB_APP_DIR followed by
			// /webapp.war/js/a.js.
			this.remoteFilePath = WEB_APP_DIR + fullPath.toString().replaceAll("/webapp/WebContent", "/webapp.war");
			this.type = Type.WEBAPP;
		} else if (fullPath.toString().startsWith("/" + MiltiProject.MILTI_LIB_PROJECT)) { // milti-lib  project
			// Files of the milti-lib project keep their workspace path under APPLICATION_ROOT.
			this.remoteFilePath = APPLICATION_ROOT + fullPath.toString();
			this.type = Type.MILTI_LIB;
		} else if (selectedFile.getProject().getName().endsWith("Mgr")) { // ejb project
			if (selectedFile.getName().endsWith(".class")) {
				// Only .class files of projects whose name ends in Mgr are accepted, and the bin
				// folder is dropped, so /OrderMgr/bin/x/A.class becomes WEB_APP_DIR followed by
				// /OrderMgr/x/A.class.
				this.remoteFilePath = WEB_APP_DIR
						+ fullPath.toString().replaceAll("/" + selectedFile.getProject().getName() + "/bin", "/" + selectedFile.getProject()
								.getName());
				this.type = Type.EJB;
			} else {
				throw new Exception(selectedFile.getFullPath().toString() + " is not valid type.");
			}

		} else {
			throw new Exception(selectedFile.getFullPath().toString() + " is not valid type.");
		}
	}

	public File getLocalFile() {
		return this.localFile;
	}

	public String getLocalFilePath() {
		return this.localFilePath;
	}
	
	public String getLocalFullPath() {
		return this.localFullPath;
	}

	public Type getType() {
		return this.type;
	}

	public String getBackupFilePath() {
		return this.backupFilePath;

	}

	public String getRemoteFilePath() {
		return this.remoteFilePath;
	}

	/**
	 * 백업
	 * @param ftp
	 * @param logger
	 * @throws Exception
	 */
	public void backup(FTPClient ftp, StreamConsoleLogger logger) throws Exception {
		FileOutputStream out = null;
		File backupFile = null;
		try {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			String date = sdf.format(new Date());
			
			SimpleDateFormat sdf2 = new SimpleDateFormat("HH-mm-ss");
			String time = sdf2.format(new Date());
			
			// There is one folder per day, with a subfolder named after the workspace path plus
			// the time. Backups of one file on one day therefore stay apart unless they are made
			// in the same second.
			File backupDir = new File(MiltiProject.BACKUP_DIR + File.separator + date + File.separator + selectedFile.getFullPath().toString() + "_"+time);
			backupDir.mkdirs();

			backupFile = new File(backupDir,this.selectedFile.getName());
			// Set before the download, so it is filled in even if the download fails.
			this.backupFilePath = backupFile.getAbsolutePath();
			out = new FileOutputStream(backupFile);
			
			ftp.get(out, remoteFilePath);

		} catch (Exception e) {
			throw e;
		} finally {
			if (out != null) {
				try {
					out.close();
					if (backupFile != null) {
						// The size is read after close so that all bytes are on disk. It is also
						// read when the download failed.
						this.remoteFileSize = backupFile.length();
						logger.log("The old file size " + this.remoteFileSize+"bytes.");
					}
				} catch (Exception e) {
				}
			}
		}

		
	}
	
	public long getLocalFileSize() {
		return this.localFileSize;
	}
	
	public long getRemoteFileSize() {
		return this.remoteFileSize;
	}

	public void sent(FTPClient ftp, StreamConsoleLogger logger) throws Exception {
		FileInputStream reader = null;
		try {
			// For /a/b/c.txt, the split gives an empty first element, then a, b and c.txt. The
			// loop visits /, /a and /a/b and skips the file name.
			String[] pathElements = this.remoteFilePath.split("/");
			String path = "/";

			ftp.chdir(path);
			if (pathElements != null && pathElements.length > 1) {
				for (int i = 0; i < pathElements.length - 1; i++) {
					if (!path.endsWith("/")) {
						path += "/";
					}
					path += pathElements[i];
					try {
						
						ftp.chdir(path);
					} catch (Exception e) {
						// mkdir takes the bare name because the previous chdir already left the
						// client in the parent directory.
						ftp.mkdir(pathElements[i]);
						logger.log("make "+path+".");
						ftp.chdir(path);
					}
				}
			}
			if (pathElements == null) {
				throw new Exception(this.remoteFilePath + " is not valid directory.");
			}
			
			// The local size is known only after sent has run; before that, getLocalFileSize
			// returns 0.
			this.localFileSize = this.localFile.length();
			logger.log("The new file size " + this.localFileSize+"bytes.");
			
			reader = new FileInputStream(this.localFile);
			ftp.put(reader, this.remoteFilePath);

		} catch (Exception e) {
			if (reader != null) {
				try {
					reader.close();
				} catch (Exception ie) {
				}
			}
			throw e;
		}
	}

}
