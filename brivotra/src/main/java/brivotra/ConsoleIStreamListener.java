/*
 * Forwards each chunk of text from a process's output or error stream monitor into a console
 * output stream, writing and flushing it at once; a listener of type STD_ERR also remembers that
 * error text arrived.
 */
package brivotra;

import java.io.IOException;

import org.eclipse.debug.core.IStreamListener;
import org.eclipse.debug.core.model.IStreamMonitor;
import org.eclipse.ui.console.IOConsoleOutputStream;

/**
 * 프로세스로부터 전달받은 errorStream, outputStream을
 * 로그를 확인하는 콘솔에 출력한다.
 */
public class ConsoleIStreamListener implements IStreamListener {
	private IOConsoleOutputStream stream;
	private boolean hasErrorStream;
	private Type type;

	public static enum Type {
		STD_OUT, STD_ERR
	};

	public ConsoleIStreamListener(IOConsoleOutputStream stream,
			Type type) {
		this.stream = stream;
		this.type = type;
	}

	public void streamAppended(String text, IStreamMonitor streamMonitor) {
		if (this.stream != null) {
			if (this.type == Type.STD_ERR) {
				// This is set by the first error chunk and never cleared. If stream is null,
				// nothing is written and the flag stays false.
				hasErrorStream = true;
			}
			try {
				this.stream.write(text);
				this.stream.flush();
			} catch (IOException ioe) {
			}
		}
	}

	public boolean hasErrorStream() {
		return this.hasErrorStream;
	}
}
