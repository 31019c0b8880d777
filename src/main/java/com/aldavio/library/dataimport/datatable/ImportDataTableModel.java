/*
 * Table model for imported data in which column 0 carries the whole row object as a header column
 * and each later column maps to a ColumnDescriptor at index minus one. Rows come from an
 * ImportSourceData, and both the descriptors and the source can be swapped as a pair or columns
 * alone. Every mutating method re-posts itself to the Swing event thread when called elsewhere,
 * then fires the matching table events. Cells are stored as strings through setValueAt and
 * converted on read to the descriptor's type.
 */
package com.aldavio.library.dataimport.datatable;

import com.indigo.utils.StringUtils;
import com.jidesoft.grid.AbstractMultiTableModel;
import com.aldavio.library.dataimport.configuration.beans.ColumnDescriptor;
import com.aldavio.library.dataimport.configuration.beans.IRowData;
import com.aldavio.library.dataimport.configuration.beans.ImportSourceData;

import java.awt.EventQueue;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang.math.NumberUtils;

public class ImportDataTableModel extends AbstractMultiTableModel
{
	private static final long serialVersionUID = 1L;
	/**
	 * Used by the no-arg constructor and as the column count when no descriptors are held.
	 */
	public static final int DEFAULT_INIT_COLUMN_COUNT = 20;

	private List<ColumnDescriptor> columnDescriptors = new ArrayList<ColumnDescriptor>();
	/**
	 * Null until updateTable supplies data; while null, row methods do nothing and the row count
	 * is 0.
	 */
	private ImportSourceData sourceData;


	public ImportDataTableModel() {
		this(DEFAULT_INIT_COLUMN_COUNT);
	}

	/**
	 * Create a table model with the given number of initial columns.
	 */
	public ImportDataTableModel(int initialColumnCount)
	{
	    // Names are one-based while indices are zero-based: a count of 3 gives "Column 1" to
	    // "Column 3" with indices 0 to 2.
	    for (int index = 0; index < initialColumnCount; index++) {
            final ColumnDescriptor descriptor = 
                new ColumnDescriptor(MessageFormat.format("Column {0}", index + 1));
            descriptor.setColumnIndex(index);
            columnDescriptors.add(descriptor);
        }
	}


	/**
	 * Returns copies so callers can edit them and pass them back through updateColumns without
	 * touching the held descriptors.
	 */
	public List<ColumnDescriptor> getTableColumnDescriptors()
	{
		List<ColumnDescriptor> copies = new ArrayList<ColumnDescriptor>();

		if (columnDescriptors != null)
		{
			for (ColumnDescriptor descriptor: columnDescriptors) { copies.add(descriptor.copy()); }
		}

		return copies;
	}

	public void updateTable(final List<ColumnDescriptor> newDescriptors, final ImportSourceData newSourceData)
	{
		// Off the event thread the call is re-queued and returns at once, so the change is visible
		// only after the queued run.
		if (!EventQueue.isDispatchThread())
		{
			EventQueue.invokeLater(new Runnable() {
				@Override
				public void run() { updateTable(newDescriptors, newSourceData); }});
			return;
		}

		// The held list is emptied before being replaced, so callers must pass a different list
		// object, such as the copies from getTableColumnDescriptors.
		if (columnDescriptors != null) columnDescriptors.clear();
		// The previous source data is cleaned up before it is replaced.
		if (sourceData != null) sourceData.cleanUp();

		this.columnDescriptors = newDescriptors;
		this.sourceData = newSourceData;

		// Structure change first so listeners rebuild columns, then a data change for the new
		// rows.
		updateTableStructure();
	}


	public void updateColumns(final List<ColumnDescriptor> newDescriptors)
	{
		if (!EventQueue.isDispatchThread())
		{
			EventQueue.invokeLater(new Runnable() {
				@Override
				public void run() { updateColumns(newDescriptors); }});
			return;
		}

		if (columnDescriptors != null) columnDescriptors.clear();

		this.columnDescriptors = newDescriptors;

		updateTableStructure();
	}

	public void clear ()
	{
		if (!EventQueue.isDispatchThread())
		{
			EventQueue.invokeLater(new Runnable() { @Override public void run() {clear(); }});
			return;
		}

		if (sourceData == null) return;

		sourceData.cleanUp();
		fireTableDataChanged();
	}

	public void addRow ()
	{
		if (!EventQueue.isDispatchThread())
		{
			EventQueue.invokeLater(new Runnable() { @Override public void run() {addRow(); }});
			return;
		}

		if (sourceData == null) return;

		sourceData.addRow();
		fireTableDataChanged();
	}

	public void removeRow(final int rowIndex)
	{
		if (!EventQueue.isDispatchThread())
		{
			EventQueue.invokeLater(new Runnable() { @Override public void run() {removeRow(rowIndex); }});
			return;
		}

		if (sourceData == null) return;

		sourceData.removeRow(rowIndex);
		// Only the single removed row index is reported to listeners.
		fireTableRowsDeleted(rowIndex, rowIndex);
	}

	public void removeRows (final int... rows)
	{
		// Checked before the thread hop so a null array is never queued.
		if (rows == null) return;

		if (!EventQueue.isDispatchThread())
		{
			EventQueue.invokeLater(new Runnable() { @Override public void run() {removeRows(rows); }});
			return;
		}

		if (sourceData == null) return;

		sourceData.removeRows(rows);

		// A full data change is fired because the removed rows need not be contiguous.
		fireTableDataChanged();
	}

	public List<IRowData<?>> getData()
	{
		return sourceData == null ? new ArrayList<IRowData<?>>() : sourceData.getData();
	}

	public Set<String> getColumnNames ()
	{
		// Keeps descriptor order and drops duplicate names.
		Set<String> columnNames = new LinkedHashSet<String>();

		if (columnDescriptors == null || columnDescriptors.isEmpty()) return columnNames;

		for (ColumnDescriptor descriptor : columnDescriptors) { columnNames.add(descriptor.getColumnName()); }

		return columnNames;
	}

	@Override
	public int getRowCount()
	{
		return sourceData == null ? 0 : sourceData.size();
	}

	@Override
	public int getColumnCount()
	{
	    if (columnDescriptors == null) {
	        // HACK: Return 21 for the first column plus twenty "default" columns.
	        return 1 + DEFAULT_INIT_COLUMN_COUNT;
	    }
	    
        int count = columnDescriptors.size();
        
	    return 1 + count;  // column 0 holds the row data
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex)
	{
		// Out-of-range rows, or no source data, give an empty cell.
		final IRowData<?> rowData = getBeanAtRow(rowIndex);
		if (rowData == null) return null;

		Object cellValue = null;

		switch (columnIndex)
		{
			case 0:
				cellValue = rowData;
				break;

			default:
				// Shifted by one because column 0 holds the row object; table column 1 reads
				// descriptor 0.
				final ColumnDescriptor column = getColumnDescriptor(columnIndex - 1);
				final String columnName = column.getColumnName();
				cellValue = getValueByType(rowData.getValue(columnName), column.getType());
				break;
		}

		return cellValue;
	}

	@Override
	public String getColumnName(int columnIndex)
	{
		if (columnIndex == 0) return " ";

		// Without descriptors the raw index is used, so column 1 shows "Column 1", matching the
		// constructor's default names.
		if (columnDescriptors == null) return MessageFormat.format("Column {0}", columnIndex);

		final ColumnDescriptor descriptor = getColumnDescriptor(columnIndex - 1);
		if (descriptor == null) return "<unknown>";

		return descriptor.getColumnDisplayName();
	}

	@Override
	public Class<?> getColumnClass(int columnIndex)
	{
		if (columnIndex == 0) return IRowData.class;

		final ColumnDescriptor descriptor = getColumnDescriptor(columnIndex - 1);
		// Columns without a descriptor are typed as String.
		if (descriptor == null) return String.class;
		
 		return descriptor.getType();
	}

	@Override
	public boolean isCellEditable(int rowIndex, int columnIndex) { return true; }

	@Override
	public void setValueAt(Object newValue, int rowIndex, int columnIndex)
	{
		// Null values and the row-object column are ignored; other values are stored as text, so
		// Double 2.5 becomes "2.5" and is read back as a Double.
		if (newValue == null || columnIndex == 0) return;

		IRowData<?> rowData = getBeanAtRow(rowIndex);
		if (rowData == null) return;

		final ColumnDescriptor descriptor = getColumnDescriptor(columnIndex - 1);
		if (descriptor == null) return;
		
		final String columnName = descriptor.getColumnName();
		rowData.setValue(columnName, newValue.toString());
	}

	@Override
	public int getColumnType(int columnIndex)
	{
		// Only column 0 is the header column, matching its use as the row object.
		return (columnIndex == 0) ? HEADER_COLUMN : REGULAR_COLUMN;
	}

	@Override
	public int getTableIndex(int columnIndex)
	{
		// All columns belong to the single table 0.
		return 0;
	}

	protected final void updateTableStructure()
	{
		fireTableStructureChanged();
		fireTableDataChanged();
	}

	protected IRowData<?> getBeanAtRow (int rowIndex)
	{
		return (sourceData == null) ? null :  sourceData.getBeanAtRow(rowIndex);
	}

	protected ColumnDescriptor getColumnDescriptor (int columnIndex)
	{
		if (columnDescriptors == null) return null;
		// Negative or too-large indices give null rather than throwing.
		return (columnIndex >= 0 && columnDescriptors.size() > columnIndex) ? columnDescriptors.get(columnIndex) : null;
	}

	protected Object getValueByType(String value, Class<?> type) {
		// Null or empty text is returned unchanged, so blank cells are not parsed.
		if (StringUtils.isNullOrEmpty(value))
		{
			return value;
		}
		if (type == Double.class)
		{
			// "3.5" becomes 3.5 here and "42" becomes 42 below; non-numeric text throws
			// NumberFormatException.
			return NumberUtils.createDouble(value);
		}
		else if (type == Integer.class)
		{
			return Integer.valueOf(value);
		}

		return value;
	}
}
