/*
 * Stand-in for JIDE's com.jidesoft.grid.ContextSensitiveCellEditor (commercial, not served): a
 * table cell editor for values of one type that starts editing after a number of clicks.
 */
package com.jidesoft.grid;

import java.awt.event.MouseEvent;
import java.util.EventObject;

import javax.swing.AbstractCellEditor;
import javax.swing.table.TableCellEditor;

public abstract class ContextSensitiveCellEditor extends AbstractCellEditor implements TableCellEditor {

    private static final long serialVersionUID = 1L;

    private int clickCountToStart = 1;
    private Class<?> type;

    public void setClickCountToStart(int clickCountToStart) {
        this.clickCountToStart = clickCountToStart;
    }

    public int getClickCountToStart() {
        return clickCountToStart;
    }

    public Class<?> getType() {
        return type;
    }

    public void setType(Class<?> type) {
        this.type = type;
    }

    /** A mouse event starts editing only with enough clicks. */
    @Override
    public boolean isCellEditable(EventObject e) {
        return !(e instanceof MouseEvent) || ((MouseEvent) e).getClickCount() >= clickCountToStart;
    }
}
