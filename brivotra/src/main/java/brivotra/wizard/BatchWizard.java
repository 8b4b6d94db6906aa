/*
 * Wizard with two pages shown in the order they are added: the batch properties table, then the
 * classpath list. The constructor sets the window title, turns on a progress monitor and sets the
 * default page image.
 */
package brivotra.wizard;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IWorkbench;

public class BatchWizard extends Wizard  implements INewWizard {

	public BatchWizard() {
		super();
		setWindowTitle("Acme Release Wizard");
		setNeedsProgressMonitor(true);
		// The image is looked up relative to ReleaseWizard's class, which sits in this same
		// package.
		setDefaultPageImageDescriptor(ImageDescriptor.createFromFile(ReleaseWizard.class,"release.jpg"));
	}

	public void addPages() {
		addPage(new BatchPropertiesWizardPage());
		addPage(new ClasspathWizardPage());
	}

	@Override
	public boolean performFinish() {
		return false;
	}

	public void init(IWorkbench workbench, IStructuredSelection structuredSelection) {
	}

}
