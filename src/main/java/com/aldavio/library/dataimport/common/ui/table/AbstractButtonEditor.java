package com.aldavio.library.dataimport.common.ui.table;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractCellEditor;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

/**
 * A table cell editor that is a button: clicking the button in a cell ends the editing and runs
 * {@link #actionPerformed(ActionEvent)} with {@link #table} and {@link #rowIndex} (a view row) set
 * to the clicked cell.
 */
public abstract class AbstractButtonEditor extends AbstractCellEditor implements TableCellEditor, ActionListener
{
    private static final long serialVersionUID = 1L;

    protected JTable table;

    protected int rowIndex = -1;

    private final JButton button;

    protected AbstractButtonEditor(Icon icon)
    {
        button = new JButton(icon);
        button.setFocusable(false);
        button.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                fireEditingStopped();
                AbstractButtonEditor.this.actionPerformed(e);
            }
        });
    }

    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column)
    {
        this.table = table;
        this.rowIndex = row;
        return button;
    }

    public Object getCellEditorValue()
    {
        return null;
    }
}
