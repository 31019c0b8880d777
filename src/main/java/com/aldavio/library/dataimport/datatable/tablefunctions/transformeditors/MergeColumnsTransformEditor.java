/*
 * Lets the user edit a list of merge directives, each joining two or more source columns with a
 * separator into one target column. The table is split in two: a row header with a delete button
 * and a main table with the source, separator and target cells. The inner table model keeps no
 * rows of its own: each read and write is a static call on DataTransformRepository, and its
 * mutators re-post themselves to the event dispatch thread when called from any other thread.
 * createCustomComponents must run before initializeCustomComponents, which loads the import
 * options' merge configs into that store, and updateDataImportOptions writes the rows back keyed
 * by target field. Cell edits are checked as they are set, and validateDataRows gates both adding
 * rows and the final input check.
 */
package com.aldavio.library.dataimport.datatable.tablefunctions.transformeditors;

import com.indigo.utils.Log;
import com.indigo.utils.StringUtils;
import com.jidesoft.converter.ConverterContext;
import com.jidesoft.converter.EnumConverter;
import com.jidesoft.converter.ObjectConverterManager;
import com.jidesoft.grid.AbstractMultiTableModel;
import com.jidesoft.grid.CellEditorFactory;
import com.jidesoft.grid.CellEditorManager;
import com.jidesoft.grid.EditorContext;
import com.jidesoft.grid.EnumCellEditor;
import com.jidesoft.grid.SortableTableModel;
import com.jidesoft.grid.TableScrollPane;
import com.aldavio.library.dataimport.common.ui.MessageAlerts;
import com.aldavio.library.dataimport.common.ui.UIMethods;
import com.aldavio.library.dataimport.common.ui.UIProperties;
import com.aldavio.library.dataimport.common.ui.table.AbstractDeleteRowButtonEditor;
import com.aldavio.library.dataimport.common.ui.table.ButtonCellRenderer;
import com.aldavio.library.dataimport.common.util.Delimiter;
import com.aldavio.library.dataimport.common.util.StringMethods;
import com.aldavio.library.dataimport.configuration.configdata.MergeColumnConfig;
import com.aldavio.library.dataimport.configuration.configdata.MergeColumnsConfig;
import com.aldavio.library.dataimport.datatable.ImportDataTableComponent;
import com.aldavio.library.dataimport.datatable.columnproviders.AbstractTargetColumnProvider;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.CellEditor;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

/**
 * A custom data transformation UI for the Merge Columns function.
 */
public class MergeColumnsTransformEditor extends AbstractDataTransformEditor {
	private static final String EDITOR_NAME = DataTransformType.MERGE_COLUMNS.getDisplayName();

	/**
	 * Model indices count the delete column as 0, but the main table shows only the regular
	 * columns, so each *_MAIN_TABLE index is one lower: source is main-table column 0, separator 1
	 * and target 2.
	 */
	private static final int DELETE_COLUMN = 0, SOURCE_COLUMN = 1, SOURCE_COLUMN_MAIN_TABLE = DELETE_COLUMN, SEPARATOR_COLUMN = 2,
		SEPARATOR_COLUMN_MAIN_TABLE = SEPARATOR_COLUMN - 1, TARGET_COLUMN = 3, TARGET_COLUMN_MAIN_TABLE = TARGET_COLUMN - 1;
	
	/**
	 * These UI fields stay null until createCustomComponents assigns them, so the methods that use
	 * them depend on it having run.
	 */
	private MergeColumnsTableModel tableModel;
	private TableScrollPane scrollPane;
	private JTable rowHeaderTable, mainTable;
	/**
	 * Created in registerTableComponents and read by the table model to supply the separator
	 * column's converter and editor contexts.
	 */
	protected EnumConverter delimConverter;
	
	/**
	 * Constructor.
	 * 
	 * @param columnProvider - provider for the target columns
	 * @param dataTable - a reference to the data table component 
	 */
	public MergeColumnsTransformEditor(AbstractTargetColumnProvider columnProvider, ImportDataTableComponent dataTable) {
		super(EDITOR_NAME, columnProvider, dataTable);
	}
	
	@Override
	protected DataTransformType getType() {
		return DataTransformType.MERGE_COLUMNS;
	}
	
	@Override
	public Container getEditorContentPanel() {
		JPanel content = new JPanel(new BorderLayout(2, 2));
		content.add(scrollPane, BorderLayout.CENTER);
		return content;
	}

	@Override
	public void initializeCustomComponents() {
		//Set the cell editor on the Source column.
		TableColumnModel tcm = mainTable.getColumnModel();
		// Source is main-table column 0 (model column 1) because the delete column lives in the
		// row header table.
		TableColumn column = tcm.getColumn(SOURCE_COLUMN_MAIN_TABLE);
		column.setCellEditor(createMultiValueSourceColumnEditor());
		
		// The multi-value source editor is installed even without import options; only loading the
		// rows is skipped.
		if( importOptions == null ) {
			return;
		}
		
		//Fill out the table.
		MergeColumnsConfig mergeColumnsConfig = importOptions.getMergeColumnsConfig();
		// With options but no merge config, rows left from earlier editing are cleared so the
		// table matches the options.
		if( mergeColumnsConfig == null ) {
			tableModel.clearData();
			return;
		}

		Map<String, MergeColumnConfig> configs = mergeColumnsConfig.getMergeConfigs();
		List<MergeColumnConfig> configsList = new ArrayList<MergeColumnConfig>();
		// Only the map's values are used, and rows come back in the map's iteration order.
		for( MergeColumnConfig config : configs.values() ) {
			configsList.add(config);
		}
		
		// setData may be re-queued on the event thread, so the rows can appear after this method
		// has returned.
		tableModel.setData(configsList);
	}

	@Override
	public void updateDataImportOptions() {
		if( importOptions == null ) {
			return;
		}
		
		// A new config replaces whatever the options held, so rows removed in the table are
		// dropped from the options as well.
		MergeColumnsConfig mergeColumnsConfig = new MergeColumnsConfig();
		List<MergeColumnConfig> configs = tableModel.getData();
		Map<String, MergeColumnConfig> configsMap = new LinkedHashMap<String, MergeColumnConfig>();
		for( MergeColumnConfig config : configs ) {
			// Rows are keyed by target field in a LinkedHashMap. If two rows share a target, the
			// later row's config replaces the earlier one while the key keeps its first position.
			// For example, targets A, B, A give two entries, with A holding the third row.
			configsMap.put(config.getTargetField(), config);
		}
		
		mergeColumnsConfig.setMergeConfigs(configsMap);
		importOptions.setMergeColumnsConfig(mergeColumnsConfig);
	}

	@Override
	public void clearEditorConfigs() {
		// Stopping the active cell editor first pushes any pending value into the current rows
		// before they are cleared.
		commitEdits();
		tableModel.clearData();
	}

	@Override
	public void commitEdits() {
		UIMethods.stopEditing(scrollPane);
	}

	@Override
	protected void createCustomComponents() {
		tableModel = new MergeColumnsTableModel();
		scrollPane = createScrollPane(tableModel, false);
		mainTable = scrollPane.getMainTable();
		rowHeaderTable = scrollPane.getRowHeaderTable();
		// Must come after the assignments above, because registerTableComponents and
		// updateColumnWidths read rowHeaderTable and mainTable.
		registerTableComponents();
	}
	
	@Override
	protected AbstractTableModel getTableModel() {
		return tableModel;
	}

	@Override
	protected int[] getSelectedRows() {
		return scrollPane.getSelectedRows();
	}

	@Override
	protected void addRow() {
		// Committing the open edit first lets validation see the value the user just entered.
		commitEdits();
		// A new blank row is added only when every existing row passes validation; otherwise the
		// message is shown and nothing is added.
		String error = tableModel.validateDataRows();
		if( StringUtils.isNullOrEmpty(error) ) {
			tableModel.addRow();
		} else {
			showValidationError(error);
		}
	}

	@Override
	protected void removeRowsImpl(int... selectedRows) {
		commitEdits();
		tableModel.removeRows(selectedRows);
	}
	
	@Override
	protected void clearRowsImpl() {
		commitEdits();
		tableModel.clearData();
	}

	@Override
	public List<String> validateUserInput() {
		// Null signals valid input; a non-empty message is returned as a one-element list.
		String error = tableModel.validateDataRows();
		if( StringUtils.isNullOrEmpty(error) ) {
			return null;
		}

		List<String> errors = new ArrayList<String>();
		errors.add(error);
		return errors;
	}

	@Override
	protected void registerTableComponents() {
		super.registerTableComponents();

		// Row-header column 0 is the model's delete column, drawn as an icon button and handled by
		// DeleteMergeColumnsRowEditor.
		TableColumn column = rowHeaderTable.getColumnModel().getColumn(DELETE_COLUMN);
		column.setCellRenderer(new ButtonCellRenderer(UIProperties.IMAGES.DELETE_ICON));
		column.setCellEditor(new DeleteMergeColumnsRowEditor());
		
		//Register a custom editor for the Separator column.
		List<String> strings = new ArrayList<String>();
		// Display strings come from each Delimiter's toString in values() order, so they pair
		// one-to-one with the enum constants passed alongside.
		for (Delimiter delim : Delimiter.values()) {
			strings.add(delim.toString());
		}

		delimConverter = new EnumConverter("Delimiter", Delimiter.class, Delimiter.values(), strings.toArray(new String[] {}));
		// The converter is registered globally under its type and context. The model returns that
		// context, plus an EditorContext built from the converter's name, for the separator
		// column, and that is how those cells get the EnumCellEditor below.
		ObjectConverterManager.registerConverter(delimConverter.getType(), delimConverter, delimConverter.getContext());

		// The factory builds a new EnumCellEditor each time the manager asks, all sharing
		// delimConverter.
		CellEditorManager.registerEditor(delimConverter.getType(), new CellEditorFactory() {
			public CellEditor create() {
				return new EnumCellEditor(delimConverter);
			}
		}, new EditorContext(delimConverter.getName()));
		
		updateColumnWidths();
	}
	
	/**
	 * Update the column widths.
	 */
	private void updateColumnWidths() {
		TableColumnModel tcm = rowHeaderTable.getColumnModel();
		TableColumn column = tcm.getColumn(DELETE_COLUMN);
		// The delete column is capped at the icon width plus 12 pixels, e.g. 28 for a 16-pixel
		// icon.
		int maxWidth = UIProperties.IMAGES.DELETE_ICON.getIconWidth() + 12;
		UIMethods.setMaxColumnWidth(column, maxWidth);

		tcm = mainTable.getColumnModel();
		column = tcm.getColumn(SOURCE_COLUMN_MAIN_TABLE);
		column.setPreferredWidth(100);
		
		column = tcm.getColumn(SEPARATOR_COLUMN_MAIN_TABLE);
		column.setPreferredWidth(100);
		
		column = tcm.getColumn(TARGET_COLUMN_MAIN_TABLE);
		column.setPreferredWidth(100);
	}

	/**
	 * Editor to delete a Merge Columns directive.
	 */
	private class DeleteMergeColumnsRowEditor extends AbstractDeleteRowButtonEditor {
		private static final long serialVersionUID = 1L;
		/**
		 * Joins the outer CLASS_NAME and this class's simple name with '#', used as the source
		 * name in log warnings.
		 */
		private final String INNER_CLASS_NAME = MessageFormat.format("{0}#{1}", CLASS_NAME, getClass().getSimpleName());

		public DeleteMergeColumnsRowEditor() {
			super(UIProperties.IMAGES.DELETE_ICON);
		}
		
		@Override
		protected Component getParentComponent() {
			return scrollPane;
		}

		@Override
		protected String getConfirmationMessage() {
			// rowIndex is zero-based, so the message adds one: rowIndex 0 reads as Row 1.
			return MessageFormat.format("Are you sure you want to delete the Merge Columns directive at Row {0}?", rowIndex + 1);
		}
		
		@Override
		protected void startDeletionProcess() {
			// Ends any main-table edit and selects the target row so it is highlighted during
			// deletion; completeDeletionProcess clears that selection again.
			UIMethods.stopEditing(mainTable);
			mainTable.getSelectionModel().addSelectionInterval(rowIndex, rowIndex);
		}

		@Override
		protected void completeDeletionProcess() {
			mainTable.getSelectionModel().removeSelectionInterval(rowIndex, rowIndex);
		}

		@Override
		protected void removeRow(TableModel model) {
			// With a sorting wrapper, the view row is mapped to the stored row through
			// getActualRowAt before removal. For example, if sorting shows the third stored row
			// first, view row 0 removes stored row 2.
			if( model instanceof SortableTableModel ) {
				SortableTableModel sortedModel = (SortableTableModel)model;
				((MergeColumnsTableModel)sortedModel.getActualModel()).removeRow(sortedModel.getActualRowAt(rowIndex));
			} else if( model instanceof MergeColumnsTableModel ) {
				((MergeColumnsTableModel)model).removeRow(rowIndex);
			} else {
				// Any other model type is left unchanged; the attempt is only logged.
				Log.warning(INNER_CLASS_NAME, "removeRow", "Unable to delete row - model is of type: {0}", new Object[] {model.getClass().getName()});
			}
		}
	}

	/**
	 * Table model for the Merge Columns directives.
	 */
	private class MergeColumnsTableModel extends AbstractMultiTableModel {
		private static final long serialVersionUID = 1L;
		
		/**
		 * Column names in model order; the first is a blank header for the delete-button column.
		 */
		private final String[] COLUMNS = new String[] {
			" ",
			"Source",
			"Separator",
			"Target"
		};

		/**
		 * Get the configuration data.
		 * 
		 * @return List<MergeColumnConfig>
		 */
		public List<MergeColumnConfig> getData() {
			// Rows live in DataTransformRepository; this model only forwards to it.
			return DataTransformRepository.getMergeColumnConfigs();
		}

		/**
		 * Set the configuration data.
		 * 
		 * @param newConfigs
		 */
		public void setData(final List<MergeColumnConfig> newConfigs) {
			// Off the event thread, the call is re-queued with the same list and returns at once,
			// so repository changes and table events happen only on the event thread.
			if( !EventQueue.isDispatchThread() ) {
				EventQueue.invokeLater(new Runnable() {
					@Override
					public void run() {
						setData(newConfigs);
					}
				});
				
				return;
			}
			
			DataTransformRepository.setMergeColumnMappings(newConfigs);
			// A full data-changed event is fired, since the whole row set may differ.
			fireTableDataChanged();
		}
		
		/**
		 * Add a row to the Merge Columns directives.
		 */
		public void addRow() {
			if( !EventQueue.isDispatchThread() ) {
				EventQueue.invokeLater(new Runnable() {
					@Override
					public void run() {
						addRow();
					}
				});
				
				return;
			}

			// The repository creates the blank config; the model only notifies listeners.
			DataTransformRepository.addMergeColumnConfig();
			fireTableDataChanged();
		}
		
		/**
		 * Remove a row from the Merge Columns directives.
		 * 
		 * @param rowIndex
		 */
		public void removeRow(final int rowIndex) {
			if( !EventQueue.isDispatchThread() ) {
				EventQueue.invokeLater(new Runnable() {
					@Override
					public void run() {
						removeRow(rowIndex);
					}
				});
				
				return;
			}
			
			// A deletion event fires only when the repository reports success, so an index it
			// rejects leaves listeners untouched.
			boolean success = DataTransformRepository.removeMergeColumnConfig(rowIndex);
			if(success) {
				fireTableRowsDeleted(rowIndex, rowIndex);
			}
		}
		
		/**
		 * Remove rows from the Merge Columns directives.
		 * 
		 * @param rows
		 */
		public void removeRows(final int... rows) {
			if( !EventQueue.isDispatchThread() ) {
				EventQueue.invokeLater(new Runnable() {
					@Override
					public void run() {
						removeRows(rows);
					}
				});
				
				return;
			}
			
			// Several rows may go at once, so one full data-changed event is fired rather than
			// per-row deletions.
			DataTransformRepository.removeMergeColumnConfigs(rows);
			fireTableDataChanged();
		}

		/**
		 * Clear the configuration data.
		 */
		public void clearData() {
			if( !EventQueue.isDispatchThread() ) {
				EventQueue.invokeLater(new Runnable() {
					@Override
					public void run() {
						clearData();
					}
				});
				
				return;
			}
			
			DataTransformRepository.clearMergeColumnMappings();
			fireTableDataChanged();
		}
		
		/**
		 * Validate the data in each row.
		 * 
		 * @return String (error message, or null or empty if valid)
		 */
		public String validateDataRows() {
			return DataTransformRepository.validateMergeColumnMappings();
		}

		/**
		 * Method for getting the number of rows in the table.
		 */
		public int getRowCount() {
		    // The row count is read from the repository on every call, so the table always sees
		    // its current size.
		    return DataTransformRepository.getMergeColumnMappingsCount();
		}

		/**
		 * Method for getting the number of columns in the table.
		 */
		public int getColumnCount() {
		    return COLUMNS.length;
		}

		/**
		 * Method for getting the value of a particular cell in the table.
		 */
		public Object getValueAt(int rowIndex, int columnIndex) {
			//Safety check, just in case.
			MergeColumnConfig config = DataTransformRepository.getMergeColumnConfig(rowIndex);
			// A row index with no config shows as an empty cell.
			if( config == null ) {
				return null;
			}
			
			switch (columnIndex) {
				case SOURCE_COLUMN:
					return config.getSourceColumns();
					
				case SEPARATOR_COLUMN:
					// The stored separator is shown as its matching Delimiter; setValueAt stores
					// getDelimiter() back, so the value converts both ways.
					return Delimiter.fromDelimiterCharacter(config.getSeparator());
	
				case TARGET_COLUMN:
					return config.getTargetField();
			}

			// The delete column and any unknown index fall through to null.
			return null;
		}

		/**
		 * Method for getting the column name of a particular column.
		 */
		public String getColumnName(int column) {
		    return COLUMNS[column];
		}
		
        /**
         * Method for getting the column class of a particular column.
         */
		public Class<?> getColumnClass(int columnIndex) {
        	switch(columnIndex) {
	        	case DELETE_COLUMN:
	        		return MergeColumnConfig.class;
	        		
	        	case SOURCE_COLUMN:
        			return List.class;
					
				case SEPARATOR_COLUMN:
					// Reporting Delimiter here is what ties this column to the converter and
					// editor registered under that type.
					return Delimiter.class;
					
				default:
					return String.class;
			}
		}

		/**
		 * Method for checking if a particular cell in the table is editable.
		 */
        public boolean isCellEditable(int rowIndex, int columnIndex) {
            // Every cell is editable, the delete column included, because the delete button acts
            // through that column's cell editor.
            return true;
        }

		/**
		 * Method for setting the value of a particular cell in the table.
		 */
		public void setValueAt(Object newValue, int rowIndex, int columnIndex) {
			//Skip setting the values on the Delete column or if the new value is null.
			if( newValue == null || columnIndex == DELETE_COLUMN ) {
				return;
			}

			MergeColumnConfig config = DataTransformRepository.getMergeColumnConfig(rowIndex);
			if( config == null ) {
				return;
			}
			
			switch (columnIndex) {
				case SOURCE_COLUMN:
					// The multi-value editor's result is read through toString and split on commas
					// by validateSource.
					String editorValue = newValue.toString();
					// A null from validateSource means the user has already been told, and the
					// stored sources stay as they were.
					List<String> selectedColumns = validateSource(editorValue, rowIndex);
					if(selectedColumns == null) {
						//The selection was invalid.
						return;
					}
					
					config.setSourceColumns(selectedColumns);
					break;
					
				case SEPARATOR_COLUMN:
					// The cast relies on the separator cell's EnumCellEditor returning a
					// Delimiter.
					Delimiter delimiter = (Delimiter)newValue;
					config.setSeparator(delimiter.getDelimiter());
					break;
					
				case TARGET_COLUMN:
					String candidateTarget = getSelectedValue(newValue);
					if(candidateTarget == null) {
						//No valid selection.
						return;
					}

					// A rejected or declined target leaves the previous target in place.
					boolean validTarget = validateTarget(candidateTarget, rowIndex);
					if(validTarget) {
						config.setTargetField(candidateTarget);
					}
					break;
			}
		}

		@Override
		public int getColumnType(int columnIndex) {
			//The Delete column is a header column; all others are regular columns.
			return columnIndex <= DELETE_COLUMN ? 1 : 0;
		}

		@Override
		public int getTableIndex(int columnIndex) {
			// All columns belong to table index 0.
			return 0;
		}
		
		@Override
		public ConverterContext getConverterContextAt(int row, int column) {
			switch (column) {
				case SEPARATOR_COLUMN:
					// Returning the converter's context lets Delimiter cells display through
					// delimConverter's names.
					return delimConverter.getContext();
				
				default:
					return super.getConverterContextAt(row, column);
			}
		}
		
		@Override
		public EditorContext getEditorContextAt(int row, int column) {
			switch (column) {
				case SOURCE_COLUMN:
					return getMultiValueSourceColumnEditorContext();
					
				case SEPARATOR_COLUMN:
					return new EditorContext(delimConverter.getName());
	
				case TARGET_COLUMN:
					return getTargetColumnEditorContext();
					
				default:
					return super.getEditorContextAt(row, column);
			}
		}
		
		@Override
	    public Class<?> getCellClassAt(int row, int column) {
	        // The cell class follows the column, so every row of a column gets the same renderer
	        // and editor.
	        return getColumnClass(column);
	    }
	}

	/**
	 * Validate the Source columns.
	 * 
	 * @param editorValue - String editorValue
	 * @param rowIndex - integer row index
	 * @return List<String> (null if not valid)
	 */
	private List<String> validateSource(String editorValue, int rowIndex) {
		// "A,B,C" yields three names and "A" only one. Java's split drops trailing empty strings,
		// so "A," also yields one. Names are not trimmed.
		String[] selectedItems = editorValue.split(",");
		List<String> selectedColumns = new ArrayList<String>();
		for(String columnName : selectedItems) {
			selectedColumns.add(columnName);
		}
		
		//Fewer than two columns selected.
		if(selectedColumns.isEmpty() || selectedColumns.size() == 1) {
			//Notify the user.
			int displayRowIndex = rowIndex + 1;
			showValidationError(MessageFormat.format("At least two or more columns should be selected for a merging directive in Row {0}.", displayRowIndex));
			return null;
		}
		
		return selectedColumns;
	}

	/**
	 * Validate the Target column.
	 * 
	 * @param candidateTarget - the potential target column
	 * @param rowIndex - integer row index
	 * @return boolean
	 */
	private boolean validateTarget(String candidateTarget, int rowIndex) {
		//Check if this name is used by another row.
		String error = DataTransformRepository.validateTargetColumn(candidateTarget, rowIndex);
		// Any non-null message from the repository rejects the name and is shown to the user
		// unchanged.
		if(error != null) {
			showValidationError(error);
			return false;
		}
		
		//Special check for if the new target column already exists in the table.
		Set<String> columnNames = dataTable.getTableModel().getColumnNames();
		// A name that already exists in the data table is not an error in itself: the user is
		// asked whether to replace that column, and any answer other than Yes rejects the target.
		if(columnNames.contains(candidateTarget)) {
			String message = StringMethods.formatHtml(MessageFormat.format("A column with the name {0} already exist. Do you want to replace it?", candidateTarget));
			int result = MessageAlerts.confirmInputYesNo(dataTable.getContentPanel(), "Confirm column overwrite...", message);
			if(result != JOptionPane.YES_OPTION) {
				return false;
			}
		}
		
		return true;
	}
}
