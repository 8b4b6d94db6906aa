/*
 * Opens the batch wizard in a dialog without showing it, and checks that it has two pages and the
 * rows of the first page's property table. Focusing the empty name editor must open a type
 * selection dialog, and picking a type there must fill the field.
 */
package brivotra.wizard;

import static org.junit.Assert.assertEquals;

import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;
import org.junit.Test;

import brivotra.TryRoot;

public class BatchWizardTest {

	@Test
	public void showsTheBatchPropertiesAndClasspathPages() throws Exception {
		TryRoot.project("OrderMgr");
		TryRoot.project("milti-lib");
		BatchWizard wizard = new BatchWizard();
		wizard.init(PlatformUI.getWorkbench(), null);
		WizardDialog dialog = new WizardDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), wizard);
		dialog.create();
		IWizardPage[] pages = wizard.getPages();
		assertEquals(2, pages.length);
		assertEquals(ClasspathWizardPage.class, pages[1].getClass());

		// Assumes the table is the first child of the first page's control.
		Table table = (Table) ((Composite) pages[0].getControl()).getChildren()[0];
		StringBuilder rows = new StringBuilder();
		for (TableItem item : table.getItems()) {
			rows.append(item.getText(0)).append('=').append(item.getText(1)).append(';');
		}
		// Rows read as key=value; name is the only empty value.
		assertEquals("encoding=EUC-KR;group=ORD;name=;", rows.toString());

		Control name = null;
		// The cell editors are Text children of the table, and the empty one is taken as the name
		// editor.
		for (Control control : table.getChildren()) {
			if (control instanceof Text && ((Text) control).getText().isEmpty()) {
				name = control;
			}
		}
		TryRoot.dialogs.clear();
		// openType is null, so the watcher records the dialog's class name and closes it.
		name.notifyListeners(SWT.FocusIn, new Event());
		assertEquals("OpenTypeSelectionDialog", TryRoot.waitForDialog());

		// 라이브러리(JRE)의 타입을 고르면 그 이름이 채워진다
		TryRoot.openType = "StringBuilder";
		// The watcher types the name, waits for a selected row and presses OK. The modal dialog
		// blocks this call until it closes, so the text is set before the check.
		name.notifyListeners(SWT.FocusIn, new Event());
		assertEquals("java.lang.StringBuilder", ((Text) name).getText());
		dialog.close();
	}
}
