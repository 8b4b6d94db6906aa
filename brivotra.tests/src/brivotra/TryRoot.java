/*
 * Drives the Eclipse workbench from tests on the UI thread. project() opens a workspace project
 * and starts, once, a 200 ms timer that inspects every open shell. run() feeds an action delegate
 * a Project Explorer selection in the order the workbench would. waitFor() spins the SWT event
 * loop so the timer and any queued UI work can run. The timer shares static state with the tests:
 * it appends to dialogs and consumes the one-shot requests pressFinish and openType. Dialogs are
 * caught only after some test has called project().
 */
package brivotra;

import static org.junit.Assert.fail;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.window.Window;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IObjectActionDelegate;
import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.dialogs.SelectionDialog;
import org.eclipse.ui.part.ISetSelectionTarget;

/**
 * 테스트용 루트(stubs/tryroot.sh가 만든 milti.root)의 프로젝트를 워크스페이스에 열고,
 * 워크벤치처럼 선택하고 액션을 실행하며, 열린 대화상자의 글을 모으고 닫는다(openType이 있으면 그 타입을 골라 연다).
 */
public class TryRoot {
	/**
	 * Tests resolve the remote FTP file and the svn repository under this folder.
	 */
	public static final File ROOT = new File(MiltiProject.ROOT_DIR);
	/**
	 * Each entry is a dialog's label texts, each followed by a newline, or, for a SelectionDialog,
	 * its simple class name. run() clears it; other tests clear it before triggering a dialog.
	 */
	public static final List<String> dialogs = new ArrayList<String>();
	/**
	 * When set, the timer presses Finish on the next visible WizardDialog and resets the flag, so
	 * each request acts once.
	 */
	public static boolean pressFinish = false;
	/**
	 * Name typed into the filter of the next SelectionDialog; while it is null, selection dialogs
	 * are recorded and closed instead.
	 */
	public static String openType = null;
	/**
	 * Keeps a second timer chain from being scheduled.
	 */
	private static boolean watching = false;

	/**
	 * Needs the UI thread, because watchDialogs takes Display.getCurrent(). The infinite-depth
	 * refresh makes files already on disk visible to the workspace.
	 */
	public static IProject project(String name) throws Exception {
		IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject(name);
		if (!project.exists()) {
			project.create(null);
		}
		project.open(null);
		project.refreshLocal(IResource.DEPTH_INFINITE, null);
		watchDialogs();
		return project;
	}

	public static IWorkbenchPage page() {
		return PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
	}

	/**
	 * Activating the explorer makes page().getSelection() in run() return this selection.
	 */
	public static IViewPart select(IResource... resources) throws Exception {
		IViewPart explorer = page().showView(IPageLayout.ID_PROJECT_EXPLORER);
		((ISetSelectionTarget) explorer).selectReveal(new StructuredSelection(resources));
		page().activate(explorer);
		return explorer;
	}

	/**
	 * Clearing dialogs first makes waitForDialog() return a dialog opened by this run. The bare
	 * Action stands in for the IAction the workbench would pass to each call.
	 */
	public static void run(IObjectActionDelegate delegate, IResource... resources) throws Exception {
		Action action = new Action() {
		};
		dialogs.clear();
		delegate.setActivePart(action, select(resources));
		delegate.selectionChanged(action, page().getSelection());
		delegate.run(action);
	}

	/**
	 * Fails after 120000 ms, that is two minutes, listing what was caught. sleep() returns on the
	 * next event, including the watcher's 200 ms timer.
	 */
	public static void waitFor(BooleanSupplier done) {
		Display display = Display.getCurrent();
		long end = System.currentTimeMillis() + 120000;
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				fail("timed out, dialogs: " + dialogs);
			}
			if (!display.readAndDispatch()) {
				display.sleep();
			}
		}
	}

	/**
	 * Returns the first dialog caught, not the latest, so callers clear the list beforehand.
	 */
	public static String waitForDialog() {
		waitFor(() -> !dialogs.isEmpty());
		return dialogs.get(0);
	}

	private static void watchDialogs() {
		if (watching) {
			return;
		}
		watching = true;
		final Display display = Display.getCurrent();
		display.timerExec(200, new Runnable() {
			public void run() {
				for (Shell shell : display.getShells()) {
					if (shell.isDisposed()) {
						continue;
					}
					Object window = shell.getData();
					// The first tick types the name into the empty filter. A later tick, once the
					// search has selected a row, clears openType and presses the default button.
					if (window instanceof SelectionDialog && openType != null) {
						Text pattern = find(shell, Text.class);
						if (pattern.getText().isEmpty()) {
							pattern.setText(openType);
						} else if (find(shell, Table.class).getSelectionCount() > 0) {
							openType = null;
							shell.getDefaultButton().notifyListeners(SWT.Selection, new Event());
						}
					} else if (window instanceof MessageDialog || window instanceof SelectionDialog) {
						// Closing the window lets the code that opened the dialog return from its
						// modal open().
						dialogs.add(window instanceof SelectionDialog ? window.getClass().getSimpleName() : texts(shell));
						((Window) window).close();
					} else if (window instanceof WizardDialog && pressFinish && shell.isVisible()) {
						pressFinish = false;
						press(shell, IDialogConstants.FINISH_LABEL);
					}
				}
				// Rescheduling itself keeps the scan going every 200 ms for the rest of the
				// session.
				display.timerExec(200, this);
			}
		});
	}

	/**
	 * Depth-first, and labels only. A label "Error" followed by a nested composite holding a label
	 * "x" gives "Error\nx\n".
	 */
	private static String texts(Composite composite) {
		StringBuilder text = new StringBuilder();
		for (Control control : composite.getChildren()) {
			if (control instanceof Label) {
				text.append(((Label) control).getText()).append('\n');
			} else if (control instanceof Composite) {
				text.append(texts((Composite) control));
			}
		}
		return text.toString();
	}

	/**
	 * Depth-first; it returns the first match in child order, or null when no descendant matches.
	 */
	private static <T> T find(Composite composite, Class<T> type) {
		for (Control control : composite.getChildren()) {
			Object found = type.isInstance(control) ? control : control instanceof Composite ? find((Composite) control, type) : null;
			if (found != null) {
				return type.cast(found);
			}
		}
		return null;
	}

	/**
	 * Fires Selection on every button in the tree whose text equals the label, not only on the
	 * first.
	 */
	private static void press(Composite composite, String label) {
		for (Control control : composite.getChildren()) {
			if (control instanceof Button && label.equals(((Button) control).getText())) {
				control.notifyListeners(SWT.Selection, new Event());
			} else if (control instanceof Composite) {
				press((Composite) control, label);
			}
		}
	}
}
