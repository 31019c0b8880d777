/*
 * Stand-in for JIDE's com.jidesoft.grid.ContextSensitiveTable (commercial, not served): a JTable
 * that, for a ContextSensitiveTableModel, edits and renders each cell with the editor and renderer
 * registered (CellEditorManager, CellRendererManager) for the cell's class in the cell's editor
 * context.
 */
package com.jidesoft.grid;

import javax.swing.CellEditor;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

/**
 * In this stub the class extends JTable directly, so it lacks JideTable's settings such as row
 * stripes and click counts; in JIDE, ContextSensitiveTable is a subclass of JideTable.
 */
public class ContextSensitiveTable extends JTable {

    private static final long serialVersionUID = 1L;

    @Override
    public TableCellEditor getCellEditor(int row, int column) {
        if (getModel() instanceof ContextSensitiveTableModel) {
            ContextSensitiveTableModel model = (ContextSensitiveTableModel) getModel();
            int modelColumn = convertColumnIndexToModel(column);
            Class<?> type = model.getCellClassAt(convertRowIndexToModel(row), modelColumn);
            CellEditor editor = type == null ? null : CellEditorManager.getEditor(type, model.getEditorContextAt(convertRowIndexToModel(row), modelColumn));
            if (editor instanceof TableCellEditor) {
                return (TableCellEditor) editor;
            }
        }
        return super.getCellEditor(row, column);
    }

    @Override
    public TableCellRenderer getCellRenderer(int row, int column) {
        if (getModel() instanceof ContextSensitiveTableModel) {
            ContextSensitiveTableModel model = (ContextSensitiveTableModel) getModel();
            int modelColumn = convertColumnIndexToModel(column);
            Class<?> type = model.getCellClassAt(convertRowIndexToModel(row), modelColumn);
            TableCellRenderer renderer = type == null ? null : CellRendererManager.getRenderer(type, model.getEditorContextAt(convertRowIndexToModel(row), modelColumn));
            if (renderer != null) {
                return renderer;
            }
        }
        return super.getCellRenderer(row, column);
    }
}
