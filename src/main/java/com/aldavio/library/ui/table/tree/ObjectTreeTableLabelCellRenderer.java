package com.aldavio.library.ui.table.tree;

import com.aldavio.library.format.Formatter;
import com.aldavio.library.ui.table.Column;
import com.aldavio.library.ui.table.ObjectTableLabelCellRenderer;
import com.aldavio.library.ui.table.Row;

import javax.swing.JTable;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Cell renderer for ObjectTreeTable.
 * ObjectTreeTable (JTreeTable) has a tree in the first column, so the
 * table row of the same object changes when the tree is expanded or
 * collapsed. Colors are therefore looked up through the tree node shown
 * at the given row rather than by row number.
 */
 
public class ObjectTreeTableLabelCellRenderer extends ObjectTableLabelCellRenderer {

    public ObjectTreeTableLabelCellRenderer() {
    	super();
    }
    
    public ObjectTreeTableLabelCellRenderer(Formatter formatter) {
    	super(formatter);
    }
    
	/**
	 * Colors are looked up through the node shown at this row, because a row number points to
	 * different objects as the tree expands. The table must be an ObjectTreeTable, or the cast
	 * fails.
	 */
	protected void colorRow(JTable table, int row, int column) {
    	ObjectTreeTable treeTable = (ObjectTreeTable) table;
    	DefaultMutableTreeNode treeNode = (DefaultMutableTreeNode) treeTable.nodeForRow(row);
		Row rowObj = (Row) treeNode.getUserObject();
    	
        // The model index is needed because the column may have been moved in the view.
        int modelColumn = table.convertColumnIndexToModel(column);
    	Column columnObj = treeTable.getTreeTableModel().getColumnModel().getColumn(modelColumn);
        colorRow(table, treeTable.getColorProvider(), rowObj, columnObj);
    }
}
