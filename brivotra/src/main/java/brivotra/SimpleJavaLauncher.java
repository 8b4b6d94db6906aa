/*
 * Starts a Java program described by a SimpleJavaLauncherConfig on a new thread and returns at
 * once. That thread logs the classpath and arguments and launches the main class in run mode with
 * the workspace's default JVM. It attaches the logger to the first process's streams, waits for
 * that process to end, then detaches them and runs the config's after-launch hook.
 */
package brivotra;

import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.debug.core.DebugException;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.ILaunchManager;
import org.eclipse.debug.core.Launch;
import org.eclipse.debug.core.model.IProcess;
import org.eclipse.jdt.launching.IVMInstall;
import org.eclipse.jdt.launching.IVMRunner;
import org.eclipse.jdt.launching.JavaRuntime;
import org.eclipse.jdt.launching.VMRunnerConfiguration;

public class SimpleJavaLauncher {

	static void run(final SimpleJavaLauncherConfig config) {
		new Thread() {
			public void run() {
				StreamConsoleLogger logger = config.getLogger();
				logger.log("classPath");
				for (String cp : config.getClasspaths()) {
					logger.log(cp);
				}
				VMRunnerConfiguration runConfiguration = new VMRunnerConfiguration(config.getMainClass(),
						config.getClasspaths());
				runConfiguration.setVMArguments(config.getVmArgs());
				logger.log("vmArgs");
				for (String vmArgs : config.getVmArgs()) {
					logger.log(vmArgs);
				}
				runConfiguration.setProgramArguments(config.getArgs());
				logger.log("args");
				for (String arg : config.getArgs()) {
					logger.log(arg);
				}

				IVMInstall vmInstall = JavaRuntime.getDefaultVMInstall();
				logger.log("VM Name=" + vmInstall.getName());
				IVMRunner vmRunner = vmInstall.getVMRunner(ILaunchManager.RUN_MODE);

				// A bare Launch with no launch configuration or source locator; it only collects
				// the processes that the runner creates.
				ILaunch launcher = new Launch(null, ILaunchManager.RUN_MODE, null);
				try {
					vmRunner.run(runConfiguration, launcher, new NullProgressMonitor());
					logger.log("run " + config.getMainClass() + ".");
				} catch (Exception e) {
					logger.log(e);
				}
				IProcess[] processes = launcher.getProcesses();
				// If the runner failed or created no process, an error dialog is shown and the
				// after-launch hook is skipped.
				if (processes.length < 1) {
					logger.error("There is no process", "process.length", processes.length);
					return;
				}

				logger.connectStream(processes[0]);

				// Polls once a second. An interrupt is logged, and the wait goes on.
				while (!processes[0].isTerminated()) {
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						logger.log(e);
					}
				}
				
				// If getExitValue throws a DebugException, the value stays -1 and is not logged.
				int exitValue = -1;
				try {
					exitValue = processes[0].getExitValue();
					logger.log("exitValue",exitValue);
				} catch (DebugException e) {
				}
				
				
				logger.disconnectStream(processes[0]);
				
				Runnable r = config.getAfterLaunchingProcess();
				if (r != null) { r.run(); }
			}
		}.start();		
	}
}
