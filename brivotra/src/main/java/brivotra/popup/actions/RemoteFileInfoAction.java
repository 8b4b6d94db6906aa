/*
 * Shows the size and last-modified time of a selected workspace file next to those of its
 * counterpart on a remote FTP server. setActivePart stores the shell, and run queues execute on
 * the UI thread. execute checks the tree selection, logs in to the FTP server using constants from
 * MiltiProject, and maps each file segment to local and remote paths through TargetFile. The
 * remote file is downloaded to measure its size, and its modification time is queried. Both sets
 * of values are shown in an information dialog, and the FTP session is closed at the end.
 */
package brivotra.popup.actions;

import com.enterprisedt.net.ftp.FTPClient;
import com.enterprisedt.net.ftp.FTPTransferType;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

import brivotra.MiltiProject;
import brivotra.StreamConsoleLogger;
import brivotra.TargetFile;

import org.eclipse.core.internal.resources.File;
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

public class RemoteFileInfoAction implements IObjectActionDelegate {

	private Shell shell;
	private IWorkbenchPart targetPart;
	private StreamConsoleLogger logger;

	public RemoteFileInfoAction() {
		super();
	}

	/**
	 * @see IObjectActionDelegate#setActivePart(IAction,
	 *      IWorkbenchPart)
	 */
	public void setActivePart(IAction action, IWorkbenchPart targetPart) {
		// The shell is captured here rather than in execute, so dialogs can appear even when
		// execute fails early.
		shell = targetPart.getSite().getShell();
		this.targetPart = targetPart;
		System.out.println("setActivePart");
	}

	/**
	 * @see IActionDelegate#run(IAction)
	 */
	public void run(IAction action) {
		// run is called on the UI thread, so Display.getCurrent() is non-null; asyncExec defers
		// execute until the current event has been handled.
		Display.getCurrent().asyncExec(new Runnable() { 
			public void run(){
				 execute();
			}
		});		
	}

	public void selectionChanged(IAction action, ISelection selection) {
		System.out.println("selectionChanged");
	}
	
	public void execute(){
		FTPClient ftp = null;
		try {			
			// A new logger is made on each run, so every invocation writes under a fresh console
			// name.
			logger = new StreamConsoleLogger("Remote File Info(1.0)");
			logger.log("====================================================");
			logger.log(logger.getName()+" start");
			logger.log("====================================================");
			
			//part
			logger.log("part", targetPart.getClass().getName());
			//site
			IWorkbenchPartSite site = targetPart.getSite();
			logger.log("site", site.getClass().getName());
			//page
			IWorkbenchPage page = site.getPage();
			logger.log("page", page.getClass().getName());
			//selection
			ISelection selection = page.getSelection();
			if(selection == null){
				logger.error("There are no selected files.", "selection", "null");
				return;
			}
			
			if(!(selection instanceof TreeSelection)){
				logger.error("There are no selected files.", "selection", selection.getClass().getName());
				return;
			}	
			TreeSelection treeSelection = (TreeSelection)selection;
			TreePath[] treePath = treeSelection.getPaths();
			if(treePath == null){
				logger.error("Tree Path is null.");
				return;
			}
			
			if(treePath.length<1){
				logger.error("There are no tree path.", "treePath.lenght", treePath.length);
				return;
			}
			
			ftp = new FTPClient(MiltiProject.SP_SERVER_IP, MiltiProject.SP_SERVER_FTP_PORT);
			ftp.login(MiltiProject.SP_SERVER_FTP_ID, MiltiProject.SP_SERVER_FTP_PWD);
			// Binary mode lets the downloaded byte count match the local file length, with no
			// line-ending conversion.
			ftp.setType(FTPTransferType.BINARY);
			logger.log("log in " + MiltiProject.SP_SERVER_IP + ".");
			
			Vector<String> files = new Vector<String>();
			for (TreePath t : treePath) {
				int segmentCount = t.getSegmentCount();
				if(segmentCount<1){ 
					logger.error("There are no segment.", "segementCount", segmentCount);
					return;
				}
				
				for(int segmentIndex = 0;segmentIndex < segmentCount;segmentIndex++) {
					Object o = t.getSegment(segmentIndex);					
					// Uses the resources-internal File type rather than IFile, so only segments
					// that are concrete workspace file objects are handled.
					if (o != null && o instanceof File) {
						File f = (File)o;
						logger.log("fullPath" ,f.getFullPath().toString());
						TargetFile targetFile = null;
						try{
							targetFile = new TargetFile(f);
						}catch(Exception e){
							logger.log(e);
							// If a segment cannot be mapped to a TargetFile, the error is logged
							// and the rest of this tree path is skipped; the next path is still
							// processed.
							break;
						}						
						logger.log("type", targetFile.getType());
						try{
							// The whole remote file is loaded into memory only to take its length,
							// so the remote size is limited to an int.
							byte[] remoteFileByteArray = ftp.get(targetFile.getRemoteFilePath());
							int remoteFileSize = remoteFileByteArray.length;
							java.io.File localFile = targetFile.getLocalFile();
							long localFileSize = localFile.length();
							
							// Both times use the same pattern, so local and remote values line up
							// in the dialog.
							String remoteFileDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(ftp.modtime(targetFile.getRemoteFilePath()));
							String localFileDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(localFile.lastModified()));
							
							StringBuffer buffer = new StringBuffer();
							buffer.append(localFile.getAbsolutePath());
							buffer.append("\n");
							buffer.append(targetFile.getRemoteFilePath());
							buffer.append("\n");
							buffer.append("The local file size is "+localFileSize+" bytes.");
							buffer.append("\n");
							buffer.append("The remote file size is "+remoteFileSize+" bytes.");
							buffer.append("\n");
							buffer.append("The local last modified date is "+localFileDate+".");
							buffer.append("\n");
							buffer.append("The remote last modified date is "+remoteFileDate+".");
							MessageDialog.openInformation(shell, "info", buffer.toString());
							// After one successful report the inner loop ends, giving at most one
							// dialog per tree path.
							break;
						}catch(Exception e){
							// FTP or local-file errors for one segment show a dialog and move on
							// to the next segment.
							MessageDialog.openError(shell, "error", e.getMessage());
						}						
					}// end if 
				}// end for
			}// end for
		}catch (Exception e){
			MessageDialog.openError(shell, "error", e.getMessage());
			logger.log(e);
		}finally{
			if(ftp!=null){
				try{
					// quit errors are ignored so that the end-of-run log line is always reached.
					ftp.quit();
				}catch(Exception e){
				}
			}			
			logger.log(logger.getName()+" end.");
		}//end try
	}
}
