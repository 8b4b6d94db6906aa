/*
 * Builds launch settings for two external runs and hands them to SimpleJavaLauncher, which starts
 * them on a background thread and returns at once. The DAO generator run puts the milti-lib jars,
 * classes folder and config directory on its classpath, and passes the source directory, a package
 * prefix and the category as arguments. Its after-launch hook refreshes the generated package
 * folder in the workspace. The EJB run starts Ant's launcher on the build file.
 */
package brivotra;

import java.io.File;

import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;

public class MiltiJavaLauncher {

	public static void runDaoGenerator(final String className, final StreamConsoleLogger logger,
			final String category) {
		SimpleJavaLauncher
				.run(getDaoGeneratorConfig(className, logger, category));

	}

	public static void runEJBGenerator(final StreamConsoleLogger logger, final String projectName) {
		SimpleJavaLauncher.run(getEJBGeneratorConfig(logger, projectName));
	}

	public static SimpleJavaLauncherConfig getDaoGeneratorConfig(final String className,
			final StreamConsoleLogger logger, final String category) {
		SimpleJavaLauncherConfig config = new SimpleJavaLauncherConfig();
		config.setLogger(logger);

		config.setMainClass(className);
		// The order sets class lookup order: the jars come first, then the milti-lib classes
		// folder, then the config directory as a plain entry.
		config.setClasspaths(new String[] { MiltiProject.MILTI_LIB_DIR + File.separator + "cnt.framework.jar",
				MiltiProject.MILTI_LIB_DIR + File.separator + "commons-lang.jar",
				MiltiProject.MILTI_LIB_DIR + File.separator + "log4j.jar",
				MiltiProject.MILTI_LIB_DIR + File.separator + "xml-apis.jar",
				MiltiProject.MILTI_LIB_DIR + File.separator + "xercesImpl.jar",
				MiltiProject.MILTI_LIB_DIR + File.separator + "commons-digester.jar",
				MiltiProject.MILTI_LIB_DIR + File.separator + "commons-collections.jar",
				MiltiProject.MILTI_LIB_DIR + File.separator + "commons-logging.jar",
				MiltiProject.MILTI_LIB_DIR + File.separator + "commons-beanutils.jar",
				MiltiProject.MILTI_LIB_DIR + File.separator + "ojdbc14.jar",	
				MiltiProject.MILTI_LIB_DIR + File.separator + "javassist.jar",	
				MiltiProject.MILTI_LIB_DIR + File.separator + "dom4j.jar",	
				MiltiProject.WORKSPACE_DIR + File.separator + MiltiProject.MILTI_LIB_PROJECT + File.separator + "classes",
				MiltiProject.CONFIG_DIR });
		config.setVmArgs(new String[] { "-Xmx256M", "-Ddaogen.log.enabled=false", "-Ddaogen.enable.sqlno=false" });
		config.setArgs(new String[] { MiltiProject.MILTI_LIB_SRC_DIR, "com.interpark.dao.",
				category });

		// Runs on the launcher thread only after the child process has terminated, whatever its
		// exit value, so the refresh sees the files the generator wrote.
		config.setAfterLaunchingProcess(new Runnable() {

			public void run() {
				refresh(logger, category);
			}

		});
		return config;
	}

	private static SimpleJavaLauncherConfig getEJBGeneratorConfig(final StreamConsoleLogger logger,
			String projectName) {
		SimpleJavaLauncherConfig config = new SimpleJavaLauncherConfig();
		config.setLogger(logger);

		config.setMainClass("org.apache.tools.ant.launch.Launcher");
		config.setClasspaths(new String[] { MiltiProject.ANT_LIB_DIR + File.separator + "ant.jar",
				MiltiProject.ANT_LIB_DIR + File.separator + "ant-launcher.jar" });

		// Runs only the ejbdeploy.one target, passing the project name as the property
		// input.ejb.name. No after-launch hook is set, so nothing is refreshed afterwards.
		config.setArgs(new String[] { "-f", MiltiProject.BUILD_XML, "-Dinput.ejb.name=" + projectName, "ejbdeploy.one" });
		return config;
	}

	private static boolean refresh(final StreamConsoleLogger logger, final String category) {
		IWorkspaceRoot wr = ResourcesPlugin.getWorkspace().getRoot();
		IProject p = wr.getProject(MiltiProject.MILTI_LIB_PROJECT);
		if (p == null) {
			logger.error("milti-lib doesn't exist.");
			return false;
		}

		// 카테고리의 첫 번째 항목을 패키지 폴더로 사용
		String dir = MiltiProject.DAO_PACKAGE_DIR + category.split("\\.")[0];
		logger.log("refresh package=" + dir);
		// With category order.detail, the split gives order, so dir is DAO_PACKAGE_DIR followed by
		// order, resolved inside the milti-lib project.
		IFolder f = p.getFolder(dir);
		if (f == null) {
			logger.error(dir + " doesn't exit.");
			return false;
		}
		try {
			// Re-reads the folder and everything under it from disk so that the workspace shows
			// the generated files. A CoreException is logged and reported as false.
			f.refreshLocal(IResource.DEPTH_INFINITE, null);
			logger.log("refresh done.");
			return true;
		} catch (CoreException e) {
			logger.log(e);
			return false;
		}
	}
}
