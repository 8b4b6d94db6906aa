/*
 * Runs the reload action on OrderMgr's compiled bean and expects the answer dialog to name the
 * class and its size in bytes, as the reload server reports after defining the class.
 */
package brivotra.popup.actions;

import static org.junit.Assert.assertTrue;

import org.eclipse.core.resources.IFile;
import org.junit.Test;

import brivotra.TryRoot;

public class ReloadActionTest {

	@Test
	public void asksTheWebApplicationToReloadTheClass() throws Exception {
		IFile bean = TryRoot.project("OrderMgr").getFile("bin/com/interpark/order/OrderMgrBean.class");
		TryRoot.run(new ReloadAction(), bean);
		String answer = TryRoot.waitForDialog();
		assertTrue(answer, answer.contains("reloaded com.interpark.order.OrderMgrBean ("
				+ bean.getLocation().toFile().length() + " bytes)"));
	}
}
