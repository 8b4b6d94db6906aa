/*
 * Forwards messages to the shared logger on ReleaseAction and prefixes errors with [Error].
 */
package brivotra.release;

import brivotra.popup.actions.ReleaseAction;

public class Log {
	public static void log(Object obj) {
		ReleaseAction.logger.log(obj);
	}
	
	public static void error(String obj) {
		ReleaseAction.logger.log("[Error] "+obj);
	}
}
