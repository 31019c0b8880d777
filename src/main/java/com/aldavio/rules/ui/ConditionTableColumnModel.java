/*
 * Ignores any column move from or to index 0, so the table's first column cannot be dragged away
 * or displaced by another.
 */
package com.aldavio.rules.ui;

import javax.swing.table.DefaultTableColumnModel;

@SuppressWarnings("serial")
public class ConditionTableColumnModel extends DefaultTableColumnModel {
    private static final long serialVersionUID = 1133428557397169251L;

    @Override
    public void moveColumn(int columnIndex, int newIndex){
        if (columnIndex > 0 && newIndex > 0){
            super.moveColumn(columnIndex, newIndex); 
        }
    }
}
