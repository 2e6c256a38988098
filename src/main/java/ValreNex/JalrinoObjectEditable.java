package ValreNex;

import Jalrino.JalrinoObject;

/**
 * Subclasses of Jalrino that can be edited in this application
 *
 */

public interface JalrinoObjectEditable extends JalrinoObject {
	
	
	/**
	 * Clones this object
	 */
	public JalrinoObjectEditable cloneObject();
	
	
	/**
	 * Select this object
	 */
	public void select();
	
	
	/**
	 * Unselect this object
	 */
	public void unselect();
	

	/**
	 * Is this object selected ?
	 */
	public boolean isSelected();
	
	
	/**
	 * Remove all listeners
	 */
	public void clean_up();
	
}
