/*
 * Deletes OrderMgr.jar under build-jeus/deploy, runs the EJB action on the OrderMgr project, and
 * waits until the rebuilt jar holds the bean class.
 */
package brivotra.popup.actions;

import java.io.File;
import java.util.zip.ZipFile;

import org.junit.Test;

import brivotra.MiltiProject;
import brivotra.TryRoot;

public class EJBGeneratorActionTest {

	@Test
	public void buildsTheDeployJarOfTheSelectedProject() throws Exception {
		File jar = new File(MiltiProject.WORKSPACE_DIR, "build-jeus/deploy/OrderMgr.jar");
		jar.delete();
		TryRoot.run(new EJBGeneratorAction(), TryRoot.project("OrderMgr"));
		TryRoot.waitFor(() -> {
			try (ZipFile zip = new ZipFile(jar)) {
				return zip.getEntry("com/interpark/order/OrderMgrBean.class") != null;
			} catch (Exception e) {
				// A jar that is missing or still being written fails to open and counts as not
				// done yet.
				return false;
			}
		});
	}
}
