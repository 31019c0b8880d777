package com.aldavio.rules.ui;

import javax.swing.JButton;
import javax.swing.JPanel;

/**
 * <b>Description: </b><br>This is the abstract class for all panels that
 * are shown by an ActionParameterPopUpCellEditor.
 *
 */
public abstract class AbstractActionParameterPopUpCellEditorPanel extends JPanel {
	private static final long serialVersionUID = 8719579785082747462L;

	/**
	 * Gets the  JButton used to save the editors data.
	 */
	public abstract JButton getSaveButton();

	/**
	 * Gets the  JButton used to cancel out of the editor.
	 */
	public abstract JButton getCancelButton();

	/**
	 * This method should return the user inputed 
	 * value that is set on the this panel.
	 */
	public abstract Object getInputValue();
	
	/**
	 * This value determines whether the frame showing this panel
	 * is resizable or not. By default it's false (not resizable).
	 */
	public boolean getFrameResizable(){
		return false;
	}
}
