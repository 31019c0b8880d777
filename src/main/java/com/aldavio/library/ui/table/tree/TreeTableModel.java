package com.aldavio.library.ui.table.tree;

import javax.swing.tree.TreeModel;

/**
 * TreeTableModel is same as TreeModel with addition of columns
 * information. So see javadoc for TreeModel as well.
 */
 
public interface TreeTableModel extends TreeModel {
		
	public int getColumnCount();

	public String getColumnName(int column);

	public Class getColumnClass(int column);
	
	/**
	 * node is a tree node of this model, not a row index. Its row position depends on which nodes
	 * are expanded.
	 */
	public Object getValueAt(Object node, int column);

	public boolean isCellEditable(Object node, int column);

	public void setValueAt(Object aValue, Object node, int column);
}
