/*
 * A JIDE combo box base whose text field can show the content panel's icon ahead of the value. The
 * constructor keeps the content panel and cell editor for subclasses, removes the border and
 * builds the component. createEditorComponent supplies the icon-aware ValueDisplayComponent as the
 * editor.
 */
package com.aldavio.library.ui.table.customcombobox;

import com.jidesoft.combobox.AbstractComboBox;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.CellEditor;
import javax.swing.Icon;
import javax.swing.JLabel;

public abstract class AbstractEditorComboBoxComponent extends AbstractComboBox
{
	private static final long serialVersionUID = 1L;
	
	private Icon icon;
	protected EditorContentPanel customContentPanel;
	protected CellEditor editor;
	
	protected AbstractEditorComboBoxComponent(EditorContentPanel contentPanel)
	{
		this(contentPanel, null);
	}
	
	protected AbstractEditorComboBoxComponent(EditorContentPanel contentPanel, CellEditor cellEditor)
	{
		// ValueDisplayComponent reads icon in its constructor, so icon has to be assigned before
		// initComponent builds the component.
		icon = contentPanel.getComboBoxIcon();
		customContentPanel = contentPanel;
		editor = cellEditor;
		setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		
		initComponent();
	}
	
	public AbstractComboBox.EditorComponent createEditorComponent()
	{
		return new ValueDisplayComponent(getType());
	}
	
	protected class ValueDisplayComponent extends AbstractComboBox.DefaultTextFieldEditorComponent
	{
		private static final long serialVersionUID = 1L;
		
		private JLabel iconLabel;

		public ValueDisplayComponent(Class<?> type)
        {
	        super(AbstractEditorComboBoxComponent.this, type);
	        
	        if (icon != null)
	        {
	        	iconLabel = new JLabel();
	        	iconLabel.setOpaque(false);
	        	iconLabel.setIcon(icon);
	        	// BEFORE_LINE_BEGINS places the label at the leading edge, which is the left in a
	        	// left-to-right layout.
	        	add(iconLabel, BorderLayout.BEFORE_LINE_BEGINS);
	        }
        }

		public Dimension getPreferredSize()
        {
            // With an icon the size is fixed at 100x20. Without one the text field's own preferred
            // size is used.
            if (icon != null)
            {
            	return new Dimension(100, 20);
            }
            else
            {
            	return super.getPreferredSize();
            }
        }
		
	}

}
