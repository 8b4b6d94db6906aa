/*
 * Gathers the workspace files selected in a tree view, lets the user confirm them in a release
 * wizard, and then runs a fixed release sequence with a progress dialog. execute turns each
 * selected tree segment into a workspace path and passes the list to ReleaseWizard. If the wizard
 * closes with OK, release reads the static config and releaseDatas that the wizard leaves behind.
 * It then updates a dated release directory, builds a target directory, copies the files, writes a
 * spreadsheet listing, and optionally commits and opens the file manager. The shell field is set
 * in execute and later used by release's error handler, so execute must run first.
 */
package brivotra.popup.actions;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

import brivotra.SimpleMessageDialog;
import brivotra.StreamConsoleLogger;
import brivotra.release.Commit;
import brivotra.release.Config;
import brivotra.release.Copy;
import brivotra.release.Log;
import brivotra.release.Make;
import brivotra.release.ReleaseData;
import brivotra.release.Update;
import brivotra.release.Write;
import brivotra.wizard.ReleaseWizard;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jdt.core.ICompilationUnit;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.TreePath;
import org.eclipse.jface.viewers.TreeSelection;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.team.internal.ui.synchronize.SyncInfoModelElement;
import org.eclipse.ui.IObjectActionDelegate;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchPartSite;

public class ReleaseAction implements IObjectActionDelegate {
	private IWorkbenchPart targetPart;
	/**
	 * Shared console logger, reached as ReleaseAction.logger from inside release's background
	 * runnable.
	 */
	public static StreamConsoleLogger logger = new StreamConsoleLogger("Release(version:1.3)");
	private Shell shell;
	
	public ReleaseAction() {
		super();
	}

	/**
	 * @see IObjectActionDelegate#setActivePart(IAction, IWorkbenchPart)
	 */
	public void setActivePart(IAction action, IWorkbenchPart targetPart) {
		this.targetPart = targetPart;
	}

	/**
	 * @see IActionDelegate#run(IAction)
	 */
	public void run(IAction action) {
		execute();
	}
	
	public void execute(){
		
		logger.log("====================================================");
		logger.log(logger.getName()+" start");
		logger.log("====================================================");
		
		//part
		logger.log("part", targetPart.getClass().getName());
		//site
		IWorkbenchPartSite site = targetPart.getSite();
		// Kept in a field because release's error handler and its final dialog both need a parent
		// shell.
		shell = site.getShell();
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
		
		// Only tree-based views such as navigators and synchronize views give TreeSelection; any
		// other selection stops the action.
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
		logger.log("treePath", treePath.length);
		
		if(treePath.length<1){
			logger.error("There are no tree path.", "treePath.lenght", treePath.length);
			return;
		}
		
		Vector<String> files = new Vector<String>();
		for (TreePath t : treePath) {
			int segmentCount = t.getSegmentCount();
			if(segmentCount<1){ 
				logger.error("There are no segment.", "segementCount", segmentCount);
				return;
			}
			
			// Every segment of a path is visited, not just the last one, so parent folders and
			// projects are seen too; only segments that resolve to an IFile are collected.
			for(int segmentIndex = 0;segmentIndex < segmentCount;segmentIndex++) {
				Object o = t.getSegment(segmentIndex);
				logger.log(o.getClass());
				
				IFile f = null;
				if (o != null && o instanceof IFile) {
					f = (IFile) o;
				}else if (o != null && o instanceof ICompilationUnit) {
					// Java sources shown as compilation units, and entries in the team synchronize
					// view, are reduced to their underlying workspace resource.
					f = (IFile) ((ICompilationUnit)o).getResource();
				}else if (o != null && o instanceof SyncInfoModelElement) {
					f = (IFile) ((SyncInfoModelElement)o).getResource();
				}
				
				if(f!=null){
					logger.log("file"+(files.size()+1), f.getFullPath().toString());
					// Paths are stored as workspace-relative full paths; the same file reached
					// through two tree paths is added twice.
					files.add(f.getFullPath().toString());
				}//end if
			}//end for
		}//end for
		logger.log("선택된 파일 개수",files.size());	
		
		// The wizard gets the paths as an array; its OK result is the only thing that starts the
		// release.
		ReleaseWizard wizard = new ReleaseWizard(files.toArray(new String[0]));
		WizardDialog dialog = new WizardDialog(targetPart.getSite().getShell(), wizard);
		dialog.setBlockOnOpen(true);
		int returnCode = dialog.open();
		if(returnCode == IDialogConstants.OK_ID) {
			try {
				release();
			} catch (Exception e) {
				Log.log(e);
			}
		}
	}
	
	
	private void release() throws Exception{
		
		// Built outside the runnable so that messages added in the background thread can still be
		// shown once run returns.
		final SimpleMessageDialog simpleMessageDialog = new SimpleMessageDialog();
		
		ProgressMonitorDialog progressMonitorDialog = new ProgressMonitorDialog(targetPart.getSite().getShell());
		
		// fork=true runs the runnable off the UI thread and cancelable=false gives no cancel
		// button, so every UI call inside must go through the display.
		progressMonitorDialog.run(true, false, new IRunnableWithProgress() {

			public void run(IProgressMonitor progressMonitor) throws InvocationTargetException, InterruptedException {
				try
				{
					Config config = ReleaseWizard.config;
					// Saves the settings chosen in the wizard before any release step reads them.
					config.write();
					
					progressMonitor.beginTask("릴리즈 ...", 100);
					
					//1.현재 날짜 기준 릴리즈 디렉터리에 대해 업데이터를 받는다.
					String directory = new SimpleDateFormat("yyyy" + File.separator + "yyyyMM" + File.separator + "yyyyMMdd").format(new Date());
					// The date pattern gives three nested levels (year, then year+month, then
					// year+month+day) under the configured release root.
					File todayDirectory = new File(config.getReleaseRootDirectory(), directory);
					progressMonitor.subTask("릴리즈 디렉터리 업테이터 중(다소 시간일 소요될 수 있음)...");
					progressMonitor.worked(1);
					Update update = new Update();
					update.execute(todayDirectory, progressMonitor, 100);
					progressMonitor.subTask("릴리즈 디렉터리 업테이터 완료...");
					progressMonitor.worked(1);					
					
					//2.릴리즈 메이킹한다.
					ReleaseData[] releaseDatas = ReleaseWizard.releaseDatas;
					Make make = new Make();
					// The release mode comes only from the first entry, so releaseDatas must be
					// non-empty; an empty array throws here and ends up in the catch below.
					File targetDirectory = make.execute(todayDirectory, ReleaseData.RELEASE.get(releaseDatas[0].mode), config.getName());
					simpleMessageDialog.appendMessage("릴리즈디렉터리: "+targetDirectory.getAbsolutePath());
					simpleMessageDialog.appendMessage("릴리즈파일리스트 ");
					//3.릴리스 대상 파일을 복사한다.				
					Copy copy = new Copy();
					copy.execute(new File(config.getReleaseRootDirectory()), targetDirectory, config.getName(), releaseDatas);
					progressMonitor.subTask("릴리즈 파일 복사...");
					progressMonitor.worked(1);
					for(int i = 0; i < releaseDatas.length; i++){
						simpleMessageDialog.appendMessage("	"+releaseDatas[i].file);
					}
					
					//4.복사한 파일 경로를 엑셀에 정리한다.				
					File releaseExcelFile = copy.getReleaseExcelFile();
					progressMonitor.subTask(releaseExcelFile.getAbsolutePath()+" 작성...");
					progressMonitor.worked(1);
					Write write = new Write();
					write.execute(releaseExcelFile, releaseDatas);
					//태스크 실행완료				
					simpleMessageDialog.appendMessage("	"+releaseExcelFile.getAbsolutePath()+"\n");
								
					// Commit runs only when the config value is exactly "Y"; any other value,
					// including null, skips it.
					if("Y".equals(config.getCommit())){
						//5.복사한 릴리즈 파일을 커밋한다.
						Commit commit = new Commit();
						commit.execute(targetDirectory);
					}//end if
					simpleMessageDialog.appendMessage("커밋여부: "+"Y".equals(config.getCommit())+"\n");
					progressMonitor.done();

					//6.윈도우 익스플로러를 오픈한다.
					if("Y".equals(config.getOpenExplorer())){
						try {						
							Runtime runtime = Runtime.getRuntime();
							// Opens the file manager with the spreadsheet file preselected; any
							// failure here is logged and does not undo the release.
							runtime.exec("cmd.exe /C explorer /e,/select,"+releaseExcelFile.getAbsolutePath());					
						}catch(Exception e) {
							Log.log(e);
						}
					}
				}catch(Exception e)
				{
					ReleaseAction.logger.log(e);
					progressMonitor.done();
					// syncExec is needed because this code runs on the forked worker thread.
					shell.getDisplay().syncExec(new Runnable() {
						public void run() {
							simpleMessageDialog.openError(shell, "오류", e);
						}
					});
				}				
			}//end run
		});//end progressMonitorDialog.run				
		// Runs on the UI thread after the progress dialog has closed and shows every message
		// collected during the run.
		simpleMessageDialog.openInformation(shell, "릴리즈 완료");
	}//end release()

	/**
	 * @see IActionDelegate#selectionChanged(IAction, ISelection)
	 */
	public void selectionChanged(IAction action, ISelection selection) {
	}
}
