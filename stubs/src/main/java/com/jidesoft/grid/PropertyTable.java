/*
 * Stand-in for JIDE's com.jidesoft.grid.PropertyTable (commercial, not served): a table of a
 * PropertyTableModel whose value cells are edited and drawn by the editor and renderer registered
 * (CellEditorManager, CellRendererManager) for the property's type and editor context; values with
 * no renderer are shown through jide-oss's ObjectConverterManager with the property's converter
 * context. Category rows are bold and always expanded.
 */
package com.jidesoft.grid;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;

import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

import com.jidesoft.converter.ObjectConverterManager;

public class PropertyTable extends JTable {

    private static final long serialVersionUID = 1L;

    private RowStripeTableStyleProvider styleProvider;
    private boolean paintMarginBackground;
    private boolean columnAutoResizable;

    public PropertyTable() {
        super();
        setSurrendersFocusOnKeystroke(true);
    }

    public PropertyTable(PropertyTableModel<?> model) {
        super(model);
    }

    private Property propertyAtRow(int row) {
        TableModel model = getModel();
        return (model instanceof PropertyTableModel) ? ((PropertyTableModel<?>) model).getPropertyAt(
                convertRowIndexToModel(row)) : null;
    }

    public Property getSelectedProperty() {
        int row = getSelectedRow();
        return row < 0 ? null : propertyAtRow(row);
    }

    /** Categories are always expanded. */
    public void expandAll() {
    }

    @Override
    public TableCellEditor getCellEditor(int row, int column) {
        Property property = propertyAtRow(row);
        if (property != null && convertColumnIndexToModel(column) == 1 && property.getType() != null) {
            Object editor = CellEditorManager.getEditor(property.getType(), property.getEditorContext());
            if (editor == null) {
                editor = CellEditorManager.getEditor(property.getType(), null);
            }
            if (editor instanceof TableCellEditor) {
                return (TableCellEditor) editor;
            }
            return getDefaultEditor(property.getType());
        }
        return super.getCellEditor(row, column);
    }

    @Override
    public TableCellRenderer getCellRenderer(int row, int column) {
        final Property property = propertyAtRow(row);
        if (property != null && convertColumnIndexToModel(column) == 1 && !property.isCategoryRow()) {
            TableCellRenderer renderer = property.getType() == null ? null
                    : CellRendererManager.getRenderer(property.getType(), property.getEditorContext());
            if (renderer != null) {
                return renderer;
            }
            return new DefaultTableCellRenderer() {
                private static final long serialVersionUID = 1L;

                @Override
                protected void setValue(Object value) {
                    super.setValue(value == null ? "" : property.getType() == null ? value.toString()
                            : ObjectConverterManager.toString(value, property.getType(), property.getConverterContext()));
                }
            };
        }
        return super.getCellRenderer(row, column);
    }

    @Override
    public Component prepareRenderer(TableCellRenderer renderer, int row, int column) {
        Component component = super.prepareRenderer(renderer, row, column);
        Property property = propertyAtRow(row);
        if (property != null && property.isCategoryRow()) {
            component.setFont(component.getFont().deriveFont(Font.BOLD));
            if (!isRowSelected(row)) {
                component.setBackground(getGridColor());
            }
        } else if (styleProvider != null && !isRowSelected(row)) {
            Color background = styleProvider.getBackgroundAt(row);
            if (background != null) {
                component.setBackground(background);
            }
        }
        return component;
    }

    public void setTableStyleProvider(RowStripeTableStyleProvider provider) {
        this.styleProvider = provider;
        repaint();
    }

    public void setPaintMarginBackground(boolean paint) {
        this.paintMarginBackground = paint;
    }

    public boolean isPaintMarginBackground() {
        return paintMarginBackground;
    }

    public void setColumnAutoResizable(boolean resizable) {
        // Only the flag is stored here and no shown code reads it, whereas JIDE's table uses it to
        // resize columns to fit their content.
        this.columnAutoResizable = resizable;
    }

    public boolean isColumnAutoResizable() {
        return columnAutoResizable;
    }

    public Color getDisabledForeground() {
        Color color = UIManager.getColor("Label.disabledForeground");
        return color == null ? Color.GRAY : color;
    }
}
