package brivotra.popup.actions;

import static org.junit.Assert.assertEquals;

import org.eclipse.jface.action.Action;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IViewActionDelegate;
import org.eclipse.ui.console.ConsolePlugin;
import org.eclipse.ui.console.IConsole;
import org.eclipse.ui.console.IConsoleConstants;
import org.eclipse.ui.console.IConsoleView;
import org.eclipse.ui.console.MessageConsole;
import org.eclipse.ui.console.TextConsolePage;
import org.eclipse.ui.part.PageBookView;
import org.junit.Test;

import brivotra.TryRoot;

public class ConsoleActionsTest {

	private static String copy(IViewActionDelegate delegate, String text) throws Exception {
		MessageConsole console = new MessageConsole("Query", null);
		ConsolePlugin.getDefault().getConsoleManager().addConsoles(new IConsole[] { console });
		console.newMessageStream().print(text);
		IConsoleView view = (IConsoleView) TryRoot.page().showView(IConsoleConstants.ID_CONSOLE_VIEW);
		view.display(console);
		TryRoot.waitFor(() -> console.getDocument().getLength() == text.length()
				&& ((PageBookView) view).getCurrentPage() instanceof TextConsolePage);
		((TextConsolePage) ((PageBookView) view).getCurrentPage()).getViewer().setSelectedRange(0, text.length());
		delegate.init(view);
		delegate.run(new Action() {
		});
		ConsolePlugin.getDefault().getConsoleManager().removeConsoles(new IConsole[] { console });
		return (String) new Clipboard(Display.getCurrent()).getContents(TextTransfer.getInstance());
	}

	@Test
	public void queryExtractorDropsExecAndTurnsNullMarks() throws Exception {
		assertEquals("  select * from t where a = null",
				copy(new QueryExtractorAction(), "[exec]  select * from t where a = [NULL]"));
	}

	@Test
	public void prettyXmlIndentsTheSelection() throws Exception {
		assertEquals("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n\n<a>\n  <b>c</b>\n</a>\n",
				copy(new PrettyXMLAction(), "<a><b>c</b></a>"));
	}
}
