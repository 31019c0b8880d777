package com.aldavio.library.dataimport.common.ui.table;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * Draws a cell as a button with an icon (the look of an {@link AbstractButtonEditor} column).
 */
public class ButtonCellRenderer extends JButton implements TableCellRenderer
{
    private static final long serialVersionUID = 1L;

    public ButtonCellRenderer(Icon icon)
    {
        super(icon);
    }

    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
            int row, int column)
    {
        return this;
    }
}
