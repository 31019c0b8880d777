package com.aldavio.library.ui.table.tree;

import com.aldavio.library.ui.table.Column;
import com.aldavio.library.ui.table.Row;

/**
 * Column that holds the tree of a tree table; normally used as the
 * first column.
 * 
 * Its type is TreeTableModel.
 */
public class TreeColumn extends Column {
	
	public TreeColumn(String name) {
		this(name, name);
	}
	
	public TreeColumn(String key, String name) {
		// The column class is TreeTableModel, which marks this column as the tree column by its
		// type.
		super(key, name, TreeTableModel.class, true);
	}
	
	/**
	 * Returns the object's text, or null when the row has no object.
	 */
	public Object getValue(Row row) {
		Object obj = row.getObject();
		return obj != null? obj.toString(): null;
	}
}
