/*
 * Tests the upload and remote-info actions on webapp's index.jsp. REMOTE is the server's copy as
 * seen on local disk under TryRoot.ROOT. A successful upload must replace that copy and store the
 * old content in one new backup folder under today's date. A failed upload must report zero files
 * sent and log where it failed. The info action must report both file sizes.
 */
package brivotra.popup.actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.eclipse.core.resources.IFile;
import org.eclipse.jface.text.IDocument;
import org.eclipse.ui.console.ConsolePlugin;
import org.eclipse.ui.console.IConsoleManager;
import org.eclipse.ui.console.TextConsole;
import org.junit.Test;

import brivotra.MiltiProject;
import brivotra.TryRoot;

public class FTPActionsTest {
	private static final String REMOTE = "ftp/usr7/ec/milti/src/imfs/webapp.war/index.jsp";

	@Test
	public void uploadsTheFileAndBacksUpTheOldRemoteCopy() throws Exception {
		IFile index = TryRoot.project("webapp").getFile("WebContent/index.jsp");
		File remote = new File(TryRoot.ROOT, REMOTE);
		Files.write(remote.toPath(), "old index\n".getBytes());
		File backups = new File(MiltiProject.BACKUP_DIR, new SimpleDateFormat("yyyy-MM-dd").format(new Date())
				+ "/webapp/WebContent");
		// Counting earlier backups lets the check hold when earlier runs today left some.
		int before = backups.exists() ? backups.list().length : 0;

		TryRoot.run(new FTPUploaderAction(), index);

		assertTrue(TryRoot.waitForDialog().contains(" - index.jsp"));
		assertEquals(new String(Files.readAllBytes(index.getLocation().toFile().toPath())),
				new String(Files.readAllBytes(remote.toPath())));
		// One new backup per upload. Every backup from today holds "old index\n", because each run
		// writes that content first.
		assertEquals(before + 1, backups.list().length);
		for (File backup : backups.listFiles()) {
			assertEquals("old index\n", new String(Files.readAllBytes(new File(backup, "index.jsp").toPath())));
		}

		// 올리지 못한 파일은 원인을 남기고 보낸 것으로 치지 않는다
		IConsoleManager consoles = ConsolePlugin.getDefault().getConsoleManager();
		// Removing all consoles makes getConsoles()[0] below the console this upload opens.
		consoles.removeConsoles(consoles.getConsoles());
		remote.delete();
		// A directory in place of the remote file makes the upload fail.
		remote.mkdir();
		try {
			TryRoot.run(new FTPUploaderAction(), index);
			assertTrue(TryRoot.waitForDialog().contains("The success file count is 0."));
			IDocument log = ((TextConsole) consoles.getConsoles()[0]).getDocument();
			// Waiting for " end." ensures the whole log is written before it is searched.
			TryRoot.waitFor(() -> log.get().contains(" end."));
			assertTrue(log.get(), log.get().contains("TargetFile.sent"));
			assertFalse(log.get(), log.get().contains("serverFilePath"));
		} finally {
			// The directory is empty, so delete() removes it and the next test can write the file
			// again.
			remote.delete();
		}
	}

	@Test
	public void showsTheLocalAndRemoteSizes() throws Exception {
		IFile index = TryRoot.project("webapp").getFile("WebContent/index.jsp");
		File remote = new File(TryRoot.ROOT, REMOTE);
		Files.write(remote.toPath(), "remote copy\n".getBytes());

		TryRoot.run(new RemoteFileInfoAction(), index);

		String info = TryRoot.waitForDialog();
		assertTrue(info, info.contains("The local file size is " + index.getLocation().toFile().length() + " bytes."));
		// "remote copy\n" is 11 characters plus a newline, which makes 12 bytes.
		assertTrue(info, info.contains("The remote file size is 12 bytes."));
	}
}
