package com.aldavio.library.dataimport.datatable;

import com.indigo.base.Quant;
import com.indigo.neuron.gui.ProgressComboBox;
import com.indigo.utils.Log;
import com.jidesoft.action.CommandBar;
import com.jidesoft.action.CommandMenuBar;
import com.jidesoft.comparator.ObjectComparatorManager;
import com.jidesoft.converter.DoubleConverter;
import com.jidesoft.converter.ObjectConverterManager;
import com.jidesoft.grid.AutoFilterTableHeader;
import com.jidesoft.grid.CellEditorManager;
import com.jidesoft.grid.CellRendererManager;
import com.jidesoft.grid.FilterableTableModel;
import com.jidesoft.grid.FilterableTableModelEvent;
import com.jidesoft.grid.FilterableTableModelListener;
import com.jidesoft.grid.RowStripeTableStyleProvider;
import com.jidesoft.grid.SortableTable;
import com.jidesoft.grid.SortableTableModel;
import com.jidesoft.grid.TableHeaderPopupMenuInstaller;
import com.jidesoft.grid.TableModelWrapperUtils;
import com.jidesoft.grid.TableScrollPane;
import com.jidesoft.grid.TableUtils;
import com.jidesoft.grouper.ObjectGrouperManager;
import com.aldavio.library.dataimport.common.ui.AbstractButtonAction;
import com.aldavio.library.dataimport.common.ui.ComponentFactory;
import com.aldavio.library.dataimport.common.ui.MessageAlerts;
import com.aldavio.library.dataimport.common.ui.UIMethods;
import com.aldavio.library.dataimport.common.ui.UIProperties;
import com.aldavio.library.dataimport.common.ui.table.AbstractDeleteRowButtonEditor;
import com.aldavio.library.dataimport.common.ui.table.ButtonCellRenderer;
import com.aldavio.library.dataimport.configuration.beans.ColumnDescriptor;
import com.aldavio.library.dataimport.configuration.beans.IRowData;
import com.aldavio.library.dataimport.configuration.beans.ImportSourceData;
import com.aldavio.library.dataimport.configuration.configdata.AbstractDataImportConfig;
import com.aldavio.library.dataimport.configuration.ui.ImportConfigStatusBar;
import com.aldavio.library.dataimport.datatable.columnproviders.AbstractTargetColumnProvider;
import com.aldavio.library.dataimport.datatable.columnproviders.DefaultTargetColumnProvider;
import com.aldavio.library.dataimport.datatable.tablefunctions.AbstractToolbarFunction;
import com.aldavio.library.dataimport.datatable.tablefunctions.DataTransformFunction;
import com.aldavio.library.dataimport.datatable.tablefunctions.DeleteColumnsFunction;
import com.aldavio.library.dataimport.datatable.tablefunctions.SaveTableDataFunction;
import com.aldavio.library.dataimport.datatable.tablefunctions.StandardToolbarFunction;
import com.aldavio.library.dataimport.datatable.tablefunctions.ToggleAutoFilteringFunction;
import com.aldavio.library.dataimport.services.beans.DataTransformMatrixFactory;
import com.aldavio.library.dataimport.services.beans.IDataTransformMatrix;
import com.aldavio.utils.role.PluginAccessManager;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.text.DecimalFormat;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JViewport;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

/**
 * Main GUI component for the importer.  This component can be used without 
 * invoking the other components.
 * 
 */
public class ImportDataTableComponent
{
	/** Simple class name for loggers. */
	protected final String CLASS_NAME;
	/** Primary component used for displaying the table data. */
	protected JTable mainTable;
	/** Row header component for the data table. */
	protected JTable rowHeaderTable;
	/** Table model for the data table. */
	protected ImportDataTableModel tableModel;
	/** Filterable table model linked to the data table model. */
	protected FilterableTableModel filterableModel;
	/** Main content panel for the table wrapped in a scroll pane component. */
	private JPanel contentPanel;
	/** Primary component used to display the data in the table. */
	private TableScrollPane scrollPane;
	/** Label used to display the number of rows in the data table. */
	private JLabel rowCountLabel;
	/** Label used to display the number of columns in the data table. */
	private JLabel columnCountLabel;
	/** Button used to add rows to the data table. */
	private JButton addDataRowButton;
	/** Button used to delete selected rows from the table. */
	private JButton deleteDataRowsButton;
	/** Button used to clear all data rows from the table. */
	private JButton clearDataTableButton;

	/** List containing all of the functions currently installed in the table. */
	private List<AbstractToolbarFunction> tableFunctionsList = 
		new ArrayList<AbstractToolbarFunction>();
	/** Menu bar containing all command bars used by this data table component. 
	 *  Each bar is used only to group actions together. */
	private CommandMenuBar menuBar;
	/** Whether or not to show the buttons for adding, deleting or clearing 
	 *  data rows. */
	private boolean showDataTableActions = true;
	/** Used to track and update the current permission being used by the user. */
	private PluginAccessManager.Permission userPermission = 
		PluginAccessManager.Permission.WRITE;
	/** Current configuration used to map the data table columns and to keep 
	 *  the original source columns. */
	private AbstractDataImportConfig importConfigs;
	/** Column provider used to obtain the descriptors when adding new columns to the data table. */
	private AbstractTargetColumnProvider columnProvider;
	/** Current transform matrix for the table. */
	private IDataTransformMatrix transformMatrix;

	/**
	 * Constructor for the data table component.
	 */
	public ImportDataTableComponent()
	{
		this(new DefaultTargetColumnProvider());
	}

	/**
	 * Constructor for the data table component.
	 * @param newColumnProvider Factory used to generate columns for adding to 
	 * 		  the data table.
	 */
	public ImportDataTableComponent(AbstractTargetColumnProvider newColumnProvider)
	{
		// CLASS_NAME must be assigned before createComponents(). DeleteDataRowAction is built
		// there and reads CLASS_NAME in its constructor, so moving this line down would put "null"
		// in its log name. getClass() gives subclasses their own simple name.
		CLASS_NAME = getClass().getSimpleName();
		columnProvider = newColumnProvider;
		// Create GUI components.
		createComponents();
		// Create initial transform matrix.
		transformMatrix = createInitialTransformMatrix();
	}

	/**
	 * Updates the current target column provider and forces an update of the 
	 * current transform matrix.
	 * @param newColumnProvider Column provider to use in the data table. 
	 */
	public void updateTargetColumnProvider(AbstractTargetColumnProvider newColumnProvider)
	{
		columnProvider = newColumnProvider;
		// The matrix is built from the column provider, so it is recreated to stop the old
		// provider's descriptors from lingering.
		transformMatrix = createInitialTransformMatrix();
	}

	/**
	 * Adds the given listener to the data table so it is notified of all 
	 * changes made to the table data.
	 * @param listener Table model listener to add to the table.
	 */
	public void addTableModelListener(TableModelListener listener)
	{
		tableModel.addTableModelListener(listener);
	}

	/**
	 * Returns the underlying data model for this component.
	 * @return Primary table model used in this component.
	 */
	public ImportDataTableModel getTableModel()
	{
		return tableModel;
	}

	/**
	 * Updates the data table based upon the given conversion matrix.
	 * @param matrix Conversion matrix containing all necessary information to 
	 * 		  exchange column descriptors and data set in the table.
	 */
	public void updateTable(IDataTransformMatrix matrix)
	{
		// Keep the matrix for use in other methods.
		transformMatrix = matrix;
		// Obtain the current columns and data for the table.
		List<ColumnDescriptor> newDescriptors = transformMatrix.getNewColumnDescriptors();
		ImportSourceData sourceData = transformMatrix.getConvertedData();
		// Add the original columns names to the import config.
		List<ColumnDescriptor> originalDescriptors = transformMatrix.getOriginalDescriptors();
		List<String> originalColumnNames = new ArrayList<String>();
		for(ColumnDescriptor descriptor : originalDescriptors)
		{
			originalColumnNames.add(descriptor.getColumnName());
		}
		// setDataImportConfigs must have been called first; with a null importConfigs this line
		// throws NullPointerException. The original column names are stored in descriptor order.
		importConfigs.setOriginalDataSourceColumns(originalColumnNames);
		// Perform all required table updates.
		tableModel.updateTable(newDescriptors, sourceData);
		// Update the add button and the count labels.
		addDataRowButton.setEnabled(userPermission.equals(PluginAccessManager.Permission.WRITE));
		// The count labels are set only here, from the converted data and new descriptors. Adding,
		// deleting or clearing rows afterwards does not change them.
		rowCountLabel.setText(formatNumber(sourceData.size()));
		columnCountLabel.setText(formatNumber(newDescriptors.size()));
	}

	/**
	 * Returns the current transform matrix for the table, creating an initial 
	 * one if none exists yet.
	 * @return Current transform matrix for the data table.
	 */
	public IDataTransformMatrix getCurrentTransformMatrix()
	{
		// The constructor already creates a matrix, so this branch runs only if a null matrix was
		// passed to updateTable.
		if(transformMatrix == null)
		{
			transformMatrix = createInitialTransformMatrix();
		}
		return transformMatrix;
	}

	/**
	 * Returns the current list of table descriptors for this component.
	 * @return Table column descriptors for this component.
	 */
	public List<ColumnDescriptor> getTableColumnDescriptors()
	{
		return tableModel.getTableColumnDescriptors();
	}

	/**
	 * Returns the current data set from the data table.
	 * @return All data stored in the table.
	 */
	public List<IRowData<?>> getData()
	{
		return tableModel.getData();
	}

	/**
	 * Configures whether or not the buttons for adding, deleting or clearing 
	 * data rows are displayed in this component.
	 * @param showDataTableActions <code>true</code> to show the data table 
	 * 		  action buttons, <code>false</code> to hide the buttons in this 
	 * 		  component.
	 */
	public void setShowDataTableActions(boolean showDataTableActions)
	{
		this.showDataTableActions = showDataTableActions;
	}

	/**
	 * Updates the current import configuration for the importer.
	 * @param importConfigs Configuration defining the data table columns and 
	 * 		  the original columns from the import file.
	 * @return <code>true</code> if the data table columns were updated, 
	 * 		   <code>false</code> otherwise.
	 */
	public boolean setDataImportConfigs(AbstractDataImportConfig importConfigs)
	{
		this.importConfigs = importConfigs;
		boolean columnsUpdated = false;
		// A null or empty column list leaves the table columns unchanged and makes the method
		// return false. The config is still passed to the table functions. A null importConfigs
		// argument throws here.
		List<String> previousColumnNames = importConfigs.getDefinedDataTableColumns();
		// If there are any table columns, update the table.
		if(previousColumnNames != null && previousColumnNames.size() > 0)
		{
			columnsUpdated = true;
			// Collect the column descriptors.
			List<ColumnDescriptor> descriptors = new ArrayList<ColumnDescriptor>();
			for(String columnName : previousColumnNames)
			{
				ColumnDescriptor descriptor = columnProvider.getColumnDescriptor(columnName);
				descriptors.add(descriptor);
			}
			// Update the table columns.
			tableModel.updateColumns(descriptors);
		}
		// Inject the config into all table functions.
		if(tableFunctionsList != null && !tableFunctionsList.isEmpty())
		{
			// Only functions installed at this moment receive the config. Functions installed
			// later by setVisibleToolbarFunctions get none until this method is called again.
			for(AbstractToolbarFunction function : tableFunctionsList)
			{
				function.setDataImportOptions(importConfigs);
			}
		}
		return columnsUpdated;
	}

	/**
	 * Displays the selected table functions in the tool bar.
	 * @param customFunctions Completely user-defined actions to include in the 
	 * 		  tool bar.
	 * @param visibleStandardFuntions List of all standard functions that should 
	 * 		  be displayed.
	 */
	public void setVisibleToolbarFunctions(
		List<? extends AbstractToolbarFunction> customFunctions,
		StandardToolbarFunction... visibleStandardFuntions)
	{
		/* Define the functions list having all user-defined functions appended 
		 * to the standard functions.  This will populate the menu bar in the 
		 * order set by this list. */
		List<AbstractToolbarFunction> allFunctions = new ArrayList<AbstractToolbarFunction>();
		// Sort the standard action identifiers based upon their action IDs.
		List<StandardToolbarFunction> stanardIdentifiers = 
			new ArrayList<StandardToolbarFunction>();
		for(StandardToolbarFunction identifier : visibleStandardFuntions)
		{
			stanardIdentifiers.add(identifier);
		}
		// Define a sorter to reorder the action identifiers.
		Collections.sort(stanardIdentifiers, new Comparator<StandardToolbarFunction>()
		{
			public int compare(StandardToolbarFunction o1, StandardToolbarFunction o2)
			{
				int actionID1 = o1.getActionID();
				int actionID2 = o2.getActionID();
				return (actionID1 < actionID2 ? -1 : (actionID1 == actionID2 ? 0 : 1));
			}
		});
		// Create the standard functions.
		for(StandardToolbarFunction identifier : stanardIdentifiers)
		{
			switch(identifier)
			{
				case DATA_TRANSFORM_FUNCTION:
					allFunctions.add(new DataTransformFunction(columnProvider,
						this));
					break;
				case DELETE_COLUMNS_FUNCTION:
					allFunctions.add(new DeleteColumnsFunction(columnProvider,
						this));
					break;
				case SAVE_DATA_FUNCTION:
					allFunctions.add(new SaveTableDataFunction(columnProvider,
						this));
					break;
				case TOGGLE_FILTERING_FUNCTION:
					allFunctions.add(new ToggleAutoFilteringFunction(columnProvider,
						this));
					break;
				default:
					break;
			}
		}
		// Append all other (user-defined) actions.
		if(customFunctions != null)
		{
			// Custom functions keep the caller's order and always follow the standard ones.
			allFunctions.addAll(customFunctions);
		}
		// Keep all functions and add them to the menu bar.
		tableFunctionsList = new ArrayList<AbstractToolbarFunction>(allFunctions);
		// Each call appends new command bars to menuBar; bars already added stay in place.
		addTableFuntions(allFunctions);
	}

	/**
	 * Toggles the state of the auto-filtering option in the data table.
	 */
	public void toggleAutoFiltering()
	{
		// Attempt to cast the table header to an auto-filtering header.
		JTableHeader header = mainTable.getTableHeader();
		if(header instanceof AutoFilterTableHeader)
		{
			AutoFilterTableHeader filterHeader = (AutoFilterTableHeader)header;
			boolean filteringEnabled = filterHeader.isAutoFilterEnabled();
			// If filtering is currently enabled, clear all filters.
			if(filteringEnabled)
			{
				// Filters are cleared and the model refreshed before the header is disabled, so no
				// rows stay hidden once the filter controls are gone.
				filterHeader.clearFilters();
				filterHeader.getFilterableTableModel().refresh();
			}
			// Update the state of the table header.
			filterHeader.setAutoFilterEnabled(!filteringEnabled);
			// Update all column widths (required to account for the filter icons).
			updateColumnWidths();
		}
	}

	/**
	 * Toggles the current usage state of the data table component.
	 * 
	 * @param editable <code>true</code> to enable editing in the components, 
	 *        <code>false</code> to disable editing of the data table.
	 */
	public void setEditable(boolean editable)
	{
		// Enable or disable editing in the data table itself.
		userPermission = (editable ? PluginAccessManager.Permission.WRITE : 
			PluginAccessManager.Permission.READ);
		// Disabling both tables blocks editing and selection. userPermission is what the model
		// listener checks before re-enabling the delete and clear buttons.
		mainTable.setEnabled(editable);
		rowHeaderTable.setEnabled(editable);
		// Set the functions enabled or disabled.
		for(AbstractToolbarFunction function : tableFunctionsList)
		{
			function.setEnabled(editable);
		}
		// Set the add, delete and clear row actions enabled or disabled.
		addDataRowButton.setEnabled(editable);
		deleteDataRowsButton.setEnabled(editable);
		clearDataTableButton.setEnabled(editable);
	}

	/**
	 * Returns the content panel for this component containing the GUI 
	 * components.
	 * 
	 * @return Component to display as part of the overall GUI.
	 */
	public Container getContentPanel()
	{
		// Create the controls on first call.
		if(contentPanel == null)
		{
			// The panel is built once, on the first call. setShowDataTableActions must be called
			// before then, because later changes are not applied.
			contentPanel = new JPanel(new BorderLayout(2, 2));
			// Install the header popup menu and parent the toolbars.
			TableHeaderPopupMenuInstaller installer = 
				new TableHeaderPopupMenuInstaller(mainTable);
			installer.addTableHeaderPopupMenuCustomizer(
				new ImportDataTableHeaderPopupAdapter(contentPanel, scrollPane));
			// "First" and "Last" are the BorderLayout PAGE_START and PAGE_END constraint strings.
			contentPanel.add(menuBar, "First");
			// Parent table panel into its own panel.
			JPanel centerPanel = new JPanel(new BorderLayout(2, 2));
			JPanel countLabelsParent = createCountsPanel();
			centerPanel.add(countLabelsParent, "North");
			centerPanel.add(scrollPane, "Center");
			contentPanel.add(centerPanel, "Center");
			// Create bottom panel.
			JPanel bottom = new JPanel(new BorderLayout(2, 2));
			if(showDataTableActions)
			{
				bottom.setBorder(BorderFactory.createCompoundBorder(
					BorderFactory.createEmptyBorder(2, 2, 2, 2), 
					ComponentFactory.createPartialEtchedBorder("")));
				Container buttons = ComponentFactory.createButtonPanel(
					4, addDataRowButton, 
					deleteDataRowsButton, clearDataTableButton);
				bottom.add(buttons, "East");
			}
			contentPanel.add(bottom, "Last");
		}
		return contentPanel;
	}

	/**
	 * Creates a control panel wrapping the labels that display the counts of 
	 * rows and columns in the table.
	 * 
	 * @return JPanel with all count labels.
	 */
	private JPanel createCountsPanel()
	{
		JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT, 1, 1));
		addLabelComponents(panel, "# of Rows Imported:", rowCountLabel);
		// Create a strut between the two labels.
		panel.add(Box.createHorizontalStrut(100));
		addLabelComponents(panel, "# of Columns Imported:", columnCountLabel);
		return panel;
	}

	/**
	 * Adds two components to a panel.  The JLabel component is created using 
	 * the given description string and assumed to be the description for the 
	 * following component.
	 * 
	 * @param parent Parent panel to add all additional components to.
	 * @param description Label text to apply to the JLabel component added to 
	 *        the panel.
	 * @param label JLabel component to add to the panel.
	 */
	private void addLabelComponents(JPanel parent, String description, 
		JLabel label)
	{
		parent.add(new JLabel(description));
		parent.add(label);
	}

	/**
	 * Updates the widths of all of the columns in the table's scroll pane 
	 * component.
	 */
	public void updateColumnWidths()
	{
		TableUtils.autoResizeAllColumns(mainTable);
		TableColumnModel tcm = rowHeaderTable.getColumnModel();
		// Row header column 0 holds the per-row delete button. Its renderer and editor are
		// reinstalled on every call, including after each filter change.
		TableColumn column = tcm.getColumn(0);
		column.setCellRenderer(new ButtonCellRenderer(UIProperties.IMAGES.DELETE_ICON));
		column.setCellEditor(new DeleteDataRowEditor());
		// The width is the icon width plus 12 pixels of padding; for example, a 16-pixel icon
		// gives a 28-pixel column.
		int maxWidth = UIProperties.IMAGES.DELETE_ICON.getIconWidth() + 12;
		UIMethods.setMaxColumnWidth(column, maxWidth);
	}

	/**
	 * Removes all data from the underlying table model.  Does not update the 
	 * row and column counts.
	 */
	public void clear()
	{
		tableModel.clear();
	}

	/**
	 * Returns an array of all the selected rows.
	 * @return Models the selectedRows property of the mainTable JTable 
	 * component.
	 */
	public int[] getSelectedRows()
	{
		return mainTable.getSelectedRows();
	}
	
	/**
	 * Clear all selections in the table by clearing the selections of both the 
	 * row header as well as the primary table. 
	 */
	public void clearSelection()
	{
		rowHeaderTable.clearSelection();
		mainTable.clearSelection();
	}

	/**
	 * A wrapper method which simply retrieves and returns the row count from 
	 * the table model used by this data table component.
	 * @return Row count from the underlying table model.
	 */
	public int getRowCount()
	{
		return tableModel.getRowCount();
	}

	/**
	 * Retrieves and returns the value in the underlying table model located at 
	 * the given index.
	 * @param rowIndex Row index of the value.
	 * @param columnIndex Column index of the value.
	 * @return Value extracted from the underlying table model at the requested 
	 *         position.
	 */
	public Object getValueAt(int rowIndex, int columnIndex)
	{
		return tableModel.getValueAt(rowIndex, columnIndex);
	}

	/**
	 * Starts editing the last row in the underlying table and ensures that it 
	 * is visible in the data table component.
	 */
	public void startEditingNewRow()
	{
		// With an empty model this is -1. The code relies on addRow having appended the new row at
		// the end.
		int lastRow = tableModel.getRowCount() - 1;
		int viewRow = TableModelWrapperUtils.getRowAt(mainTable.getModel(), lastRow);
		if(viewRow < 0)
		{
			return;
		}
		TableUtils.ensureRowVisible(mainTable, viewRow);
		UIMethods.startEditing(mainTable, viewRow);
	}

	/**
	 * Stops all current cell edits in the scroll pane contained by this 
	 * component.
	 */
	public void stopTableEdits()
	{
		UIMethods.stopEditing(scrollPane);
	}

	/**
	 * Adds the given functions to the menu bar, grouping standard and custom 
	 * functions into separate command bars.
	 * 
	 * @param newFunctions List of functions to add to the menu bar.
	 */
	protected void addTableFuntions(List<? extends AbstractToolbarFunction> newFunctions)
	{
		// Return immediately if no new functions were added.
		if(newFunctions == null || newFunctions.isEmpty())
		{
			return;
		}
		// Separate the functions by type (standard vs. custom).
		List<AbstractToolbarFunction> standardFunctions = new ArrayList<AbstractToolbarFunction>();
		List<AbstractToolbarFunction> customFunctions = new ArrayList<AbstractToolbarFunction>();
		for(AbstractToolbarFunction function : newFunctions)
		{
			// Functions are placed in a bar by isStandardFunction(), not by which list they came
			// from.
			if(function.isStandardFunction())
			{
				standardFunctions.add(function);
			}
			else
			{
				customFunctions.add(function);
			}
		}
		// Create the standard command bar and add the actions to it.
		CommandBar standardCommandBar = createCommandBar();
		for(AbstractToolbarFunction function : standardFunctions)
		{
			standardCommandBar.add(function.getActionButton());
		}
		menuBar.add(standardCommandBar);
		/* If no additional functions were provided, add an expansion to the 
		 * standard command bar.  Otherwise, create a new command bar for all of 
		 * the custom functionality.  */
		if(customFunctions.isEmpty())
		{
			// The expansion is added only when the standard bar is the only bar in menuBar.
			standardCommandBar.addExpansion();
		}
		else
		{
			CommandBar customCommandBar = createCommandBar();
			for(AbstractToolbarFunction function : customFunctions)
			{
				customCommandBar.add(function.getActionButton());
			}
			menuBar.add(customCommandBar);
		}
	}

	/**
	 * Helper method that creates a single command bar for use in displaying the
	 * given actions in this component.
	 * @return Newly created command bar.
	 */
	protected CommandBar createCommandBar()
	{
		CommandBar commandBar = new CommandBar();
		commandBar.setFloatable(false);
		return commandBar;
	}

	/**
	 * Helper method that formats the given value as a display quantity string.
	 * @param value Value to format and return.
	 * @return Value passed into the method formatted to a display string.
	 */
	protected String formatNumber(double value)
	{
		return Quant.getDisplayQuantityInString(value);
	}

	/**
	 * Creates all of the GUI components required for the data table and 
	 * registers various JIDE components required for rendering data into the 
	 * data table.
	 */
	private void createComponents()
	{
		// Create the labels used to display the count information.
		rowCountLabel = createCountLabel();
		columnCountLabel = createCountLabel();
		menuBar = new CommandMenuBar();
		menuBar.setFloatable(false);
		// Create the command buttons.
		addDataRowButton = ComponentFactory.createButton(new AddDataRowAction());
		// All three row buttons start disabled. Add is enabled by updateTable or setEditable, and
		// delete and clear by the model listener once rows exist.
		addDataRowButton.setEnabled(false);
		deleteDataRowsButton = ComponentFactory.createButton(new DeleteDataRowAction());
		deleteDataRowsButton.setEnabled(false);
		clearDataTableButton = ComponentFactory.createButton(new ClearDataRowAction());
		clearDataTableButton.setEnabled(false);
		// Create the underlying table model and pass it into the filterable model.
		tableModel = new ImportDataTableModel();
		filterableModel = new FilterableTableModel(tableModel)
		{
			private static final long serialVersionUID = 1L;

			public boolean isColumnAutoFilterable(int columnIndex)
			{
				// Do not filter on the first column of the table model.
				return (columnIndex > 0 ? true : false);
			}

			public boolean isValuePredetermined(int columnIndex)
			{
				// Do not use fixed filter values.
				return false;
			}
		};
		// Add a listener to ensure the column width are updated after filtering.
		filterableModel.addFilterableTableModelListener(new FilterableTableModelListener()
		{
			public void filterableTableModelChanged(FilterableTableModelEvent evt)
			{
				// Filtering changes which values are visible, so column widths are recomputed
				// after every filter change.
				updateColumnWidths();
			}
		});
		// Create a new scroll pane containing the filterable table model.
		scrollPane = new TableScrollPane(filterableModel, true)
		{
			private static final long serialVersionUID = 1L;

			protected JTable createTable(TableModel model, boolean sortable, int type)
			{
				SortableTable table = new SortableTable(model)
				{
					private static final long serialVersionUID = 1L;

					@Override
					public boolean getScrollableTracksViewportWidth()
					{
						// The table stretches to fill the viewport only while the viewport is
						// wider than the table's preferred width. Otherwise it keeps its preferred
						// width and the scroll pane scrolls horizontally instead of squeezing
						// columns. For example, a viewport of 800 with a preferred width of 600
						// returns true, and a viewport of 500 returns false.
						if(autoResizeMode != JTable.AUTO_RESIZE_OFF && 
							getParent() instanceof JViewport)
						{
							return (((JViewport)getParent()).getWidth() > 
								getPreferredSize().width);
						}
						return false;
					}
				};
				// The 24-pixel row height leaves room for the delete icon button in the row
				// header.
				table.setRowHeight(24);
				table.setFont(UIProperties.FONTS.DEFAULT_COMPONENT_FONT);
				table.setTableStyleProvider(new RowStripeTableStyleProvider());
				table.setRowResizable(false);
				table.setColumnSelectionAllowed(false);
				table.setRowSelectionAllowed(true);
				table.setGridColor(Color.LIGHT_GRAY);
				table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
				table.setAutoStartCellEditing(true);
				table.setAlwaysRequestFocusForEditor(true);
				// A single click opens the editor, and the auto-start editing flag also lets
				// typing start an edit.
				table.setClickCountToStart(1); // click once to start editing.
				table.setFillsGrids(false);
				table.setFillsRight(false);
				table.setFillsBottom(false);
				AutoFilterTableHeader header = new AutoFilterTableHeader(table);
				header.setRolloverEnabled(false);
				header.setClickToStartEditing(true);
				header.setShowFilterIcon(true);
				header.setShowSortArrow(true);
				header.setShowFilterName(true);
				header.setAllowMultipleValues(true);
				// Column dragging is off, so the view column order always matches the model order.
				header.setReorderingAllowed(false);
				header.setUseNativeHeaderRenderer(true);
				table.setTableHeader(header);
				return table;
			}
		};
		// Obtain the primary table and the row header component and register default table components.
		mainTable = scrollPane.getMainTable();
		rowHeaderTable = scrollPane.getRowHeaderTable();
		// Disable column sorting on the row header table.
		((SortableTableModel)rowHeaderTable.getModel()).setColumnSortable(0, false);
		// This must follow the assignment of mainTable and rowHeaderTable, because it ends by
		// calling updateColumnWidths().
		registerTableComponents();
		addTableModelListener(new TableModelListener()
		{
			public void tableChanged(TableModelEvent event)
			{
				// Enable the delete and clear buttons only when rows exist and editing is allowed.
				boolean enable = tableModel.getRowCount() > 0;
				boolean isTableEditable = userPermission.equals(PluginAccessManager.Permission.WRITE);
				if(isTableEditable)
				{
					deleteDataRowsButton.setEnabled(enable);
					clearDataTableButton.setEnabled(enable);
				}
				// Update the column widths when the event starts at the first row and covers all columns.
				int firstRow = event.getFirstRow();
				int columnType = event.getColumn();
				// Single-cell or partial updates do not resize columns. Only events that start at
				// row 0 and span all columns do, such as a full data or structure change.
				if(firstRow == 0 && columnType == TableModelEvent.ALL_COLUMNS)
				{
					updateColumnWidths();
				}
			}
		});
	}

	/**
	 * Creates a label to use for counting the number of rows and columns in the 
	 * data table.
	 * @return Configured JLabel for display.
	 */
	private JLabel createCountLabel()
	{
		JLabel label = new JLabel("0");
		Font font = label.getFont().deriveFont(Font.BOLD);
		label.setFont(font);
		label.setHorizontalAlignment(SwingConstants.RIGHT);
		return label;
	}

	/**
	 * Helper method that registers all required JIDE components with their 
	 * respective managers.
	 */
	private void registerTableComponents()
	{
		// Cell Editor Factory.
		CellEditorManager.initDefaultEditor();
		// Cell Renderer Factory.
		CellRendererManager.initDefaultRenderer();
		// Converter for Double numbers
		ObjectConverterManager.initDefaultConverter();
		// The JIDE managers are static, so this Double converter applies to every JIDE table in
		// the process. Values show 0 to 5 fraction digits with the default locale's grouping: 3.0
		// shows as "3", 2.5 as "2.5", and 1.234567 as "1.23457".
		DecimalFormat format = new DecimalFormat();
		format.setMinimumFractionDigits(0);
		format.setMaximumFractionDigits(5);
		DoubleConverter converter = new DoubleConverter(format);
		ObjectConverterManager.registerConverter(Double.class, converter);
		// Comparator Factory.
		ObjectComparatorManager.initDefaultComparator();
		// Grouper Factory.
		ObjectGrouperManager.initDefaultGrouper();
		// Update all column widths and install the row header delete buttons.
		updateColumnWidths();
	}

	/**
	 * Creates a transform matrix based upon the config settings used by 
	 * this component, filled with the current table data and the original 
	 * column descriptors.
	 * @return Transform matrix for this component. 
	 */
	private IDataTransformMatrix createInitialTransformMatrix()
	{
		// Generate matrix and store source data.
		IDataTransformMatrix transformMatrix = 
			DataTransformMatrixFactory.getDataTransformMatrix(importConfigs, 
				columnProvider);
		ImportSourceData sourceData = new ImportSourceData();
		sourceData.setData(tableModel.getData());
		// Perform checks for the source columns.
		List<ColumnDescriptor> originalDescriptors = new ArrayList<ColumnDescriptor>();
		List<String> originalColumnNames = new ArrayList<String>();
		// Use the configured source columns, otherwise the current table columns.
		if(importConfigs != null)
		{
			originalColumnNames = importConfigs.getOriginalDataSourceColumns();
		}
		else
		{
			// Without a config, the original column order is whatever order this Set iterates in.
			Set<String> columnNames = tableModel.getColumnNames();
			for(String name : columnNames)
			{
				originalColumnNames.add(name);
			}
		}
		// Store the descriptors and set them in the matrix.
		for(String columnName : originalColumnNames)
		{
			ColumnDescriptor descriptor = columnProvider.getColumnDescriptor(columnName);
			originalDescriptors.add(descriptor);
		}
		// The matrix's original data is the table's current content, including edits made since
		// import, not the file as first read.
		transformMatrix.setOriginalDescriptor(originalDescriptors);
		transformMatrix.setOriginalData(sourceData);
		return transformMatrix;
	}

	/**
	 * Delete row editor that extends the generic row delete button editor, but
	 * adds specific control of the import data table.
	 */
	private class DeleteDataRowEditor extends AbstractDeleteRowButtonEditor
	{
		private static final long serialVersionUID = 1L;
		private final String INNER_CLASS_NAME;

		public DeleteDataRowEditor()
		{
			super(UIProperties.IMAGES.DELETE_ICON);
			// This gives a log source such as "ImportDataTableComponent$DeleteDataRowEditor".
			INNER_CLASS_NAME = MessageFormat.format("{0}${1}", CLASS_NAME, 
				getClass().getSimpleName());
		}

		@Override
		protected Component getParentComponent()
		{
			return scrollPane;
		}

		@Override
		protected String getConfirmationMessage()
		{
			// rowIndex is zero-based and is shown one-based, so rowIndex 0 reads "Row 1".
			return MessageFormat.format("Are you sure you want to delete the data Row {0}?", 
				rowIndex + 1);
		}

		@Override
		protected void startDeletionProcess()
		{
			// Stop all current edits.
			UIMethods.stopEditing(mainTable);
			// Add the selected row to the data table selection.
			mainTable.getSelectionModel().addSelectionInterval(rowIndex, rowIndex);
		}

		@Override
		protected void completeDeletionProcess()
		{
			// Remove selected row from the table selection.
			mainTable.getSelectionModel().removeSelectionInterval(rowIndex, rowIndex);
		}

		@Override
		protected void removeRow(TableModel model)
		{
			// rowIndex is a view row, which sorting and filtering can reorder. It is mapped
			// through the sortable wrapper to a row in tableModel before removal. If no sortable
			// wrapper is found, nothing is removed; the failure is only logged and shown in the
			// status bar.
			TableModel sortedModel = TableModelWrapperUtils.getActualTableModel(model, 
				SortableTableModel.class);
			if(sortedModel != null)
			{
				int actualRow = TableModelWrapperUtils.getActualRowAt(sortedModel, rowIndex);
				tableModel.removeRow(actualRow);
			}
			else
			{
				Log.warning(INNER_CLASS_NAME, "removeRow", "Internal JIDE error: unable to " + 
					"determine actual index of selected row to delete.");
				// Notify the user that the row could not be removed.
				ImportConfigStatusBar.getInstance().setStatusMessage(ProgressComboBox.MessageType.NOTICE, 
					"Unable to delete selected row. See logs for details.");
			}
		}
	}

	/**
	 * Action that adds a new row to the data table and starts editing it.
	 */
	private class AddDataRowAction extends AbstractButtonAction
	{
		private static final long serialVersionUID = 1L;

		/**
		 * Constructor, passes the action name up to the superclass.
		 */
		public AddDataRowAction()
		{
			super("Add");
		}

		@Override
		protected void handleEvent(ActionEvent event)
		{
			tableModel.addRow();
			// Start editing the newly added last row.
			startEditingNewRow();
		}

		@Override
		protected Icon getIcon()
		{
			return UIProperties.IMAGES.ADD_ICON;
		}

		@Override
		protected String getDescription()
		{
			return "Add row to data table";
		}
	}

	/**
	 * Action that deletes the selected rows from the data table after the user 
	 * confirms.
	 */
	private class DeleteDataRowAction extends AbstractButtonAction
	{
		private static final long serialVersionUID = 1L;
		private final String INNER_CLASS_NAME; // for logging

		public DeleteDataRowAction()
		{
			super("Delete");
			INNER_CLASS_NAME = MessageFormat.format("{0}${1}", CLASS_NAME, 
				getClass().getSimpleName());
		}

		@Override
		protected void handleEvent(ActionEvent event)
		{
			// These are view indices and are translated below before removal.
			int[] selectedRows = mainTable.getSelectedRows();
			// Stop processing if no rows are currently selected on the data table.
			if(selectedRows == null || selectedRows.length == 0)
			{
				MessageAlerts.showErrorDialog(scrollPane, 
					"No rows are currently selected to delete.", "Validation error...");
				return;
			}
			// Obtain a string indicating whether multiple rows should be used in the message.
			String description = (selectedRows.length > 1 ? "rows" : "row");
			// Confirm deletion.
			int response = MessageAlerts.confirmInputYesNo(mainTable, 
				"Confirm deletion...", MessageFormat.format("Are you sure you wish to delete " + 
					"the selected {0}?", description));
			// Return immediately if the user does not confirm.
			if(response != JOptionPane.YES_OPTION)
			{
				return;
			}
			// All selected view rows are translated before any removal, so every index refers to
			// the table as it was when the user confirmed. They are then removed in one removeRows
			// call.
			TableModel sortedModel = TableModelWrapperUtils.getActualTableModel(mainTable.getModel(), 
				SortableTableModel.class);
			if(sortedModel != null)
			{
				int[] actualRows = new int[selectedRows.length];
				int iterator = 0;
				for(int index : selectedRows)
				{
					actualRows[iterator++] = TableModelWrapperUtils.getActualRowAt(sortedModel, index);
				}
				tableModel.removeRows(actualRows);
			}
			else
			{
				Log.warning(INNER_CLASS_NAME, "removeRow", "Internal JIDE error: unable to " + 
					"determine actual index of selected row to delete.");
				// Notify the user that the row could not be removed.
				ImportConfigStatusBar.getInstance().setStatusMessage(ProgressComboBox.MessageType.NOTICE, 
					"Unable to delete selected row. See logs for details.");
			}
		}

		@Override
		protected Icon getIcon()
		{
			return UIProperties.IMAGES.DELETE_2_ICON;
		}

		@Override
		protected String getDescription()
		{
			return "Delete selected rows from data table";
		}
	}

	/**
	 * Action that clears all data from the table after the user confirms.
	 */
	private class ClearDataRowAction extends AbstractButtonAction
	{
		private static final long serialVersionUID = 1L;

		public ClearDataRowAction()
		{
			super("Clear");
		}

		@Override
		protected void handleEvent(ActionEvent event)
		{
			int response = MessageAlerts.confirmInputYesNo(scrollPane, 
				"Confirm action...", "Are you sure you want to clear the data table?");
			// Return immediately if the user does not confirm.
			if(response != JOptionPane.YES_OPTION)
			{
				return;
			}
			// As with clear(), the row and column count labels keep their previous values.
			tableModel.clear();
		}

		@Override
		protected Icon getIcon()
		{
			return UIProperties.IMAGES.CLEAR_ICON;
		}

		@Override
		protected String getDescription()
		{
			return "Clear all data from the table.";
		}
	}
}
