/*
 * Builds a two-column name/value table with three preset rows (encoding, group, name), each value
 * cell covered by an editable text field. The name row's text field is also kept in nameText, and
 * whenever it gains focus it opens a Java type selection dialog whose chosen type's fully
 * qualified name replaces the field's text. The page marks itself complete as soon as it is
 * constructed, so the wizard can advance without any input.
 */
package brivotra.wizard;

import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.core.search.IJavaSearchConstants;
import org.eclipse.jdt.internal.ui.dialogs.OpenTypeSelectionDialog;
import org.eclipse.jface.window.Window;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.TableEditor;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;

public class BatchPropertiesWizardPage  extends WizardPage{

	private Text nameText = null;
	/**
	 * Create the wizard page.
	 */
	protected BatchPropertiesWizardPage() {
		super("");
		setTitle("Release");
		setDescription("릴리즈 유형, 분류, 위치, 요청사유를 선택하세요.");
		setPageComplete(true);
	}

	/**
	 * Create contents of the wizard.
	 */
	public void createControl(Composite parent) {
		Composite container = new Composite(parent, SWT.NULL);
		container.setLayout(new FillLayout(SWT.VERTICAL));

		Table table = new Table(container, SWT.BORDER | SWT.H_SCROLL | SWT.V_SCROLL | SWT.FULL_SELECTION);
		table.setHeaderVisible(true);
		table.setLinesVisible(true);


		createTableColumn(table, SWT.CENTER, "Name", 100);
		createTableColumn(table, SWT.CENTER, "Value", 400);

		TableItem item;
		// The loop index doubles as the row number passed to createTableEditor, so the type picker
		// lands on the third row, "name", which starts empty.
		for(int i=0; i<3; i++){
			item = new TableItem(table,SWT.LEFT);
			if(i == 0){
				item.setText(new String[]{"encoding","EUC-KR"});
			}else if(i == 1){
				item.setText(new String[]{"group","ORD"});
			}else if(i == 2){
				item.setText(new String[]{"name",""});
			}
			// Column 1 is the "Value" column created above, so only values get an editor; names
			// stay as plain cell text.
			createTableEditor(table, item, i, 1);
		}

		setControl(container);
	}

	public void createTableEditor(final Table table, final TableItem item,final int row,
			int column) {
		TableEditor editor = new TableEditor(table);
		// The text field must be a child of the table for TableEditor to place it over a cell; it
		// starts with a copy of the cell's string, and later typing changes only this widget, not
		// the TableItem.
		final Text text = new Text(table, SWT.NONE);
		text.setText(item.getText(column));
		text.setSize(200, 30);

		if(row == 2){
			// nameText stays null until createControl has built row 2; the focus handler below
			// writes to it.
			this.nameText = text;
			// Focusing the name field opens a type picker; the chosen type's name fills the field.
			text.addFocusListener(new FocusListener() {

				public void focusLost(FocusEvent e) {
				}

				public void focusGained(FocusEvent e) {
					// Focus is moved off the text field to the table before the dialog opens.
					table.forceFocus();
					OpenTypeSelectionDialog dialog;
					// The false flag asks for single selection, null leaves the search scope open,
					// and TYPE limits the choices to types.
					dialog = new OpenTypeSelectionDialog(table.getShell(), false,
							PlatformUI.getWorkbench()
						    .getProgressService(), null,
						    IJavaSearchConstants.TYPE);
					dialog.setTitle("Tree Selection");
					dialog.setMessage("Select the elements from the tree:");

					if (dialog.open() == Window.OK) {

						// Only the first result is used, which matches the single-selection dialog
						// opened above.
						IType sourceType = (IType)dialog.getResult()[0];
						System.out.println(sourceType.getFullyQualifiedName());
						nameText.setText(sourceType.getFullyQualifiedName());
					}
				}
			});
		}

		editor.grabHorizontal = true;
		editor.setEditor(text, item, column);
	}

	public void createTableColumn(Table table, int align, String text, int width){
		// The caller's alignment is combined with SWT.BORDER; the selection listener added below
		// does nothing when the header is clicked.
		TableColumn column = new TableColumn(table, align | SWT.BORDER);
		column.setText(text);
		column.setWidth(width);
		column.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event e) {
			}
		});
	}
}
