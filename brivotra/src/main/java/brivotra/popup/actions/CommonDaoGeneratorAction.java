package brivotra.popup.actions;

import java.util.List;

import brivotra.MiltiJavaLauncher;
import brivotra.MiltiProject;
import brivotra.StreamConsoleLogger;

import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.eclipse.core.internal.resources.File;
import org.eclipse.core.runtime.IPath;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.TreePath;
import org.eclipse.jface.viewers.TreeSelection;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IObjectActionDelegate;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchPartSite;

/**
 * Runs the DAO generator once for each eligible category in a selected SQL XML file under
 * CONFIG_DIR.
 */
public class CommonDaoGeneratorAction implements IObjectActionDelegate {

	private static final String NOT_SQL_XML_FILE =
		"There is no selected sql xml file.";
	
	private IWorkbenchPart targetPart;
	private StreamConsoleLogger logger;
	/**
	 * Passed unchanged to the generator. This class never assigns it, so it is null unless set
	 * from outside.
	 */
	protected String className;
	
	public CommonDaoGeneratorAction() {
	}

	/**
	 * @see IObjectActionDelegate#setActivePart(IAction, IWorkbenchPart)
	 */
	public void setActivePart(IAction action, IWorkbenchPart targetPart) {
		this.targetPart = targetPart;
	}

	/**
	 * Every failed check logs an error and returns. The finally block always writes the end line
	 * and calls checkErrorStream.
	 */
	public void execute() {
		try {
			logger = new StreamConsoleLogger("Dao Generator");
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
				logger.error(NOT_SQL_XML_FILE, "selection", "null");
				return;
			}
			if(!(selection instanceof TreeSelection)) {
				logger.error(NOT_SQL_XML_FILE, "selection",  selection.getClass().getName());
				return;
			}
			
			TreeSelection treeSelection = (TreeSelection)selection;
			TreePath[] treePath = treeSelection.getPaths();
						
			if(treePath == null) {
				logger.error(NOT_SQL_XML_FILE, "treePath",  "null");
				return;
			}

			if(treePath.length < 1) {
				logger.error(NOT_SQL_XML_FILE, "treePath.lenght",  treePath.length);
				return;
			}
			
			for(TreePath currentPath:treePath) {
				
				int segmentCount = currentPath.getSegmentCount();
				if(segmentCount < 1) {
					logger.error(NOT_SQL_XML_FILE, "segementCount",  segmentCount);
					return;
				}

				for(int segmentIndex=0;segmentIndex<segmentCount;segmentIndex++) {
					
					Object segment = currentPath.getSegment(segmentIndex);

					// Only Eclipse resource File segments are handled; project and folder segments
					// on the same path are skipped.
					if((segment == null) || !(segment instanceof File)) {
						continue;
					}
					
					File file = (File)segment;
					IPath path = file.getRawLocation();					
					
					try {
						java.io.File f = path.toFile();

						logger.log("selected file is " + f.getAbsoluteFile());

						// The first file that fails a check stops the whole run, not just that
						// file.
						if(!(f.getName().endsWith(".xml"))) {
							logger.error(f.getName() + " is not .xml file");
							return;
						}
						if(!(f.getAbsolutePath().startsWith(MiltiProject.CONFIG_DIR))) {
							logger.error("The parent directy is not " + MiltiProject.CONFIG_DIR + ".");
							return;
						}

						// External entities and the external DTD are turned off, so parsing reads
						// only the selected file.
						SAXReader reader = new SAXReader();
						reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
						reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
						reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			            Document document = reader.read(f);

			            List list = document.selectNodes(MiltiProject.XML_CATEGORY_XPATH);
			            
			            // category 존재여부 체크
			            boolean hasCategory=false;
			            for(int i=0; i<list.size(); i++) {
			            	Element category = (Element)list.get(i);
			            	String noGen = category.attributeValue("noGen");
			            	String categoryName = category.attributeValue("name");
				            logger.log("category", categoryName);
				            logger.log("noGen", noGen);
			            	// A category is generated when noGen is absent or exactly "false". Any
			            	// other value, including "FALSE", skips it.
			            	if(noGen != null && "false".equals(noGen) == false) {
			            		continue;
			            	}
			            	
			            	hasCategory=true;
			            	logger.log("target category", categoryName);
			            	
			            	MiltiJavaLauncher.runDaoGenerator(className, logger, categoryName);						            
		            	}
			            // Returns after the first file that has no eligible category, so later
			            // selections are not processed.
			            if(hasCategory==false) {
							logger.error(f.getAbsolutePath() + " doesn't have valid category.");
							return;
			            }
					} catch(Exception e) {
						// A parse or generator error for one file is logged, and the loop
						// continues with the next segment.
						logger.log(e);
					}
				}								
			}
		} catch(Exception ex) {
			logger.log(ex);
		} finally {
			logger.log(logger.getName() + " end");
			logger.checkErrorStream();
		}
	}
	
	public void run(IAction action) {
		// run is called on the UI thread, so this queues execute on that display and returns at
		// once.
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
	}

}
