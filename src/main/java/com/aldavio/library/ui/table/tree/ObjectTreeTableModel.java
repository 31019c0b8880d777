/*
 * Adapts the object tree model to TreeTableModel: every non-null object's node holds a Row made by
 * an ObjectColumnModel, and cell reads, edits and editability go through the Column at the given
 * index. Updates first have the column model refresh the Row's values, then pass the node to the
 * superclass. New nodes go under the parent found for the object, appended at the end or, when
 * shouldAddInTheBeginning is set, at index 0.
 */
package com.aldavio.library.ui.table.tree;

import com.aldavio.library.ui.table.Column;
import com.aldavio.library.ui.table.ObjectColumnModel;
import com.aldavio.library.ui.table.Row;
import com.aldavio.library.ui.tree.DefaultObjectTreeModel;
import com.aldavio.library.ui.tree.ObjectTreeKeyProvider;
import com.aldavio.library.util.Filter;

import java.util.Iterator;

import javax.swing.tree.DefaultMutableTreeNode;

public class ObjectTreeTableModel extends DefaultObjectTreeModel implements TreeTableModel {
    private ObjectColumnModel columnModel;
    /**
     * Read by addNode; the three-argument constructor passes false.
     */
    protected boolean shouldAddInTheBeginning;

    public ObjectTreeTableModel(ObjectTreeKeyProvider keyProvider, Column[] columns, Filter filter) {
    	this(keyProvider, columns, filter, false);
    }
    
    public ObjectTreeTableModel(ObjectTreeKeyProvider keyProvider, Column[] columns, Filter filter, boolean shouldAddInTheBeginning) {
    	super(keyProvider, filter);
    	this.shouldAddInTheBeginning = shouldAddInTheBeginning;
        columnModel = new ObjectColumnModel(columns);
    }

    public ObjectColumnModel getColumnModel() {
        return columnModel;
    }

    public int getColumnCount() {
        return columnModel.getColumnCount();
    }

    public String getColumnName(int column) {
        return columnModel.getColumnName(column);
    }

    public Class getColumnClass(int column) {
        return columnModel.getColumnClass(column);
    }

    /**
     * The node is a DefaultMutableTreeNode from this tree model, and the value comes from its Row
     * at the model column index.
     */
    public Object getValueAt(Object node, int column) {
    	DefaultMutableTreeNode treeNode = (DefaultMutableTreeNode) node;
        Row row = (Row) treeNode.getUserObject();
        return row.getValueAt(column);
    }

    public boolean isCellEditable(Object node, int column) {
    	DefaultMutableTreeNode treeNode = (DefaultMutableTreeNode) node;
		Row row = (Row) treeNode.getUserObject();
        return columnModel.getColumn(column).isCellEditable(row);
    }

    public void setValueAt(Object aValue, Object node, int columnIndex) {
    	DefaultMutableTreeNode treeNode = (DefaultMutableTreeNode) node;
        Row row = (Row) treeNode.getUserObject();
        Column column = columnModel.getColumn(columnIndex);
        column.setValue(row, aValue);
        // As in ObjectTableModel, the cached cell is read back so it shows what the object holds.
        columnModel.updateRow(row, new Column[] {column});
    }

    /**
     * Update one object based on specified columns.
     */
    public boolean update(Object key, Column[] columns) {
        // Returns false without changes when no node exists for the key; otherwise only the listed
        // columns are re-read.
        DefaultMutableTreeNode node = getNode(key);
        if (node == null) {
            return false;
        }
        updateNode(node, columns);
        return true;
    }

    /**
     * Update all objects based on specified columns.
     */
    public void update(Column[] columns) {
        // The view model's objects are nodes, so each node it holds is refreshed with the given
        // columns.
        Iterator itr = getViewModel().getViewObjects().iterator();
        while(itr.hasNext()) {
        	DefaultMutableTreeNode node = (DefaultMutableTreeNode) itr.next();
            updateNode(node, columns);
        }
    }

    private void updateNode(DefaultMutableTreeNode node, Column[] columns) {
        Row row = (Row) node.getUserObject();
        columnModel.updateRow(row, columns);
        super.updateNode(node);
    }

    /**
     * Get the row for this object key. 
     */
    public Row getRow(Object key) {
        return (Row) ( (DefaultMutableTreeNode) getViewModel().getViewObject(key)).getUserObject();
    }
    
    protected void addNode(Object obj, DefaultMutableTreeNode newNode) {
        DefaultMutableTreeNode parentNode = getParentNode(obj);
        // For a parent with three children the new node goes to index 3, or to index 0 when adding
        // at the beginning.
        int insertPosition = shouldAddInTheBeginning?0: parentNode.getChildCount();
        insertNodeInto(newNode, parentNode, insertPosition);
        // Signal a structure change when the root receives its first child.
        if (parentNode == getRoot() && parentNode.getChildCount() == 1) {
            nodeStructureChanged(parentNode);
        }
    }
    
    /**
     * Without a column list, all of the Row's columns are refreshed before the superclass update.
     */
    protected void updateNode(DefaultMutableTreeNode node) {
        Row row = (Row) node.getUserObject();
        columnModel.updateRow(row);
        super.updateNode(node);
    }

    protected DefaultMutableTreeNode createTreeNode(Object obj) {
    	// A null object gets a Row with no object, which the tree renderer leaves with default
    	// text and colors.
    	if (obj == null) {
    		return new DefaultMutableTreeNode(new Row(null, null));
    	}
    	Row row = columnModel.createRow(obj);
        return new DefaultMutableTreeNode(row);
	}
}
