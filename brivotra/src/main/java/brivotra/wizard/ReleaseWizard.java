/*
 * Single-page wizard that receives a list of file names and hands them to its page. On finish it
 * copies the page's release data and config into public static fields and writes the config. It
 * then checks that a release root directory is set and exists and that the name has at least two
 * non-blank characters. Any failed check shows an error dialog and returns false, which keeps the
 * wizard open.
 */
package brivotra.wizard;

import java.io.File;

import brivotra.release.Config;
import brivotra.release.ReleaseData;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.wizard.Wizard;

public class ReleaseWizard extends Wizard {

	private String[] files = null;
	public static ReleaseData[] releaseDatas = null;
	public static Config config = null;

	public ReleaseWizard(String files[]) {
		super();
		this.files = files;
		setWindowTitle("Acme Release Wizard");
		setNeedsProgressMonitor(true);
		setDefaultPageImageDescriptor(ImageDescriptor.createFromFile(ReleaseWizard.class,"release.jpg"));
	}

	public void addPages() {
		addPage(new  ReleaseWizardPage(this.files));
	}

	public void error(String errorMessage) {
		MessageDialog.openError(getShell(), "오류", errorMessage);
	}

	public boolean performFinish() {
		// Index 0 is the only page, added in addPages.
		ReleaseWizardPage wizardPage = (ReleaseWizardPage) getPages()[0];
		ReleaseWizard.releaseDatas = wizardPage.getReleaseData();
		ReleaseWizard.config = wizardPage.getConfig();

		// The config is written before any check below, so values that fail validation are still
		// saved, and the static fields stay updated.
		ReleaseWizard.config.write();

		String fileName = ReleaseWizard.config.getReleaseRootDirectory();
		if(fileName == null || fileName.trim().length() == 0){
			error("릴리즈 디렉터리를 설정하세요.");
			return false;
		}

		File file = new File(ReleaseWizard.config.getReleaseRootDirectory());
		if(!file.exists()){
			error(file.getAbsolutePath()+"는 존재하지 않습니다.");
			return false;
		}

		fileName = ReleaseWizard.config.getName();
		// Surrounding spaces are trimmed first, so " a " becomes "a", has length 1 and is
		// rejected.
		if(fileName == null || fileName.trim().length() < 2 ){
			error("이름이 정상적이지 않습니다.");
			return false;
		}

		return true;
	}

	public boolean performCancel() {
		return true;
	}
}
