/*
 * Lets the user assemble a list of classpath entries in a one-column table on the left, with a
 * vertical column of buttons on the right. One button opens a JAR file chooser rooted at the
 * workspace directory; the other opens a checkable workspace tree limited to projects and folders.
 * Each chosen item is appended to the table as its workspace-relative path with a matching icon.
 * The table field is assigned by createTableComposite and read by both button listeners, so
 * createControl builds the table before the buttons. Rows only accumulate: nothing removes entries
 * or checks for duplicates.
 */
package brivotra.wizard;

import java.io.File;

import org.eclipse.core.internal.resources.Folder;
import org.eclipse.core.internal.resources.Project;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.jdt.internal.ui.wizards.buildpaths.JARFileSelectionDialog;
import org.eclipse.jdt.ui.ISharedImages;
import org.eclipse.jdt.ui.JavaUI;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.jface.window.Window;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.ui.dialogs.CheckedTreeSelectionDialog;
import org.eclipse.ui.model.BaseWorkbenchContentProvider;
import org.eclipse.ui.model.WorkbenchLabelProvider;

public class ClasspathWizardPage extends WizardPage{

	private Table table;

	/**
	 * Create the wizard page.
	 */
	protected ClasspathWizardPage() {
		super("");
		setTitle("Release");
		setDescription("릴리즈 유형, 분류, 위치, 요청사유를 선택하세요.");
		setPageComplete(true);
	}

	/**
	 * Builds the button column; fill makes every button in the vertical RowLayout as wide as the
	 * widest.
	 */
	private Composite createCommitComposite(final Composite parent) {
		final Composite composite = new Composite(parent, SWT.NONE);
		RowLayout rowLayout = new RowLayout();
		rowLayout.fill = true;
		rowLayout.type = SWT.VERTICAL;
		composite.setLayout(rowLayout);

		Button buttonAddJar = new Button(composite, SWT.PUSH);
		buttonAddJar.setText("Add JARs...");
		buttonAddJar.addSelectionListener(new SelectionListener(){

			public void widgetDefaultSelected(SelectionEvent e) {

			}

			public void widgetSelected(SelectionEvent e) {
				JARFileSelectionDialog jarFileSelectionDialog
					= new JARFileSelectionDialog(
							parent.getShell(), true, false, true);
				jarFileSelectionDialog.setTitle("Jar Selection");
				jarFileSelectionDialog.setMessage("Choose the archieves to be added to the class path:");
				// The dialog browses the filesystem starting from the workspace root's on-disk
				// location, which is why its results are java.io.File objects.
				jarFileSelectionDialog.setInput(ResourcesPlugin.getWorkspace().getRoot().getLocation().toFile());
				if(Window.OK == jarFileSelectionDialog.open()){
					Object[] results = jarFileSelectionDialog.getResult();
					TableItem item;
					IFile jarFile;
					// Several files can come back, and each one adds one row.
					for(int i=0; i<results.length; i++){
						IWorkspace theWorkspace= ResourcesPlugin.getWorkspace();
						File file = (File)results[i];
						// The absolute OS path is turned into a workspace IFile so the row shows a
						// workspace-relative path: with the workspace at /ws, /ws/proj/lib/a.jar
						// is shown as /proj/lib/a.jar when proj lives under /ws.
						IPath path = Path.fromOSString(file.getAbsolutePath());
						jarFile = theWorkspace.getRoot().getFileForLocation(path);
						item = new TableItem(table, SWT.LEFT);
						item.setText(0, jarFile.getFullPath().toString());
						item.setImage(0,JavaUI.getSharedImages().getImage(ISharedImages.IMG_OBJS_JAR));
					}
				}
			}
		});

		// The variable is reused for the second button; the listener added earlier stays on the
		// first button.
		buttonAddJar = new Button(composite, SWT.PUSH);
		buttonAddJar.setText("Add Class folder...");
		buttonAddJar.addSelectionListener(new SelectionListener(){

			public void widgetDefaultSelected(SelectionEvent e) {

			}

			public void widgetSelected(SelectionEvent e) {
				CheckedTreeSelectionDialog checkedTreeSelectionDialog
					= new CheckedTreeSelectionDialog(
							parent.getShell(),
							new WorkbenchLabelProvider(),
							new BaseWorkbenchContentProvider());
				checkedTreeSelectionDialog.setTitle("Jar Selection");
				checkedTreeSelectionDialog.setMessage("Choose the archieves to be added to the class path:");
				// Starting at the workspace root, the content provider offers projects and their
				// children as tree nodes.
				checkedTreeSelectionDialog.setInput(ResourcesPlugin.getWorkspace().getRoot());
				// Only projects and folders are shown in the tree.
				checkedTreeSelectionDialog.addFilter(new ViewerFilter(){

					@Override
					public boolean select(Viewer viewer, Object parentElement,
							Object element) {
						System.out.println(element.getClass());
						// Folder and Project are the platform's internal resource classes; any
						// other element, such as a file, is hidden from the tree.
						if((element instanceof Folder) || (element instanceof Project)){
							return true;
						}
						return false;
					}
				});
				if(Window.OK == checkedTreeSelectionDialog.open()) {
					Object[] results = checkedTreeSelectionDialog.getResult();
					IResource folder;
					TableItem item;

					for(int i=0; i<results.length; i++){
						// Because the filter shows only projects and folders, each checked element
						// can be treated as an IResource.
						folder = (IResource)results[i];
						item = new TableItem(table, SWT.LEFT);
						// Rows show the resource's workspace path, for example /proj/classes, with
						// the package-fragment-root icon instead of the JAR icon.
						item.setText(0, folder.getFullPath().toString());
						item.setImage(0,JavaUI.getSharedImages().getImage(ISharedImages.IMG_OBJS_PACKFRAG_ROOT));
					}
				}
			}
		});

		return composite;
	}

	private Composite createTableComposite(final Composite parent){
		final Composite composite= new Composite(parent, SWT.NONE);
		final GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 1;
		gridLayout.makeColumnsEqualWidth = false;
		composite.setLayout(gridLayout);

		// The shared table field is set here, so it is ready before either button listener runs.
		table = new Table(composite, SWT.BORDER | SWT.H_SCROLL | SWT.V_SCROLL | SWT.FULL_SELECTION);
		GridData gd = new GridData(GridData.FILL_BOTH);
		table.setLayoutData(gd);
		// A single 400-pixel column holds both JAR and folder rows.
		createTableColumn(table, SWT.CENTER, "Name", 400);

		return composite;
	}

	public void createTableColumn(Table table, int align, String text, int width){
		TableColumn column = new TableColumn(table, align | SWT.BORDER);
		column.setText(text);
		column.setWidth(width);
		column.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event e) {
			}
		});
	}

	/**
	 * Create contents of the wizard.
	 */
	public void createControl(Composite parent) {
		final Composite container = new Composite(parent, SWT.NULL);
		// Two columns: the table composite on the left and the button composite on the right.
		container.setLayout(new GridLayout(2, false));

		Composite com = createTableComposite(container);
		GridData gd = new GridData(GridData.FILL_BOTH);
		// FILL_BOTH lets the table side take all the extra space when the page grows.
		com.setLayoutData(gd);

		com = createCommitComposite(container);
		gd = new GridData();
		// The buttons stay pinned to the top instead of being centered next to a tall table.
		gd.verticalAlignment = SWT.TOP;
		com.setLayoutData(gd);

		setControl(container);
	}


}
