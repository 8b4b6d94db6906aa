/*
 * Tests DAO generation from a sql-map file in the config project. A category's DAO source must
 * reappear after deletion, while one marked no-gen leaves no file. An error logged from a
 * background thread must surface as a dialog. The second action must refuse a file that is not an
 * .xml and one outside the config folder.
 */
package brivotra.popup.actions;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.junit.Test;

import brivotra.MiltiProject;
import brivotra.StreamConsoleLogger;
import brivotra.TryRoot;

public class DaoGeneratorActionTest {

	@Test
	public void generatesTheDaoOfEachCategoryNotMarkedNoGen() throws Exception {
		IProject lib = TryRoot.project(MiltiProject.MILTI_LIB_PROJECT);
		IFile generated = lib.getFile("src/com/interpark/dao/order/OrderListDao.java");
		IFile skipped = lib.getFile("src/com/interpark/dao/order/OrderOldDao.java");
		// Deleting first means waitFor sees a file written by this run, not by an earlier one.
		if (generated.exists()) {
			generated.delete(true, null);
		}
		TryRoot.run(new DaoGeneratorAction(), TryRoot.project("config").getFile("sql-map-order.xml"));
		// Keeps the event loop running until the file exists, for up to two minutes.
		TryRoot.waitFor(() -> generated.exists());
		assertTrue(generated.getLocation().toFile().length() > 0);
		assertFalse(skipped.getLocation().toFile().exists());
	}

	@Test
	public void showsAnErrorFromTheLauncherThread() throws Exception {
		TryRoot.project("config");
		StreamConsoleLogger logger = new StreamConsoleLogger("Dao Generator");
		TryRoot.dialogs.clear();
		// The error is raised off the UI thread, so it reaches the user only if the logger hands
		// it to the UI thread as a dialog.
		new Thread(() -> logger.error("There is no process")).start();
		assertTrue(TryRoot.waitForDialog().contains("There is no process"));
	}

	@Test
	public void refusesAFileThatIsNotAnXmlUnderTheConfigFolder() throws Exception {
		IProject webapp = TryRoot.project("webapp");
		TryRoot.run(new DaoGeneratorAction2(), webapp.getFile("WebContent/index.jsp"));
		assertTrue(TryRoot.waitForDialog().contains("index.jsp is not .xml file"));

		IFile outside = webapp.getFile("WebContent/sql-map.xml");
		if (!outside.exists()) {
			// IFile.create throws on an existing resource, so the file is created only on a first
			// run.
			outside.create(new java.io.ByteArrayInputStream("<sql-map/>".getBytes()), true, null);
		}
		TryRoot.run(new DaoGeneratorAction2(), outside);
		assertTrue(TryRoot.waitForDialog().contains("The parent directy is not " + MiltiProject.CONFIG_DIR));
	}
}
