/*
 * Holds a grid of ConditionalOperator cells under a list of ConditionSource columns for a JIDE
 * context-sensitive table. Once any column exists, column 0 is a NullColumnSource and each row's
 * cell 0 is a ConditionalOROperator; callers pass rows without that cell, and insertRow adds it.
 * Column inserts and removals edit the column list and every row together, so row lengths match
 * the column count, and then fire a structure change. Every cell reports ConditionSource as its
 * class and the one shared EditorContext, so the editor and renderer registered under that pair
 * serve all cells.
 */
package com.aldavio.rules.ui;

import com.indigo.utils.Log;
import com.jidesoft.converter.ConverterContext;
import com.jidesoft.grid.ContextSensitiveTableModel;
import com.jidesoft.grid.EditorContext;
import com.aldavio.rules.operator.conditionaloperator.ConditionalANDOperator;
import com.aldavio.rules.operator.conditionaloperator.ConditionalOROperator;
import com.aldavio.rules.operator.conditionaloperator.ConditionalOperator;
import com.aldavio.rules.source.ConditionSource;
import com.aldavio.rules.source.NullColumnSource;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

/**
 * Condition Table Model
 */
public class ConditionTableModel extends AbstractTableModel implements ContextSensitiveTableModel
{
	private static final long								serialVersionUID	= -4423202038935267680L;

	/**
	 * Column sources in model order; after the first insert, index 0 holds the NullColumnSource.
	 */
	private java.util.List<ConditionSource>	columns;

	/**
	 * One list per row, each as long as the column list, with cell i belonging to column i.
	 */
	private java.util.List<List<ConditionalOperator>>	rows;

	/**
	 * Returned for every cell by getEditorContextAt, and its name is used when logging.
	 */
	private final EditorContext								editorContext;

	public ConditionTableModel(final EditorContext editorContext)
	{
		this(null, null, editorContext);
	}

	public ConditionTableModel(java.util.List<java.util.List<ConditionalOperator>> rowData,
			java.util.List<ConditionSource> columnData, final EditorContext editorContext)
	{
		super();
		this.editorContext = editorContext;
		init(rowData, columnData);
	}

	/**
	 * Also serves clear(): with nulls it leaves both lists empty. Columns are set and fixed up
	 * before rows, so each copied row is padded to the final column count.
	 */
	private void init(java.util.List<java.util.List<ConditionalOperator>> rowData,
			java.util.List<ConditionSource> columnData)
	{
		// A copy, so the leading null source and later inserts stay out of the caller's list.
		columnData = (columnData == null) ? new ArrayList<ConditionSource>() : new ArrayList<ConditionSource>(columnData);
		setColumns(columnData);
		checkFirstCol();
		setRows(rowData);
	}

	public java.util.List<ConditionSource> getColumns()
	{
		return columns;
	}

	private void setColumns(java.util.List<ConditionSource> columns)
	{
		this.columns = columns;
	}

	public java.util.List<List<ConditionalOperator>> getRows()
	{
		return rows;
	}

	private void setRows(java.util.List<java.util.List<ConditionalOperator>> rows)
	{
		// Rows are rebuilt through addRow rather than stored as given, so each gains the
		// null-column cell and is padded or cut to the column count.
		this.rows = new ArrayList<List<ConditionalOperator>>();
		if (rows != null)
		{
			for (java.util.List<ConditionalOperator> row : rows)
			{
				addRow(row);
			}
		}
	}

	public EditorContext getEditorContext()
	{
		return editorContext;
	}

	public void addColumns(java.util.List<ConditionSource> columns)
	{
		// Appends after the last column; on an empty model, index 0 plus the null-column offset
		// puts the new cells after each row's cell 0.
		insertCols(getColumnCount(), columns);
	}

	public void addColumn(ConditionSource column)
	{
		java.util.List<ConditionSource> columns = new ArrayList<ConditionSource>(1);
		columns.add(column);
		insertCols(getColumnCount(), columns);
	}

	public void insertColumn(int index, ConditionSource column)
	{
		java.util.List<ConditionSource> columns = new ArrayList<ConditionSource>(1);
		columns.add(column);
		insertCols(index, columns);
	}

	public void insertCols(int index, java.util.List<ConditionSource> columns)
	{
		// The index counts the null column as 0.
		// Rows built while no columns existed already hold the null column's cell at 0.
		int offset = (getColumnCount() == 0) ? 1 : 0;
		getColumns().addAll(index, columns);

		// Update each row in the table to accommodate the new
		// column(s)
		for (java.util.List<ConditionalOperator> row : getRows())
		{
			for (int i = 0; i < columns.size(); i++)
			{
				// Example: with no columns and a row [OR], inserting A and B at 0 adds cells at 1
				// and 2, giving [OR, AND, AND], and checkFirstCol then makes the columns [Null, A,
				// B].
				row.add(index + offset + i, new ConditionalANDOperator());
			}
		}

		checkFirstCol();
		fireTableStructureChanged();
	}

	private void checkFirstCol()
	{
		// Always need to have a NullColumnSource in the first column
		if (getColumnCount() > 0
				&& !(getColumnAt(0) instanceof NullColumnSource))
		{
			getColumns().add(0, new NullColumnSource());
		}
	}

	public void removeColumns(int[] index)
	{
		if (index == null || index.length == 0)
			return;

		// Removing as many columns as exist, such as [0, 1, 2] on [Null, A, B], empties the whole
		// model, rows included.
		if (index.length == getColumnCount())
		{
			clear();
			return;
		}

		// The first column is never removed; later indices shift down by the
		// number of columns already removed
		int successCount = 0;
		for (int i = 0; i < index.length; i++)
		{
			// Indices must be ascending. Example: [0, 2, 3] on [Null, A, B, C] skips 0, removes B
			// at 2, then C at 3 - 1 = 2, leaving [Null, A].
			if (index[i] - successCount > 0)
			{
				getColumns().remove(index[i] - successCount);
				successCount++;
			}
		}
		// Update each row in the table
		for (java.util.List<ConditionalOperator> row : getRows())
		{
			// The same skipping and shifting is repeated per row, so each row loses the same
			// positions as the column list.
			int successCount1 = 0;
			for (int i = 0; i < index.length; i++)
			{
				if (index[i] - successCount1 > 0)
				{
					row.remove(index[i] - successCount1);
					successCount1++;
				}
			}
		}
		// With only the null column left the rows carry no conditions, so the model is reset to
		// empty.
		if (getColumnCount() <= 1)
			clear();

		fireTableStructureChanged();
	}

	public void removeColumn(int index)
	{
		removeColumns(new int[] { index });
	}

	public void addRow(java.util.List<ConditionalOperator> row)
	{
		insertRow(getRowCount(), row);
	}

	public void insertRow(int index, java.util.List<ConditionalOperator> row)
	{
		// Example: columns [Null, A, B] and row [x] give [OR, x, AND]; a null row gives [OR, AND,
		// AND], and cells beyond the column count are dropped. With no columns the row is just
		// [OR].
		java.util.List<ConditionalOperator> newRow = new ArrayList<ConditionalOperator>(
				getColumnCount());
		// For the null column
		newRow.add(new ConditionalOROperator());
		for (int i = 1; i < getColumnCount(); i++)
		{
			if (row != null && i <= row.size())
				newRow.add(row.get(i - 1));
			else
				newRow.add(new ConditionalANDOperator());
		}

		// An index below the row count shifts that row and the rest down by one.
		if (index == getRowCount())
			getRows().add(newRow);
		else
			getRows().add(index, newRow);
		fireTableRowsInserted(index, index);
	}

	public void removeRows(int[] index)
	{
		int rowRemoved = 0;
		if (index != null && index.length > 0)
		{
			// Indices shift down by the number of rows already removed
			for (int i = 0; i < index.length; i++, rowRemoved++)
			{
				// Rows go one at a time with a deletion event each, so listeners see indices that
				// are valid at that moment.
				getRows().remove(index[i] - rowRemoved);
				fireTableRowsDeleted(index[i] - rowRemoved, index[i] - rowRemoved);
			}
		}
	}

	public void removeRow(int index)
	{
		removeRows(new int[] { index });
	}

	// table model methods
	@Override
	public int getRowCount()
	{
		return getRows().size();
	}

	@Override
	public int getColumnCount()
	{
		return getColumns().size();
	}

	@Override
	public ConditionalOperator getValueAt(int rowIndex, int columnIndex)
	{
		try
		{
			List<ConditionalOperator> row = getRows().get(rowIndex);
			// Out-of-range indices are caught, logged and answered with null.
			return (row.get(columnIndex));
		}
		catch (Exception e)
		{
			logError("getValueAt", e);
		}
		return null;
	}

	/**
	 * First column is not editable. All the others are.
	 */
	@Override
	public boolean isCellEditable(int rowIndex, int columnIndex)
	{
		if (columnIndex != 0)
			return true;
		return false;
	}

	@Override
	public void setValueAt(Object newValue, int rowIndex, int columnIndex)
	{
		try
		{
			// Values of any other type, null included, are ignored and no event is fired.
			if (newValue != null && newValue instanceof ConditionalOperator)
			{
				getRows().get(rowIndex).set(columnIndex, (ConditionalOperator) newValue);
				fireTableCellUpdated(rowIndex, columnIndex);
			}
		}
		catch (Exception e)
		{
			logError("setValueAt", e);
		}
	}

	public ConditionSource getColumnAt(int columnIndex)
	{
		try
		{
			return getColumns().get(columnIndex);
		}
		catch (Exception e)
		{
			logError("getColumnAt", e);
		}
		return null;
	}

	public ConverterContext getConverterContextAt(int rowIndex, int columnIndex)
	{
		return null;
	}

	public EditorContext getEditorContextAt(int rowIndex, int columnIndex)
	{
		return getEditorContext();
	}

	/**
	 * Every cell claims ConditionSource as its class, which is the key the panel registers its
	 * editor and renderer under.
	 */
	public Class<?> getCellClassAt(int rowIndex, int columnIndex)
	{
		return ConditionSource.class;
	}

	@Override
	public String getColumnName(int column)
	{
		// Unlike getColumnAt, an out-of-range index here is not caught.
		return getColumns().get(column).toString();
	}

	public void clear()
	{
		// Resets to no columns and no rows; the structure event makes the table drop its columns.
		init(null, null);
		fireTableStructureChanged();
	}

	private void logError(String methodName, Throwable error)
	{
		// Logs under this class name with the editor context's name, which ties the entry to one
		// panel instance.
		Log.error(getClass().getName(), methodName, getEditorContext().getName(),
				error);
	}
}
