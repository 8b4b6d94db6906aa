/*
 * Writes timestamped log lines to a named Eclipse message console and pipes a child process's
 * output into it, with standard output in blue and standard error in red. Errors are shown as
 * modal dialogs rather than as console text. SimpleJavaLauncher calls connectStream after a launch
 * and disconnectStream once the process has ended, and checkErrorStream can then tell whether any
 * error text arrived.
 */
package brivotra;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.eclipse.debug.core.model.IProcess;
import org.eclipse.debug.core.model.IStreamsProxy;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.console.ConsolePlugin;
import org.eclipse.ui.console.IConsole;
import org.eclipse.ui.console.IConsoleManager;
import org.eclipse.ui.console.IOConsoleOutputStream;
import org.eclipse.ui.console.MessageConsole;

/**
 * 로그를 확인하기 위해 콘솔에 출력
 */
public class StreamConsoleLogger {
	private IOConsoleOutputStream stream;
	private IOConsoleOutputStream errorStream;
	
	private ConsoleIStreamListener listener;
	private ConsoleIStreamListener errorListener;

	private String name;

	/**
	 * Must run on the SWT UI thread, because Display.getCurrent() is used for the colors and
	 * returns null on other threads.
	 */
	public StreamConsoleLogger(String name) {
		this.name = name;

		IConsoleManager mgr = ConsolePlugin.getDefault().getConsoleManager();
		MessageConsole console = null;
		IConsole[] currentConsoles = mgr.getConsoles();
		// 이미 콘솔이 등록되어 있는지 확인.
		boolean hasMessageConsole = false;
		// Reuses a registered MessageConsole of the same name so that repeated runs share one
		// console. If several match, the last one found wins.
		for (int i = 0; i < currentConsoles.length; i++) {
			if ((name.equals(currentConsoles[i].getName()))
					&& ((currentConsoles[i] instanceof MessageConsole))) {
				console = (MessageConsole) currentConsoles[i];
				hasMessageConsole = true;
			}
		}

		if (!hasMessageConsole) {
			console = new MessageConsole(name, null);
		}
		this.stream = console.newOutputStream();
		this.stream.setColor(Display.getCurrent().getSystemColor(SWT.COLOR_BLUE));
		this.stream.setActivateOnWrite(true);
		
		this.errorStream = console.newOutputStream();
		this.errorStream.setColor(Display.getCurrent().getSystemColor(SWT.COLOR_RED));
		this.errorStream.setActivateOnWrite(true);
		
		mgr.addConsoles(new IConsole[] { console });
		mgr.showConsoleView(console);

		// The blue stream serves both log() and the child's standard output; the red stream
		// receives only the child's standard error.
		listener = new ConsoleIStreamListener(stream,ConsoleIStreamListener.Type.STD_OUT);
		errorListener = new ConsoleIStreamListener(errorStream,ConsoleIStreamListener.Type.STD_ERR);
	}
	
	public String getName() {
		return name;
	}

	
	/**
	 * 로그 추가.
	 * @param log
	 */
	public void log(Object log) {
		// A null message is written as the text null. An exception becomes its message followed by
		// one stack frame per line.
		if (log==null) { log = "null"; }
		if (log instanceof Exception) {
			Exception e = (Exception)log;
			StackTraceElement[] element = e.getStackTrace();
			StringBuffer message = new StringBuffer();
			message.append(e.getMessage());
			for (StackTraceElement stackTraceElement : element) {
				message.append(stackTraceElement + "\n");
			}
			log = message.toString();
		}
		
		try {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			String timestamp = sdf.format(new Date());
			// Each line is prefixed with a yyyy-MM-dd HH:mm:ss timestamp, and write failures are
			// ignored.
			stream.write(timestamp + " " +log.toString() + "\n");
			stream.flush();
		} catch (Exception e) {
		}

	}

	/**
	 * Writes name=value, so log("exitValue", 0) writes exitValue=0.
	 */
	public void log(String name, Object value) {
		log(this.getParameterLog(name, value));
	}

	public void log(String name, int value) {
		log(this.getParameterLog(name, value));
	}

	public void error(final String log) {
		// syncExec blocks the calling thread, such as the launcher thread, until the dialog on the
		// UI thread is closed.
		Display.getDefault().syncExec(new Runnable() {
			public void run() {
				MessageDialog.openError(Display.getCurrent().getActiveShell(), "Error", log);
			}
		});
	}

	public void error(String log, String name, int value) {
		error(log, name, String.valueOf(value));
	}

	/**
	 * For example, error("There is no process", "process.length", 0) shows There is no
	 * process[process.length=0].
	 */
	public void error(String log, String name, String value) {
		StringBuffer buf = new StringBuffer();
		buf.append(log);
		buf.append("[");
		buf.append(this.getParameterLog(name, value));
		buf.append("]");
		error(buf.toString());
	}

	private String getParameterLog(String name, Object value) {
		StringBuffer buf = new StringBuffer();
		buf.append(name);
		buf.append("=");
		buf.append(value);
		return buf.toString();
	}

	public ConsoleIStreamListener getListener() {
		return listener;
	}
	
	public void connectStream(IProcess process) {
		IStreamsProxy sp =  process.getStreamsProxy();
		sp.getOutputStreamMonitor().addListener(this.getListener());
		sp.getErrorStreamMonitor().addListener(this.errorListener);
	}
	
	public void disconnectStream(IProcess process) {
		IStreamsProxy sp =  process.getStreamsProxy();
		sp.getOutputStreamMonitor().removeListener(this.getListener());
		sp.getErrorStreamMonitor().removeListener(this.errorListener);
	}
	
	/**
	 * JVM으로부터 에러스트림이 발견되면 알린다.
	 *
	 */
	public void checkErrorStream() {
		// The flag is never cleared, so once any error text has arrived, every later call shows
		// the dialog.
		if (this.errorListener.hasErrorStream()) {
			this.error("Standard Error is detected.");
		}
	}
}
