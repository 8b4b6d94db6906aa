/*
 * Runs the EJB generator once for each project found at the root of the current tree selection.
 * The workbench supplies the active part through setActivePart; run then queues execute on the UI
 * thread, which reads part, site, page and selection and logs each step to a logger created per
 * run. A null, non-tree or empty selection stops the run with an error, and the finally block logs
 * the end marker and checks the error stream even after those early returns.
 */
package brivotra.popup.actions;

import brivotra.MiltiJavaLauncher;
import brivotra.StreamConsoleLogger;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.TreePath;
import org.eclipse.jface.viewers.TreeSelection;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IObjectActionDelegate;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchPartSite;

public class EJBGeneratorAction implements IObjectActionDelegate {

	private static final String NOT_PROJECT =
		"There is no selected project.";
	
	/**
	 * Set by setActivePart; execute dereferences it, so a part must be supplied before run.
	 */
	private IWorkbenchPart targetPart;
	private StreamConsoleLogger logger;
	
	public EJBGeneratorAction() {
		super();
	}

	/**
	 * @see IObjectActionDelegate#setActivePart(IAction, IWorkbenchPart)
	 */
	public void setActivePart(IAction action, IWorkbenchPart targetPart) {
		this.targetPart = targetPart;
	}

	public void execute() {
		try {
			logger = new StreamConsoleLogger("EJB Generator");
			logger.log("====================================================");
			logger.log(logger.getName() + " start");
			logger.log("====================================================");

			logger.log("part", targetPart.getClass().getName());
			IWorkbenchPartSite site = targetPart.getSite();
			logger.log("site", site.getClass().getName());
			IWorkbenchPage page = site.getPage();
			logger.log("page", page.getClass().getName());

			ISelection selection = page.getSelection();

			if (selection == null) {
				logger.error(NOT_PROJECT, "selection",
						"null");
				return;
			}
			if (!(selection instanceof TreeSelection)) {
				logger.error(NOT_PROJECT, "selection",
						selection.getClass().getName());
				return;
			}

			TreeSelection treeSelection = (TreeSelection) selection;
			TreePath[] treePath = treeSelection.getPaths();

			if (treePath == null) {
				logger
						.error(NOT_PROJECT, "treePath",
								"null");
				return;
			}

			if (treePath.length < 1) {
				logger.error(NOT_PROJECT, "treePath.lenght", treePath.length);
				return;
			}

			// Holds the previous path's root so consecutive paths under one project launch the
			// generator once; e.g. roots A, A, B run A and B, but A, B, A run A twice.
			Object currentFirstSegment = null;
			for (TreePath currentPath : treePath) {

				int segmentCount = currentPath.getSegmentCount();
				if (segmentCount < 1) {
					logger.error(NOT_PROJECT, "segementCount", segmentCount);
					return;
				}

				Object segment = currentPath.getFirstSegment();
								
				logger.log("segment:" + segment.getClass().getName());
				
				if (segment != null && (segment instanceof IAdaptable)) {
					if(!(segment.equals(currentFirstSegment))) {
						IAdaptable adaptable = (IAdaptable) segment;
						// Only roots that adapt to a project trigger a launch; other adaptable
						// roots still become the remembered root.
						IProject project = adaptable.getAdapter(IProject.class);
						if(project != null) {
							MiltiJavaLauncher.runEJBGenerator(logger, project.getName());
						}
					}
					currentFirstSegment = segment;
				}
			}
		} finally {
			logger.log(logger.getName() + " end");
			logger.checkErrorStream();
		}
	}

	public void run(IAction action) {
		// Display.getCurrent() is non-null only on a UI thread, so run must be called from one;
		// asyncExec defers execute until the event loop next processes runnables.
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
