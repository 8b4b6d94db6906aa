/*
 * Sets one generator class name for the inherited action; execution itself is the parent's.
 */
package brivotra.popup.actions;

public class DaoGeneratorAction extends CommonDaoGeneratorAction {
	public DaoGeneratorAction() {
		className="enet.cnt.jdbc.dao.generator.DaoGenerator";
	}
	
	@Override
	public void execute() {
		super.execute();
	}	
}
