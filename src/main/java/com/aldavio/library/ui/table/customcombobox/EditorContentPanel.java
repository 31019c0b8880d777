package com.aldavio.library.ui.table.customcombobox;

import com.jidesoft.converter.ObjectConverter;

import java.awt.Component;
import java.awt.Dimension;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JComponent;

/**
 * One instance is shared by the renderer, every editor and every combo box registered for it, and
 * it holds the value being edited. setValue is called with the cell value when editing starts. On
 * OK, commitChanges runs first, then validateInput; any non-null result blocks the accept.
 * getValue is read as both the combo's selection and the cell editor value. getType sets the
 * combo's type and keys any converter. getEditorContextName names both the editor context and the
 * converter context.
 */
public interface EditorContentPanel
{
	/**
	 * Returns the value object type being edited via the customized combo box.
	 * @return The value object type being edited.
	 */
	public Class<?> getType();
	
	/**
	 * Sets the component (for instance, a table) used as parent for validation error dialogs.
	 * @param parentComponent The parent component.
	 */
	public void setParentComponent(Component parentComponent);
	
	/**
	 * Returns an {@link ObjectConverter} that converts the value type to a string for display in the combo box
	 * and vice versa. If the object converter returned is null, no converter is registered for the value type.
	 * @return The object converter or null.
	 */
	public ObjectConverter getObjectConverter();
	
	/**
	 * Returns the user input value.
	 * @return User input value for the table row / column.
	 */
	public Object getValue();
	
	/**
	 * Sets the current value of the user input in the editor.
	 * @param value The value to edit.
	 */
	public void setValue(Object value);
	
	/**
	 * Returns the content panel (the panel where the actual editor or viewer components live) used by the
	 * customized combo box popup. 
	 * @return JComponent content panel.
	 */
	public JComponent getContentPanel();
	
	/**
	 * Returns the preferred size of the editor / renderer popup panel.
	 */
	public Dimension getPreferredSize();
	
	/**
	 * Returns a flag indicating whether the editor panel should be displayed as a dialog (when set to true)
	 * or popup panel (when false).
	 * @return true to display the customized combo popup as a dialog - false as a dropdown popup panel.
	 */
	public boolean showEditorAsDialog();
	
	/**
	 * Returns the title of the popup panel to be displayed by the editor.
	 * @return The title to display in the customized editor combo box popup.
	 */
	public String getPopupTitle();
	
	/**
	 * Called when the user clicks the OK button to accept input, before the input is validated.
	 */
	public void commitChanges();
	
	/**
	 * Validates user input.
	 * @return A list of String error messages; null if no validation errors.
	 */
	public List<String> validateInput();
	
	/**
	 * Displays validation error message(s) in a dialog, showing one message per line.
	 * @param errorList A String list of validation error messages.
	 */
	public void showValidationErrors(List<String> errorList);
	
	/**
	 * Returns the icon to be displayed by the combo box table cell (editor) - displayed just before user data.
	 * @return Icon displayed by the combo box.
	 */
	public Icon getComboBoxIcon();
	
	/**
	 * Returns the editor context name identifying the combo box renderer / editor components created by this
	 * content panel. The fully qualified class name of the implementing class is used if the name returned
	 * here is blank.
	 * @return The editor context name or null to indicate a name has not been provided.
	 */
	public String getEditorContextName();
	
	/**
	 * Gets the text displayed by the accept button (generally OK).
	 * @return Acceptance button text.
	 */
	public String getAcceptButtonText();
	
	/**
	 * Gets the icon displayed by the accept button (generally check).
	 * @return Acceptance button icon.
	 */
	public Icon getAcceptIcon();
	
	/**
	 * Gets the description for the accept button (used for the tool tip).
	 * @return Acceptance button description.
	 */
	public String getAcceptButtonDescription();
	
	/**
	 * Gets the text displayed by the cancel button (generally Cancel). 
	 * @return Cancellation button text.
	 */
	public String getCancelButtonText();
	
	/**
	 * Gets the icon displayed by the cancel button.
	 * @return Cancellation button icon.
	 */
	public Icon getCancelIcon();
	
	/**
	 * Gets the description for the cancel button (used for the tool tip).
	 * @return Cancellation button description.
	 */
	public String getCancelButtonDescription();
}
