/*
 * Uploads the files in the current tree selection to a server over FTP, backing each one up first,
 * and reports the result in the console and a dialog. setActivePart captures the part and its
 * shell; run queues execute on the UI thread. execute validates the selection, logs in with server
 * settings from MiltiProject in binary mode, then walks every segment of every selected path and
 * handles each one that is a file through TargetFile. Files sent successfully are collected for
 * the summary, and the FTP session is quit in the finally block whatever happened.
 */
package brivotra.popup.actions;

import com.enterprisedt.net.ftp.FTPClient;
import com.enterprisedt.net.ftp.FTPTransferType;

import java.util.Vector;

import brivotra.MiltiProject;
import brivotra.StreamConsoleLogger;
import brivotra.TargetFile;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.TreePath;
import org.eclipse.jface.viewers.TreeSelection;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IObjectActionDelegate;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchPartSite;

public class FTPUploaderAction implements IObjectActionDelegate {

	/**
	 * Parent for the result dialog; taken from the part in setActivePart, so that must run before
	 * execute.
	 */
	private Shell shell;
    private IWorkbenchPart targetPart;
	private StreamConsoleLogger logger;	
	
	public FTPUploaderAction() {
		super();
	}

	/**
	 * @see IObjectActionDelegate#setActivePart(IAction, IWorkbenchPart)
	 */
	public void setActivePart(IAction action, IWorkbenchPart targetPart) {
		shell = targetPart.getSite().getShell();
	    this.targetPart = targetPart;
	    System.out.println("setActivePart");
	}

	/**
	 * @see IActionDelegate#run(IAction)
	 */
	public void run(IAction action) {
		Display.getCurrent().asyncExec(new Runnable() {
			public void run() {
				execute();
			}			
		});
		
	}

	/**
	 * @see IActionDelegate#selectionChanged(IAction, ISelection)
	 */
	public void selectionChanged(IAction action, ISelection selection) {
		System.out.println("selectionChanged");
	}

	public void execute() {
		FTPClient ftp = null;
		
		try {
		
			logger = new StreamConsoleLogger("SP Test Server FTP Uploader(1.4)");
			logger.log("====================================================");
			logger.log(logger.getName() + " start");
			logger.log("====================================================");
			
			logger.log("part", targetPart.getClass().getName());		
			IWorkbenchPartSite site = targetPart.getSite();								
			logger.log("site", site.getClass().getName());		
			IWorkbenchPage page = site.getPage();						
			logger.log("page", page.getClass().getName());
			
			ISelection selection = page.getSelection();
	
			
			if(selection == null) {
				logger.error("There are no selected files.", "selection", "null");
				return;
			}
			if(!(selection instanceof TreeSelection)) {
				logger.error("There are no selected files.", "selection", selection.getClass().getName());
				return;
			}
			
			TreeSelection treeSelection = (TreeSelection)selection;
			TreePath[] treePath = treeSelection.getPaths();
			
			if(treePath == null) {
				logger.error("Tree Path is null.");
				return;
			}
			
			if(treePath.length < 1) {
				logger.error("There are no tree path.", "treePath.lenght", treePath.length);
				return;
			}
			
			// The connection is opened only after the selection checks pass, so those early
			// returns leave ftp null and nothing to quit.
			ftp = new FTPClient(MiltiProject.SP_SERVER_IP, MiltiProject.SP_SERVER_FTP_PORT);			
			ftp.login(MiltiProject.SP_SERVER_FTP_ID, MiltiProject.SP_SERVER_FTP_PWD);
			ftp.setType(FTPTransferType.BINARY);			
			logger.log("log in " + MiltiProject.SP_SERVER_IP + ".");			
	
			
			Vector<TargetFile> successFiles = new Vector<TargetFile>();
			for(TreePath currentPath:treePath) {			
				int segmentCount = currentPath.getSegmentCount();
				if(segmentCount < 1) {
					logger.error("There are no segment.", "segementCount", segmentCount);
					// Returning here skips the summary dialog, but the finally block still quits
					// the FTP session.
					return;
				}
				
				for(int segmentIndex=0;segmentIndex<segmentCount;segmentIndex++) {
	
					Object segment = currentPath.getSegment(segmentIndex);			
					// Every segment of a path is examined, so folders and projects along the path
					// are skipped and only file segments are uploaded.
					if(segment == null || !(segment instanceof IFile)) {
						continue;
					}				
					IFile file = (IFile)segment;
					
					if(file == null) {
						logger.error("The select object is not file.");
						break;
					}
		
					if(file == null) {
						continue;
					}
		
					if(file.getName().endsWith(".java")) {
						IProject iproject = file.getProject();
						IJavaProject project = JavaCore.create(iproject);
						project.getOutputLocation();
					}
					
					logger.log("fullPath", file.getFullPath().toString());
					
					TargetFile targetFile = null;
					try {
						targetFile = new TargetFile(file);
					}catch(Exception e) {
						logger.log(e);
						// A file that TargetFile cannot represent ends the scan of this path; the
						// next selected path is still processed.
						break;
					}
		
					logger.log("type", targetFile.getType());
					
					// Backup failures are swallowed without logging, and the upload below is
					// attempted regardless.
					try {
						targetFile.backup(ftp, logger);					
						logger.log("backupfilePath", targetFile.getBackupFilePath());
					} catch(Exception e) {				
					}
					
					try {
						targetFile.sent(ftp, logger);
						successFiles.add(targetFile);
					} catch(Exception e) {
						// A failed send is logged and the file is left out of successFiles; the
						// remaining segments continue.
						logger.log(e);
						continue;
					}
					
					logger.log("serverFilePath", targetFile.getRemoteFilePath());
				}
			}
			
			StringBuffer message = new StringBuffer();
			StringBuffer dialogMessage = new StringBuffer();
			
			// The first count is the number of selected paths, not files, so it can differ from
			// the success count; e.g. two paths that each end in a file that sends give 2 and 2,
			// while one path ending in a folder gives 1 and 0.
			message.append("The total selected count is ").append(treePath.length).append(".\n");
			message.append("The success file count is ").append(successFiles.size()).append(".\n");
			dialogMessage.append(message.toString());
			
			// The console message gets full local and remote paths with sizes, while the dialog
			// lists only local paths.
			for(TargetFile currentTargetFile:successFiles) {
				message.append(currentTargetFile.getLocalFullPath()).append("[").append(currentTargetFile.getLocalFileSize()).append("bytes]\n");				
				message.append("\t->").append(currentTargetFile.getRemoteFilePath()).append("[").append(currentTargetFile.getRemoteFileSize()).append("bytes]\n");			
				dialogMessage.append(" - ").append(currentTargetFile.getLocalFilePath()).append("\n");
			}
			logger.log(message.toString());
			
	        MessageDialog.openInformation(shell,"upload result",dialogMessage.toString());
		} catch(Exception ex) {
			logger.log(ex);
		} finally {
			if(ftp != null) {
				// Errors while quitting are ignored so the end marker is still logged.
				try { ftp.quit(); } catch(Exception e) { }
			}
			logger.log(logger.getName() + " end.");
		}		
	}

}
