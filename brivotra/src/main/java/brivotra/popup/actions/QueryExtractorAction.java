/*
 * Strips marker tokens from text selected in a view and copies the result to the clipboard; init
 * must run first to set the view and clipboard, and dispose releases the clipboard.
 */
package brivotra.popup.actions;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.text.TextSelection;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IViewActionDelegate;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.actions.ActionDelegate;

public class QueryExtractorAction extends ActionDelegate implements IViewActionDelegate {

	private IViewPart viewPart = null;
	private Clipboard clipboard = null;
	
	public void setActivePart(IAction action, IWorkbenchPart targetPart) {
	}

	@Override
	public void run(IAction action) {
		TextSelection textSelection = (TextSelection)viewPart.getSite().getSelectionProvider().getSelection();
		String query = textSelection.getText();
		// replaceAll takes a regex, so the brackets are escaped, since unescaped they would form a
		// character class matching single letters; e.g. "[exec] where a = [NULL]" becomes " where
		// a = null".
		query = query.replaceAll("\\[exec\\]", "");
		query = query.replaceAll("\\[NULL\\]", "null");
		
		TextTransfer textTransfer = TextTransfer.getInstance();

		clipboard.setContents(new Object[] { query}, new Transfer[] {textTransfer });		
	}

	@Override
	public void selectionChanged(IAction action, ISelection selection) {
	}

	@Override
	public void init(IViewPart viewPart) {
		this.viewPart = viewPart;
		clipboard = new Clipboard(Display.getCurrent());
	}

	@Override
	public void dispose() {
		clipboard.dispose();
	}

}
