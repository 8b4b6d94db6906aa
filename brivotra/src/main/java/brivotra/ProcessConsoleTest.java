/*
 * Subclasses Eclipse's internal process console and passes the process and color provider
 * unchanged to its constructor.
 */
package brivotra;

import org.eclipse.debug.core.model.IProcess;
import org.eclipse.debug.internal.ui.views.console.ProcessConsole;
import org.eclipse.debug.ui.console.IConsoleColorProvider;

public class ProcessConsoleTest extends ProcessConsole {

	public ProcessConsoleTest(IProcess process, IConsoleColorProvider colorProvider) {
		super(process, colorProvider);
	}
	
}
