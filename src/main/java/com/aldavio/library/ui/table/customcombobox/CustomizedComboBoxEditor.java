/*
 * Table cell editor backed by one shared content panel. Each edit loads the cell value into the
 * panel and returns a new CustomizedComboBox. The committed value is whatever the panel holds when
 * editing stops.
 */
package com.aldavio.library.ui.table.customcombobox;

import java.awt.Component;

import javax.swing.AbstractCellEditor;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

public class CustomizedComboBoxEditor extends AbstractCellEditor implements TableCellEditor
{
    private static final long serialVersionUID = 1L;
    
    private EditorContentPanel contentPanel;
    
    public CustomizedComboBoxEditor(EditorContentPanel contentPanel)
    {
    	this.contentPanel = contentPanel;
    }
	
	public Object getCellEditorValue()
	{
		return contentPanel.getValue();
	}

	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column)
	{
		contentPanel.setValue(value);
		// This editor is passed so the combo box's buttons can stop or cancel editing. The
		// original value is passed so cancel can restore it.
		return new CustomizedComboBox(contentPanel, this, value);
	}

}
