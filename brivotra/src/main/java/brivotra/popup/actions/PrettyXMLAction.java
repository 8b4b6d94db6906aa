/*
 * Pretty-prints the XML text selected in a view and copies the result to the clipboard. init
 * stores the view and creates the clipboard, run reads the selection, parses it with dom4j and
 * writes it indented, and dispose releases the clipboard. Any parse or write error is shown in an
 * error dialog and leaves the clipboard untouched.
 */
package brivotra.popup.actions;

import java.io.StringReader;
import java.io.StringWriter;

import org.dom4j.Document;
import org.dom4j.io.OutputFormat;
import org.dom4j.io.SAXReader;
import org.dom4j.io.XMLWriter;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.MessageDialog;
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

public class PrettyXMLAction extends ActionDelegate implements IViewActionDelegate {

	private IViewPart viewPart = null;
	private Clipboard clipboard = null;
	
	public void setActivePart(IAction action, IWorkbenchPart targetPart) {
	}

	@Override
	public void run(IAction action) {
		// The cast assumes the view's selection provider supplies a text selection; init must have
		// run for viewPart to be set.
		TextSelection textSelection = (TextSelection)viewPart.getSite().getSelectionProvider().getSelection();
		String query = textSelection.getText();
		
		StringWriter sw = new StringWriter();
		try {
			OutputFormat format = OutputFormat.createPrettyPrint();
			SAXReader reader = new SAXReader();
			// These three features keep the parser from fetching external entities or an external
			// DTD, so only the selected text is read.
			reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
			reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			Document document = reader.read(new StringReader(query));
			XMLWriter writer = new XMLWriter(sw, format);
	        writer.write(document);
		} catch(Exception ex) {
			MessageDialog.openError(viewPart.getSite().getShell(), "Error", ex.getMessage());
			return;
		}
		        
		TextTransfer textTransfer = TextTransfer.getInstance();
		
		clipboard.setContents(new Object[] { sw.toString()}, new Transfer[] {textTransfer });	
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
