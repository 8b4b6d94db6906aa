/*
 * Collects lines of text and shows them in a JFace information or error dialog. Each instance
 * opens at most one dialog, because isOpened is never cleared and reset only empties the text.
 */
package brivotra;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Shell;

public class SimpleMessageDialog {
	private StringBuffer message = new StringBuffer();
	private boolean isOpened = false;
	
	public void appendMessage(String message) {
		this.message.append(message + "\n");
	}
	
	public void reset() {
		this.message = new StringBuffer();
	}
	
	public void openInformation(Shell parent, String title) {
		if (isOpened) { return;}
		MessageDialog.openInformation(parent, title, message.toString());
		isOpened = true;
	}
	
	public void openError(Shell parent, String title, Exception e) {
		if (isOpened) { return;}
		StackTraceElement[] element = e.getStackTrace();
		// Replaces any collected lines with the exception message followed by one stack frame per
		// line.
		this.message = new StringBuffer();
		this.message.append(e.getMessage());
		for (StackTraceElement stackTraceElement : element) {
			this.message.append(stackTraceElement + "\n");
		}
		
		MessageDialog.openError(parent, title, this.message.toString());
		isOpened = true;
	}
}
