/*
 * Tests the release wizard and its helpers. config() writes the file the wizard reads: release
 * root, person's name, commit Y and openExplorer N. The main test releases twice and checks the
 * copied file, row 14 of the request form, and the svn log of the repository under ROOT/svn. Other
 * tests cover a failed commit, Command.execute on a path with a space, finish refusals, and Make's
 * numbering per prefix.
 */
package brivotra.popup.actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.ui.PlatformUI;
import org.junit.Test;

import brivotra.TryRoot;
import brivotra.release.Command;
import brivotra.release.Config;
import brivotra.release.Make;
import brivotra.wizard.ReleaseWizard;

public class ReleaseActionTest {
	private static final File RELEASE = new File(TryRoot.ROOT, "release");

	/**
	 * Overwrites the file each call, so every test sets its own values.
	 */
	private static void config(String releaseRootDirectory, String name) throws Exception {
		Files.write(new File(Config.RELEASE_CONFIG_FILE).toPath(), ("<?xml version=\"1.0\" encoding=\"UTF-8\"?><config>"
				+ "<releaseRootDirectory>" + releaseRootDirectory + "</releaseRootDirectory><name>" + name + "</name>"
				+ "<commit>Y</commit><openExplorer>N</openExplorer></config>").getBytes("UTF-8"));
	}

	@Test
	public void copiesTheFilesFillsTheFormAndCommits() throws Exception {
		config(RELEASE.getPath(), "홍길동");
		// The date folder nests year, year-month and full date.
		File today = new File(RELEASE, new SimpleDateFormat("yyyy/yyyyMM/yyyyMMdd").format(new Date()));
		// Counting existing entries sets the expected numbers: with two releases already made
		// today, the loop expects e03 and then e04 with the configured name.
		int before = today.exists() ? today.list().length : 0;
		// 두 번째 릴리즈는 이미 커밋된 날짜 폴더 아래에 만들어진다
		for (int i = 1; i <= 2; i++) {
			// Set on each pass, because the watcher resets it after one press.
			TryRoot.pressFinish = true;
			TryRoot.run(new ReleaseAction(), TryRoot.project("webapp").getFile("WebContent/index.jsp"));

			assertTrue(TryRoot.waitForDialog().contains("커밋여부: true"));
			String name = String.format("e%02d_홍길동", before + i);
			File target = new File(today, name);
			assertTrue(new File(target, "index.jsp").exists());
			File form = new File(target, "릴리즈반영요청서_" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + "_홍길동.xls");
			// Row 14 is the fifteenth row, counted from zero. Cells 1, 2 and 5 hold the release
			// type, the workspace path and the reason.
			HSSFSheet sheet = new HSSFWorkbook(new FileInputStream(form)).getSheetAt(0);
			assertEquals("긴급릴리즈", sheet.getRow(14).getCell(1).getStringCellValue());
			assertEquals("/webapp/WebContent/index.jsp", sheet.getRow(14).getCell(2).getStringCellValue());
			assertEquals("프로그램오류", sheet.getRow(14).getCell(5).getStringCellValue());

			// svn log -v lists changed paths, so the released file must have been committed.
			String out = output("svn", "log", "-v", "file://" + new File(TryRoot.ROOT, "svn").getAbsolutePath());
			assertTrue(out, out.contains(name + "/index.jsp"));
		}
	}

	private static String output(String... command) throws Exception {
		Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
		// Error output is merged in so that svn's messages appear in the assertion text. Each line
		// is joined with a trailing newline.
		return new BufferedReader(new InputStreamReader(process.getInputStream(), "UTF-8")).lines().reduce("", (a, b) -> a + b + "\n");
	}

	@Test
	public void aFailedReleaseShowsTheErrorAndNotTheCompletion() throws Exception {
		// svn 체크아웃이 아닌 폴더에서는 커밋할 곳을 찾지 못한다
		config(Files.createTempDirectory("plain").toString(), "홍길동");
		TryRoot.pressFinish = true;
		TryRoot.run(new ReleaseAction(), TryRoot.project("webapp").getFile("WebContent/index.jsp"));
		// Exactly one dialog, the error naming Commit.execute, and no completion dialog.
		assertTrue(TryRoot.dialogs.toString(), TryRoot.dialogs.size() == 1 && TryRoot.dialogs.get(0).contains("Commit.execute"));
	}

	@Test
	public void svnTakesAPathWithASpaceAndReportsItsWorkOnce() throws Exception {
		TryRoot.project("webapp");
		// Created inside RELEASE, which must be an svn working copy for add to succeed; the "a b"
		// prefix puts a space in the path.
		File dir = Files.createTempDirectory(RELEASE.toPath(), "a b").toFile();
		for (int i = 0; i < 30; i++) {
			new File(dir, i + ".txt").createNewFile();
		}
		int[] worked = { 0 };
		// Thirty files with a total work of 2: the monitor must receive the 2 in sum, not one unit
		// per file. The one-element array lets the anonymous class add to it.
		Command.execute("add --force", dir, new NullProgressMonitor() {
			public void worked(int work) {
				worked[0] += work;
			}
		}, 2);
		assertEquals(2, worked[0]);
		// A status line starting with "A" means the path is scheduled for addition.
		assertTrue(output("svn", "status", dir.getPath()).startsWith("A"));
	}

	@Test
	public void finishRefusesAMissingFolderOrAShortName() throws Exception {
		TryRoot.project("webapp");
		// Empty folder, missing folder, and a one-character name; each refusal message must
		// contain the third string.
		String[][] refused = { { "", "홍길동", "릴리즈 디렉터리를 설정하세요." },
				{ RELEASE.getPath() + "/none", "홍길동", "/none는 존재하지 않습니다." },
				{ RELEASE.getPath(), "홍", "이름이 정상적이지 않습니다." } };
		for (String[] c : refused) {
			config(c[0], c[1]);
			ReleaseWizard wizard = new ReleaseWizard(new String[] { "/webapp/WebContent/index.jsp" });
			WizardDialog dialog = new WizardDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), wizard);
			// create() builds the pages without opening the dialog, so the watcher's Finish press
			// never applies here.
			dialog.create();
			TryRoot.dialogs.clear();
			// The refusal dialog opens modally inside performFinish. The watcher's timer keeps
			// running in that dialog's event loop and closes it, so the call returns.
			assertFalse(wizard.performFinish());
			assertTrue(TryRoot.dialogs.toString(), TryRoot.dialogs.get(0).contains(c[2]));
			dialog.close();
		}
	}

	@Test
	public void makeNumbersEachModeApart() throws Exception {
		File today = Files.createTempDirectory("today").toFile();
		Make make = new Make();
		// Each prefix counts separately: an "a" folder does not advance "e", and a repeated name
		// still gets the next number (e03_a).
		assertEquals("e01_a", make.execute(today, "e", "a").getName());
		assertEquals("e02_b", make.execute(today, "e", "b").getName());
		assertEquals("a01_a", make.execute(today, "a", "a").getName());
		assertEquals("e03_a", make.execute(today, "e", "a").getName());
	}
}
