/*
 * Mutable holder of launch settings, read and written through paired getters and setters; the
 * three string-array fields start as empty arrays rather than null, while the logger, main class
 * and callback stay null until set.
 */
package brivotra;

/**
 * SimpleJavaLauncher로 새 JVM을 실행하기 위한 설정
 */
public class SimpleJavaLauncherConfig {
	private StreamConsoleLogger logger;
	private String mainClass;
	private String[] classpaths = new String[0];
	private String[] vmArgs = new String[0];
	private String[] args = new String[0];
	private Runnable afterLaunchingProcess;

	public StreamConsoleLogger getLogger() {
		return logger;
	}

	public void setLogger(StreamConsoleLogger logger) {
		this.logger = logger;
	}

	public String getMainClass() {
		return mainClass;
	}

	public void setMainClass(String mainClass) {
		this.mainClass = mainClass;
	}

	public String[] getClasspaths() {
		return classpaths;
	}

	/**
	 * The array reference itself is stored and later returned, so changes made to the passed or
	 * returned array show through; passing null replaces the empty default.
	 */
	public void setClasspaths(String[] classpaths) {
		this.classpaths = classpaths;
	}

	public String[] getVmArgs() {
		return vmArgs;
	}

	public void setVmArgs(String[] vmArgs) {
		this.vmArgs = vmArgs;
	}

	public String[] getArgs() {
		return args;
	}

	public void setArgs(String[] args) {
		this.args = args;
	}

	public Runnable getAfterLaunchingProcess() {
		return afterLaunchingProcess;
	}

	/**
	 * Only stored here; this class never runs the callback.
	 */
	public void setAfterLaunchingProcess(Runnable afterLaunchingProcess) {
		this.afterLaunchingProcess = afterLaunchingProcess;
	}
}
