package com.aldavio.library.ui.editor;

import javax.swing.JComponent;

/**
 * Interface used for all editors in the application.
 * This interface is used by the Form class as well.
 *
 */
public interface Editor {

	/**
	 * provides the object with additional state information.
	 * @param anObject the additional info to set
	 */
	public void init(Object anObject);

	/**
	 * set the object that is currently being edited
	 * @param anObject the object to edit
	 */
	public void set(Object anObject);

	/**
	 * sets the editable state of the object
	 * @param anIsEditable
	 */
	public void setEditable(boolean anIsEditable);

	/**
	 * resets objects state
	 */
	public void clear();

	/**
	 * retrieve the object that is being edited.
	 * @return the object being edited
	 */	
	public Object get() throws Exception;
	
	/**
	 * @return the component that does the actual editing work for this object
	 */	
	public JComponent getEditorComponent();


	/**
	 * @return true if editor is editable
	 */	
	public boolean isEditable();
	
	
	/**
	 * Frees any system resources.
	 */
	public void close();
}
