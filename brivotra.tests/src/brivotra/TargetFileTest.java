/*
 * Checks how a TargetFile turns a workspace file into a remote path. A JSP under webapp's
 * WebContent, a jar in milti-lib and a class compiled into OrderMgr's bin each map under
 * /usr7/ec/milti/src, with WebContent and bin left out of the path. A Java source and a config XML
 * make the constructor throw instead.
 */
package brivotra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.eclipse.core.resources.IFile;
import org.junit.Test;

public class TargetFileTest {

	@Test
	public void mapsWebappMiltiLibAndEjbClassesAndRefusesOthers() throws Exception {
		assertEquals("/usr7/ec/milti/src/imfs/webapp.war/index.jsp",
				new TargetFile(TryRoot.project("webapp").getFile("WebContent/index.jsp")).getRemoteFilePath());
		assertEquals("/usr7/ec/milti/src/milti-lib/lib/cnt.framework.jar",
				new TargetFile(TryRoot.project("milti-lib").getFile("lib/cnt.framework.jar")).getRemoteFilePath());
		assertEquals("/usr7/ec/milti/src/imfs/OrderMgr/com/interpark/order/OrderMgrBean.class",
				new TargetFile(TryRoot.project("OrderMgr").getFile("bin/com/interpark/order/OrderMgrBean.class"))
						.getRemoteFilePath());
		for (IFile other : new IFile[] { TryRoot.project("OrderMgr").getFile("src/com/interpark/order/OrderMgrBean.java"),
				TryRoot.project("config").getFile("sql-map-order.xml") }) {
			try {
				new TargetFile(other);
				// fail throws an AssertionError, which is not an Exception, so the catch below
				// does not swallow it and a file that does get mapped fails the test.
				fail(other + " is mapped");
			} catch (Exception e) {
				assertEquals(other.getFullPath() + " is not valid type.", e.getMessage());
			}
		}
	}
}
