/*
 * Tests console view actions that read the selected console text and place a transformed copy on
 * the clipboard. copy() builds a console, selects its whole text, runs the delegate and returns
 * what the clipboard then holds.
 */
package brivotra.popup.actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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

	/**
	 * Console output and the console's page arrive asynchronously. Without the wait, the selection
	 * could cover partial text or be set on another page.
	 */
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
		// The console is removed before the clipboard is read, so the next call starts from a
		// fresh console.
		ConsolePlugin.getDefault().getConsoleManager().removeConsoles(new IConsole[] { console });
		return (String) new Clipboard(Display.getCurrent()).getContents(TextTransfer.getInstance());
	}

	@Test
	public void queryExtractorDropsExecAndTurnsNullMarks() throws Exception {
		// "[exec]" is dropped but the two spaces after it stay, and "[NULL]" becomes "null".
		assertEquals("  select * from t where a = null",
				copy(new QueryExtractorAction(), "[exec]  select * from t where a = [NULL]"));
	}

	@Test
	public void prettyXmlIndentsTheSelection() throws Exception {
		// The expected output has an XML declaration, a blank line and two-space indentation.
		String pretty = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n\n<a>\n  <b>c</b>\n</a>\n";
		assertEquals(pretty, copy(new PrettyXMLAction(), "<a><b>c</b></a>"));
		// 잘 짜이지 않은 XML이면 오류를 보이고 클립보드는 그대로 둔다
		TryRoot.project("config");
		// project("config") above starts the dialog watcher if no earlier test has done so;
		// clearing here makes get(0) this run's error.
		TryRoot.dialogs.clear();
		// The clipboard still holds the pretty text from the first copy, because malformed input
		// leaves it unchanged.
		assertEquals(pretty, copy(new PrettyXMLAction(), "<a><b>c</a>"));
		assertTrue(TryRoot.dialogs.toString(), TryRoot.dialogs.get(0).contains("</b>"));
	}
}
