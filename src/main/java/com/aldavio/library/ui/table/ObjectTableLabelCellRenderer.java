/*
 * A label renderer that turns cell values into text and colors each unselected cell from the
 * owning ObjectTable's ColorProvider. getTableCellRendererComponent lets DefaultTableCellRenderer
 * prepare the label, which calls setValue to pick the text, then applies colors and right-aligns
 * numbers. One lazily created shared instance is reused across cells and tables, so every property
 * it touches is set again on each call. The static colorRow lets other components apply the same
 * coloring.
 */
package com.aldavio.library.ui.table;

import com.aldavio.library.format.FormatException;
import com.aldavio.library.format.Formatter;
import com.aldavio.library.format.NumberFormatter;
import com.aldavio.library.format.StringFormatter;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Table cell renderer for <code>ObjectTable</code>.  It is simply an instance
 * of <code>DefaultTableCellRenderer</code> with customized formatting.
 *
 */
public class ObjectTableLabelCellRenderer extends DefaultTableCellRenderer {
    private static final Formatter STRING_FORMATTER = new StringFormatter();
    private static final Formatter NUMBER_FORMATTER = new NumberFormatter();
    private static final String FORMAT_ERROR_MESSAGE = "<ERROR>";
    
    /** Shared instance of renderer. */
    private static ObjectTableLabelCellRenderer sharedInstance = null;
    
    /**
     * When set, this formatter is used for every value whatever its type; when null, getFormmater
     * picks one per value.
     */
    private Formatter formatter = null;
    
    /** @return a shared instance of this class */
    public static ObjectTableLabelCellRenderer getSharedInstance() {
        if (sharedInstance == null) {
            sharedInstance = new ObjectTableLabelCellRenderer();
        }
        return sharedInstance;
    }
    
    public ObjectTableLabelCellRenderer() {
        this(null);
    }
    
    public ObjectTableLabelCellRenderer(Formatter formatter) {
        this.formatter = formatter;
    }
    
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
            boolean hasFocus, int row, int column) {
        Component c = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        JLabel label = (JLabel)c;
        
        // Selected cells keep the selection colors set by the superclass; only unselected cells
        // take provider colors.
        if (!isSelected) {
            colorRow(table, row, column);
        }
        
        // Alignment is set on each call because the one component is reused for every cell; a
        // Double goes right, a String left.
        label.setHorizontalAlignment(value instanceof Number ? RIGHT : LEFT);
        return c;
    }
    
    protected void setValue(Object value) {
        // A null value shows as empty text, and a FormatException shows a fixed error marker
        // instead of escaping from painting.
        String text = "";
        if (value != null) {
            try {
                text = getFormmater(value).format(value); 
            } catch (FormatException e) {
                text = FORMAT_ERROR_MESSAGE;
            }
        }
        setText(text);
    }
    
    protected void colorRow(JTable table, int row, int column) {
        if (!(table instanceof ObjectTable)) {
            return;
        }
        ObjectTable objectTable = (ObjectTable)table;
        ColorProvider colorProvider = objectTable.getRowColorProvider();
        Row rowObj = objectTable.getTableModel().getRow(row);
        // Columns can be reordered in the view, so the view column is converted to a model index
        // before looking up the Column; the row index is passed to the model unchanged.
        int modelColumn = objectTable.convertColumnIndexToModel(column);
        Column columnObj = objectTable.getTableModel().getColumn(modelColumn);
        colorRow(table, colorProvider, rowObj, columnObj);
    }
    
    protected void colorRow(JTable table, ColorProvider colorProvider, Row row, Column column) {
        colorRow(table, this, colorProvider, row, column);
    }
    
    /** 
     * Colors the specified row <code>row</code>'s background to the color
     * defined by the specified <code>colorProvider</code>.
     */
    public static void colorRow(JTable table, Component component, ColorProvider colorProvider, Row row, Column column) {
        // Every branch sets both colors because the component is reused: after a red background
        // for object 2, a null result for object 3 must reset to the table background rather than
        // keep the red.
        if (colorProvider != null) {
            Color bg = colorProvider.getBackgroundColor(row, column);
            if (bg != null) {
                component.setBackground(bg);
            } else {
                // want to reset to the default table color, not this component default
                component.setBackground(table.getBackground());
            }
            Color fg = colorProvider.getForegroundColor(row, column);
            if (fg != null) {
                component.setForeground(fg);
            } else {
                // want to reset to the default table color, not this component default
                component.setForeground(table.getForeground());
            }
        } else {
            component.setBackground(table.getBackground());
            component.setForeground(table.getForeground());
        }
    }
    
    protected Formatter getFormmater(Object value) {
        if (formatter != null) {
            return formatter;
        }
        // Numbers go to the number formatter; all other values, Strings included, use the string
        // formatter.
        if (value instanceof Number) {
            return NUMBER_FORMATTER;
        } else {
            return STRING_FORMATTER;
        }
    }
}
