/*
 * Stand-in for JIDE's com.jidesoft.grid.JideTable (commercial, not served): a JTable with JIDE's
 * extra settings. Kept: editors and renderers by cell class and editor context (from a
 * ContextSensitiveTableModel), row stripes, the clicks that start editing (0: the editor's own
 * count), starting an edit on typing and focusing the editor; the others (row resizing, grid
 * filling, various row heights, auto-completion) are recorded only, Swing's table having no such
 * feature.
 */
package com.jidesoft.grid;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.MouseEvent;
import java.util.EventObject;

import javax.swing.DefaultCellEditor;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

public class JideTable extends JTable {

    private static final long serialVersionUID = 1L;

    private RowStripeTableStyleProvider styleProvider;
    private int clickCountToStart;
    private boolean alwaysRequestFocusForEditor;
    private boolean rowResizable;
    private boolean variousRowHeights;
    private boolean fillsGrids = true;
    private boolean fillsRight = true;
    private boolean fillsBottom = true;
    private int editorAutoCompletionMode;

    public JideTable() {
        super();
    }

    public JideTable(TableModel model) {
        super(model);
    }

    public void setTableStyleProvider(RowStripeTableStyleProvider provider) {
        this.styleProvider = provider;
        repaint();
    }

    public void setAutoStartCellEditing(boolean autoStart) {
        putClientProperty("JTable.autoStartsEdit", Boolean.valueOf(autoStart));
    }

    public void setClickCountToStart(int count) {
        this.clickCountToStart = count;
    }

    public void setAlwaysRequestFocusForEditor(boolean request) {
        this.alwaysRequestFocusForEditor = request;
    }

    public void setRowResizable(boolean resizable) {
        this.rowResizable = resizable;
    }

    public boolean isRowResizable() {
        return rowResizable;
    }

    public void setVariousRowHeights(boolean various) {
        this.variousRowHeights = various;
    }

    public void setFillsGrids(boolean fills) {
        this.fillsGrids = fills;
    }

    public void setFillsRight(boolean fills) {
        this.fillsRight = fills;
    }

    public void setFillsBottom(boolean fills) {
        this.fillsBottom = fills;
    }

    public void setEditorAutoCompletionMode(int mode) {
        this.editorAutoCompletionMode = mode;
    }

    @Override
    public boolean editCellAt(int row, int column, EventObject event) {
        if (clickCountToStart > 0 && event instanceof MouseEvent
                && ((MouseEvent) event).getClickCount() < clickCountToStart) {
            return false;
        }
        TableCellEditor editor = getCellEditor(row, column);
        if (clickCountToStart > 0 && editor instanceof DefaultCellEditor) {
            ((DefaultCellEditor) editor).setClickCountToStart(clickCountToStart);
        }
        boolean editing = super.editCellAt(row, column, event);
        if (editing && alwaysRequestFocusForEditor && getEditorComponent() != null) {
            getEditorComponent().requestFocusInWindow();
        }
        return editing;
    }

    private ContextSensitiveTableModel contextModel() {
        return (ContextSensitiveTableModel) TableModelWrapperUtils.getActualTableModel(getModel(),
                ContextSensitiveTableModel.class);
    }

    /** A column's own editor first, else the one registered for the cell's class and editor context. */
    @Override
    public TableCellEditor getCellEditor(int row, int column) {
        // In this stub, JideTable itself finds editors and renderers by cell class and editor
        // context; in JIDE that lookup belongs to ContextSensitiveTable, a subclass of JideTable.
        ContextSensitiveTableModel model = contextModel();
        if (getColumnModel().getColumn(column).getCellEditor() == null && model != null) {
            int modelRow = TableModelWrapperUtils.getActualRowAt(getModel(), row);
            int modelColumn = convertColumnIndexToModel(column);
            EditorContext context = model.getEditorContextAt(modelRow, modelColumn);
            Class<?> type = model.getCellClassAt(modelRow, modelColumn);
            if (context != null && type != null) {
                Object editor = CellEditorManager.getEditor(type, context);
                if (editor instanceof TableCellEditor) {
                    return (TableCellEditor) editor;
                }
            }
        }
        return super.getCellEditor(row, column);
    }

    /** A column's own renderer first, else the one registered for the cell's class and editor context. */
    @Override
    public TableCellRenderer getCellRenderer(int row, int column) {
        ContextSensitiveTableModel model = contextModel();
        if (getColumnModel().getColumn(column).getCellRenderer() == null && model != null) {
            int modelRow = TableModelWrapperUtils.getActualRowAt(getModel(), row);
            int modelColumn = convertColumnIndexToModel(column);
            EditorContext context = model.getEditorContextAt(modelRow, modelColumn);
            Class<?> type = model.getCellClassAt(modelRow, modelColumn);
            if (context != null && type != null) {
                TableCellRenderer renderer = CellRendererManager.getRenderer(type, context);
                if (renderer != null) {
                    return renderer;
                }
            }
        }
        return super.getCellRenderer(row, column);
    }

    @Override
    public Component prepareRenderer(TableCellRenderer renderer, int row, int column) {
        Component component = super.prepareRenderer(renderer, row, column);
        if (styleProvider != null && !isRowSelected(row)) {
            Color background = styleProvider.getBackgroundAt(row);
            if (background != null) {
                component.setBackground(background);
            }
        }
        return component;
    }
}
