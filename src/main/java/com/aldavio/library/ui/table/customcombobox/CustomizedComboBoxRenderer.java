package com.aldavio.library.ui.table.customcombobox;

import com.jidesoft.converter.ConverterContext;
import com.jidesoft.converter.ObjectConverter;
import com.jidesoft.converter.ObjectConverterManager;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Shows a cell edited by a CustomizedComboBox as the combo box shows it: the content panel's combo
 * icon and the value as text, through the panel's converter when it has one.
 */
public class CustomizedComboBoxRenderer extends DefaultTableCellRenderer
{
	private static final long serialVersionUID = 1L;

	private final EditorContentPanel contentPanel;

	public CustomizedComboBoxRenderer(EditorContentPanel contentPanel)
	{
		this.contentPanel = contentPanel;
	}

	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
	{
		Component c = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		setIcon(contentPanel.getComboBoxIcon());
		return c;
	}

	protected void setValue(Object value)
	{
		setText(toText(value));
	}

	String toText(Object value)
	{
		if (value == null) return "";
		ObjectConverter converter = contentPanel.getObjectConverter();
		if (converter != null)
		{
			return converter.toString(value, new ConverterContext(contentPanel.getEditorContextName()));
		}
		return ObjectConverterManager.toString(value, contentPanel.getType());
	}
}
