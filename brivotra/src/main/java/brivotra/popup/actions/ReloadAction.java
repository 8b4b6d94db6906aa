/*
 * Sends a selected workspace file to a web page on the local machine that reloads it, and shows
 * the page's reply. execute filters the tree selection down to IFile segments and looks for a
 * fixed package-prefix folder in each file's OS path. For the first file that contains it, a
 * dotted name is built from the rest of the path, and requestReload sends the path and name as
 * query parameters in an HTTP GET. The reply text goes into a message dialog, and processing stops
 * after that first matching file.
 */
package brivotra.popup.actions;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;

import brivotra.SimpleMessageDialog;
import brivotra.StreamConsoleLogger;

import org.eclipse.core.resources.IFile;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.TreePath;
import org.eclipse.jface.viewers.TreeSelection;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchPartSite;

public class ReloadAction extends CommonDaoGeneratorAction {
	private IWorkbenchPart targetPart;
	/**
	 * Separate logger from ReleaseAction's, so its console output carries its own name.
	 */
	public static StreamConsoleLogger logger = new StreamConsoleLogger("Reload(version:1.0)");
	private Shell shell;
	
	public ReloadAction() {
		super();
	}

	/**
	 * @see IObjectActionDelegate#setActivePart(IAction, IWorkbenchPart)
	 */
	@Override
	public void setActivePart(IAction action, IWorkbenchPart targetPart) {
		this.targetPart = targetPart;
	}

	/**
	 * @see IActionDelegate#run(IAction)
	 */
	@Override
	public void run(IAction action) {
		execute();
	}
	
	@Override
	public void execute(){
		
		logger.log("====================================================");
		logger.log(logger.getName()+" start");
		logger.log("====================================================");
		
		//part
		logger.log("part", targetPart.getClass().getName());
		//site
		IWorkbenchPartSite site = targetPart.getSite();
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
		
		// One dialog collects the path and the reply; since execute returns after the first match,
		// at most one information dialog appears per run.
		final SimpleMessageDialog dialog = new SimpleMessageDialog();
		
		for (TreePath t : treePath) {
			int segmentCount = t.getSegmentCount();
			if(segmentCount<1){ 
				logger.error("There are no segment.", "segementCount", segmentCount);
				return;
			}
			
			for(int segmentIndex = 0;segmentIndex < segmentCount;segmentIndex++) {
				Object o = t.getSegment(segmentIndex);
				logger.log(o.getClass());
				
				IFile f = null;
				// Unlike ReleaseAction, only direct IFile segments count here; compilation-unit
				// nodes are skipped.
				if (o != null && o instanceof IFile) {
					f = (IFile) o;
				}
				
				if(f!=null){					
					// getRawLocation gives the file-system location, so paths are in OS form with
					// the platform separator.
					String path = f.getRawLocation().toOSString();
					logger.log(path);	
					
					int index = path.indexOf("com" + File.separator + "interpark");
					// A prefix found at position 0 is ignored as well as a missing one (-1); only
					// a prefix further into the absolute path counts.
					if(index>0){
						try{
							// class name from the source path, without the ".class" suffix
							String name = path.substring(index);
							name = name.replace(File.separatorChar, '.');
							// Drops the last six characters; for example, a 30-character tail
							// keeps its first 24 characters.
							name = name.substring(0, name.length()-6);
							String result = requestReload(path, name);
							logger.log(result);
							dialog.appendMessage(path);
							dialog.appendMessage(result);
							dialog.openInformation(shell, "reload");						
						}catch(Exception e){
							logger.log(e);
							dialog.openError(shell,"오류",e);
						}
						// Returns after the first matching file whether the request worked or
						// failed, so any later selected files are never sent.
						return;
					}					
				}//end if				
			}//end for
		}//end for				
	}//end execute(

	private String requestReload(String path, String name) throws Exception{
		logger.log("path="+path);
		logger.log("name="+name);
		URLConnection urlConnection = null;
		BufferedReader br = null;
		StringBuffer sb = new StringBuffer();
		try {
			// Both values are UTF-8 URL-encoded so separators, dots and spaces in the OS path stay
			// safe in the query string.
			String queryString = "path="+URLEncoder.encode(path, "UTF-8");
			queryString += "&";
			queryString += "name="+URLEncoder.encode(name, "UTF-8");
			String url = "http://localhost/test/reload.jsp?"+queryString;
			logger.log(url);
			urlConnection = new URL(url).openConnection();
			// A 1-second connect timeout and a 5-second read timeout keep the UI thread from
			// hanging when the local server is down; the exception is passed to execute's error
			// dialog.
			urlConnection.setConnectTimeout(1000);
			urlConnection.setReadTimeout(5000);
			urlConnection.setDoInput(true);
			br = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
			String line = null;
			while( (line =br.readLine() ) != null){
				sb.append(line+"\n");
			}
		}catch (Exception e) {
			throw e;
		}finally {
			if (br != null) {
				try {
					br.close();
				} catch (Exception e) {
				}
			}
		}
		// Lines are rejoined with '\n' and the whole text trimmed, so an empty body gives an empty
		// string.
		return sb.toString().trim();
	}

	/**
	 * @see IActionDelegate#selectionChanged(IAction, ISelection)
	 */
	@Override
	public void selectionChanged(IAction action, ISelection selection) {
	}
}
