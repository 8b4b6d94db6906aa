/*
 * Same inherited generator action as its sibling, but configured with a different generator class
 * name.
 */
package brivotra.popup.actions;

public class DaoGeneratorAction2 extends CommonDaoGeneratorAction {
	public DaoGeneratorAction2() {
		className="com.interpark.common.DaoGenerator2";
	}
	
	@Override
	public void execute() {
		super.execute();
	}	
}
