package com.aldavio.library.dataimport.datatable.tablefunctions.transformeditors;

import com.indigo.neuron.gui.CenteredLabel;
import com.indigo.utils.Log;
import com.jidesoft.combobox.ListExComboBox;
import com.jidesoft.combobox.TreeExComboBox;
import com.jidesoft.grid.CellEditorFactory;
import com.jidesoft.grid.CellEditorManager;
import com.jidesoft.grid.CellRendererManager;
import com.jidesoft.grid.EditorContext;
import com.jidesoft.grid.JideTable;
import com.jidesoft.grid.ListComboBoxCellEditor;
import com.jidesoft.grid.MultiTableModel;
import com.jidesoft.grid.SortableTableModel;
import com.jidesoft.grid.TableCustomizer;
import com.jidesoft.grid.TableScrollPane;
import com.jidesoft.grid.TreeComboBoxCellEditor;
import com.aldavio.library.dataimport.common.ui.AbstractButtonAction;
import com.aldavio.library.dataimport.common.ui.ComponentFactory;
import com.aldavio.library.dataimport.common.ui.MessageAlerts;
import com.aldavio.library.dataimport.common.ui.UIProperties;
import com.aldavio.library.dataimport.common.ui.table.DualListEditorPanel;
import com.aldavio.library.dataimport.common.ui.table.RolloverTableScrollPane;
import com.aldavio.library.dataimport.common.util.StringMethods;
import com.aldavio.library.dataimport.configuration.beans.ColumnDescriptor;
import com.aldavio.library.dataimport.configuration.configdata.AbstractDataImportConfig;
import com.aldavio.library.dataimport.configuration.configdata.DeleteColumnsConfig;
import com.aldavio.library.dataimport.datatable.ImportDataTableComponent;
import com.aldavio.library.dataimport.datatable.columnproviders.AbstractTargetColumnProvider;
import com.aldavio.library.dataimport.datatable.columnproviders.TargetColumnsCollection;
import com.aldavio.library.dataimport.services.beans.IDataTransformMatrix;
import com.aldavio.library.ui.table.customcombobox.CustomizedComboBoxEditor;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.AbstractButton;
import javax.swing.CellEditor;
import javax.swing.ComboBoxModel;
import javax.swing.Icon;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * <code>AbstractDataTransformEditor</code> provides the abstract behaviors and interfaces that must
 * be implemented by data transform editors.
 */
public abstract class AbstractDataTransformEditor
{
	// ...values for column group headers...
	protected static final String REQUIRED_COLUMNS_GROUP_NAME = "Required";
	/**
	 * Group names serve both as map keys and as tree node labels. REQUIRED_COLUMNS_GROUP_NAME is
	 * also looked up by TargetColumnCellEditor.
	 */
	protected static final String STANDARD_COLUMNS_GROUP_NAME = "Standard";
	protected static final String UDF_COLUMNS_GROUP_NAME = "User-defined";

	// ...used to define a common width for source/target columns in all data tables...
	protected static final int SOURCE_COLUMN_WIDTH = 100;
	protected static final int TARGET_COLUMN_WIDTH = 100;

	// ...other context fields...
	protected final String CLASS_NAME;
	protected final DataTransformType transformType;

	// ...private fields...
	private final String editorName;

	// ...editor fields...
	protected AbstractDataImportConfig importOptions;
	protected AbstractTargetColumnProvider columnProvider;
	protected AbstractButton addButton;
	protected AbstractButton removeButton;
	protected AbstractButton clearRowsButton;
	protected JPanel contentPanel;
	protected ImportDataTableComponent dataTable;
	protected Component parentComponent;

	/**
	 * Constructor that assigns the NAME of this data transform editor.
	 * 
	 * @param editorName
	 */
	protected AbstractDataTransformEditor(final String editorName,
			final AbstractTargetColumnProvider columnProvider,
			final ImportDataTableComponent dataTable)
	{
		// The constructor calls overridable hooks (getType, createCustomComponents,
		// supportsDataTable, getTableModel, getEditorContentPanel and the button text, icon and
		// description getters). They run before the subclass constructor body, so they must not
		// rely on subclass fields set there. importOptions is also still null at this point.
		this.editorName = editorName;
		this.dataTable = dataTable;
		this.columnProvider = columnProvider;
		// dataTable must be non-null. It is dereferenced here and later used as the source of the
		// transform matrix and the table columns.
		this.parentComponent = dataTable.getContentPanel();
		CLASS_NAME = getClass().getSimpleName();
		// getType() runs during construction, so it must return a constant and not depend on
		// subclass state.
		transformType = getType();
		
		// ...create and layout the member components...
		createComponents();
		// Order matters. layoutComponents places the buttons built by createComponents, and
		// contentPanel only exists after layoutComponents. getContentPanel() therefore returns
		// null during createCustomComponents.
		layoutComponents();
	}

	/**
	 * Returns the transform editor name that clients use to identify the data transform controller
	 * that handles it.
	 * 
	 * @return
	 */
	public final String getTransformEditorName()
	{
		return editorName;
	}

	/**
	 * Sets the dataimport options that this editor can do something with (use or modify).
	 */
	public void setDataImportOptions(final AbstractDataImportConfig importOptions)
	{
		this.importOptions = importOptions;
	}

	/**
	 * Implements the conversion of the current data transform matrix into something that the editor
	 * can understand and use to track or refresh the content of the transform display options for
	 * the current data table.
	 * <p>
	 * All clients must implement this method to handle the initialization (or refresh) of the
	 * display options in the UI widgets they create.
	 */
	public abstract void initializeCustomComponents();

	/**
	 * Updates the import options with the current data transform editor settings. Clients must
	 * implement this method to persist the combination of the current UI widget values with the
	 * import options (in the 'importOptions' field).
	 */
	public abstract void updateDataImportOptions();

	/**
	 * Clears the current data transform editor setting. 
	 * This method is called when we have deleted the whole data table,
	 * an all the column settings should be cleared.
	 */
	public abstract void clearEditorConfigs();

	/**
	 * Returns the Swing parent component for the content to display for this data transform editor.
	 * 
	 * @return
	 */
	public final Component getContentPanel()
	{
		// This returns the outer bordered panel, which includes the row buttons, not the panel
		// from getEditorContentPanel.
		return contentPanel;
	}

	/**
	 * Validates the user input and returns a list of 'Strings' as error messages for incorrect
	 * input. The default implementation returns 'null'. Clients can override this method to handle
	 * specific validation errors.
	 * 
	 * @return
	 */
	public List<String> validateUserInput()
	{
		// Callers must accept null as well as an empty list to mean no errors.
		return null;
	}

	/**
	 * Commits user edits if appropriate. Clients can override this method to execute some behavior
	 * before the user triggers a persistence action.
	 */
	public void commitEdits()
	{
		// by default, there is nothing to do ...
	}

	/**
	 * Returns the data transform type that this data transform editor supports.
	 * 
	 * @return
	 */
	protected abstract DataTransformType getType();

	/**
	 * Returns the content panel implementation for this data transform editor. Clients must
	 * implement this method to return the content panel implementation for this data transform
	 * editor.
	 * 
	 * @return
	 */
	protected abstract java.awt.Container getEditorContentPanel();

	/**
	 * Hook method that gets called to create the developer-defined custom components. Subclasses
	 * can override this method to create their custom implementation components that are later
	 * assembled into the editor UI by the 'layoutComponents' method.
	 */
	protected void createCustomComponents()
	{
		// by default, we don't do anything...
	}

	/**
	 * Returns 'true' to indicate that this data transform editor contains a data table that might
	 * have 'Add', 'Remove', and 'Clear' row button actions. Clients can override this method to
	 * disable adding data table modification buttons to the editor.
	 * 
	 * @return
	 */
	protected boolean supportsDataTable()
	{
		// This is called once when creating the buttons and again during layout. It must return
		// the same value both times, or the button panel is built with null buttons.
		return true;
	}

	// ...utility method used to create an editor that's "under development"...
	protected final java.awt.Container getUnderDevelopmentPanel()
	{
		// ...configure the editor content panel...
		final JPanel contentPanel = new JPanel(new java.awt.BorderLayout(2, 2));
		
		// ...display the "under development" message in the center of the panel...
		final CenteredLabel label = new CenteredLabel(MessageFormat.format(
				"{0} editor under development", getTransformEditorName()));
		contentPanel.add(label, java.awt.BorderLayout.CENTER);
		return contentPanel;
	}

	/**
	 * Hook method that should be implemented by subclasses to provide the table model used to 
	 * display the table within the concrete data transform editor. Subclasses should override
	 * this method and return the 'AbstractTableModel' for their implementation.
	 * 
	 * @return
	 */
	protected AbstractTableModel getTableModel()
	{
		// ...returns 'null' if no table model implementation is used ...
		return null;
	}

	/**
	 * Hook method that should be implemented by subclasses to return the selected data rows in the
	 * table model that is created by the concrete implementation for this data transform editor.
	 * Subclasses should override this method and return the selected rows for their table model.
	 * 
	 * @return
	 */
	protected int[] getSelectedRows()
	{
		// ...returns 'null' if no table model implementation is used ...
		return ((int[]) null);
	}

	/**
	 * Returns the text to display with the 'Add Row' button action. Subclasses can
	 * override this method to provide custom 'Add Row' labels.
	 * 
	 * @return
	 */
	protected String getAddRowButtonText()
	{
		// ...by default, use the same 'Add' label for all 'Add Row' button actions ...
		return "Add";
	}

	/**
	 * Returns the icon to display with the 'Add Row' button action. Subclasses can
	 * override this method to provide custom 'Add Row' icons.
	 * 
	 * @return
	 */
	protected Icon getAddRowButtonIcon()
	{
		return UIProperties.IMAGES.ADD_ICON;
	}

	/**
	 * Returns the description to display with the 'Add Row' button action. Subclasses
	 * can override this method to provide custom 'Add Row' descriptions.
	 * 
	 * @return
	 */
	protected String getAddRowButtonDescription()
	{
		// ...by default, use the same description for all 'Add Row' button actions ...
		return "Add row";
	}

	/**
	 * Handles adding new rows to the data table. Subclasses can override this method to handle the
	 * intricacies of modifying their table model (if there is one).
	 */
	protected void addRow()
	{
	}

	/**
	 * Returns the text to display with the 'Remove Rows' button action. Subclasses
	 * can override this method to provide custom 'Remove Rows' labels.
	 * 
	 * @return
	 */
	protected String getRemoveRowButtonText()
	{
		// ...by default, use the same 'Remove' label for all 'Remove Rows' button actions ...
		return "Remove";
	}

	/**
	 * Returns the icon to display with the 'Remove Rows' button action. Subclasses
	 * can override this method to provide custom 'Remove Rows' icons.
	 * 
	 * @return
	 */
	protected Icon getRemoveRowButtonIcon()
	{
		return UIProperties.IMAGES.DELETE_2_ICON;
	}

	/**
	 * Returns the description to display with the 'Remove Rows' button action.
	 * Subclasses can override this method to provide custom 'Remove Rows' descriptions.
	 * 
	 * @return
	 */
	protected String getRemoveRowButtonDescription()
	{
		// ...by default, use the same description for all 'Remove Rows' button actions ...
		return "Remove selected rows";
	}

	/**
	 * Performs user input validation, confirms the user's desire to remove data, and calls the
	 * 'removeRowsImpl' method to delete the selected rows in the table - if any are available.
	 */
	protected final void removeRows()
	{
		final int[] selectedRows = getSelectedRows();
		// A null or empty selection only shows an error. removeRowsImpl is never called with no
		// rows.
		if ((selectedRows == null) || (selectedRows.length == 0))
		{
			// ...there are no selected rows to remove ...
			MessageAlerts.showErrorDialog(parentComponent, "No selected rows.",
					"Validation Error ...");
		}
		else
		{
			// ...at least one row is selected, request confirmation that the user might really
			// want to delete the selected rows  ...
			final int results = MessageAlerts.confirmInputYesNo(parentComponent,
					"Confirm removal of row(s)...",
					"Are you sure you want to remove the selected columns?");
			
			// ...return if the user does NOT want to delete the selected rows...
			if (results != JOptionPane.YES_OPTION)
			{
				// Any answer other than YES, including closing the dialog, cancels the removal.
				return;
			}

			// ...we actually want to remove the selected rows ...
			removeRowsImpl(selectedRows);
		}
	}

	/**
	 * Hook method called by the 'removeRows' method to remove the indicated rows. Subclasses should
	 * implement the code for their data table removal.
	 * 
	 * @param selectedRows
	 */
	protected void removeRowsImpl(int... selectedRows)
	{
	}

	/**
	 * Returns the text to display with the 'Clear Rows' button action. Subclasses
	 * can override this method to provide custom 'Clear Rows' labels.
	 * 
	 * @return
	 */
	protected String getClearRowsButtonText()
	{
		// ...by default, use the same 'Clear' label for all 'Clear Rows' button actions ...
		return "Clear";
	}

	/**
	 * Returns the icon to display with the 'Clear Rows' button action. Subclasses
	 * can override this method to provide custom 'Clear Rows' icons.
	 * 
	 * @return
	 */
	protected Icon getClearRowsButtonIcon()
	{
		return UIProperties.IMAGES.CLEAR_ICON;
	}

	/**
	 * Returns the description to display with the 'Clear Rows' button action.
	 * Subclasses can override this method to provide custom 'Clear Rows' descriptions.
	 * 
	 * @return
	 */
	protected String getClearRowsButtonDescription()
	{
		// ...by default, use the same description for all 'Clear Rows' button actions ...
		return "Clear all rows";
	}

	/**
	 * Requests user confirmation to clear the data table, and calls the 'clearRowsImpl' method to
	 * actually do the work.
	 */
	protected final void clearRows()
	{
		// ...request confirmation that the user definitely wants to clear the rows ...
		final int results = MessageAlerts.confirmInputYesNo(parentComponent, "Confirm clearing rows...",
				"Are you sure you want to clear all rows?");
		
		// ...return if the user does NOT want to clear the rows...
		if (results != JOptionPane.YES_OPTION)
		{
			// Any answer other than YES, including closing the dialog, cancels the clear.
			return;
		}

		// ...we actually want to remove all the rows ...
		clearRowsImpl();
	}

	/**
	 * Hook method called by the 'clearRows' method to clear the entire table. Subclasses should
	 * implement their own clearing logic.
	 */
	protected void clearRowsImpl()
	{
	}

	/**
	 * Returns the table resize mode to use when displaying data tables within this editor. This
	 * method should return the integer value of one of the 'JTable' resize mode constants ...
	 * <ul>
	 * <li>JTable.AUTO_RESIZE_ALL_COLUMNS
	 * <li>JTable.AUTO_RESIZE_LAST_COLUMN
	 * <li>JTable.AUTO_RESIZE_NEXT_COLUMN
	 * <li>JTable.AUTO_RESIZE_SUBSEQUENT_COLUMNS
	 * <li>JTable.AUTO_RESIZE_OFF
	 * </ul>
	 * . Subclasses can override this method to indicate which setting they want to use with their
	 * data tables.
	 * 
	 * @return
	 */
	protected int getTableResizeMode()
	{
		// ..by default, use 'AUTO_RESIZE_ALL_COLUMNS' ...
		return JTable.AUTO_RESIZE_ALL_COLUMNS;
	}

	/**
	 * Returns the sortable version of scroll pane for a table model displayed within this editor.
	 * This method assumes that the 'MultiTableModel' is sortable as well. Subclasses can call this
	 * method method to create their scroll pane table
	 * .
	 * 
	 * @param model
	 * @return
	 */
	protected TableScrollPane createScrollPane(final MultiTableModel model)
	{
		// ...assume, by default, that the model is sortable...
		return createScrollPane(model, true);
	}

	/**
	 * Returns the sortable version of scroll pane for a table model displayed within this editor.
	 * The caller must specify whether the 'MultiTableModel' is sortable. Subclasses can call this
	 * method method to create their scroll pane table
	 * .
	 * 
	 * @param model
	 * @param sortable
	 * @return
	 */
	protected TableScrollPane createScrollPane(final MultiTableModel model, final boolean sortable)
	{
		TableScrollPane scrollPane = null;
		
		// ...create the 'TableScrollPane' implementation to use to display the data tables for this
		// editor...
		scrollPane = new RolloverTableScrollPane(new SortableTableModel(model), sortable)
		{
			private static final long serialVersionUID = 1L;

			@Override
			public TableCustomizer getTableCustomizer()
			{
				return new TableCustomizer()
				{
					public void customize(final JTable table)
					{
						// The JideTable casts require the scroll pane to create JideTable
						// instances. getTableResizeMode() is read each time a table is customized,
						// so overrides apply to every table created here.
						table.setRowHeight(24);
						((JideTable) table).setRowResizable(false);
						((JideTable) table).setColumnSelectionAllowed(false);
						((JideTable) table).setRowSelectionAllowed(true);
						((JideTable) table).setGridColor(Color.LIGHT_GRAY);
						((JideTable) table).setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
						((JideTable) table).setRowResizable(false);

						((JideTable) table).setVariousRowHeights(true);
						((JideTable) table).setAutoStartCellEditing(false);
						((JideTable) table).setAlwaysRequestFocusForEditor(false);
						((JideTable) table).setEditorAutoCompletionMode(0);

						// ...configure the default table font...
						table.setFont(UIProperties.FONTS.DEFAULT_COMPONENT_FONT);

						// ...handle column resize mode...
						table.setAutoResizeMode(AbstractDataTransformEditor.this.getTableResizeMode());

						table.getTableHeader().setReorderingAllowed(false);
					}
				};
			}
		};

		return scrollPane;
	}

	/**
	 * Returns the editor context for single value source columns. A single source column has one
	 * and only one source column name.
	 * 
	 * @return
	 */
	protected final EditorContext getSingleValueSourceColumnEditorContext()
	{
		// For editor "Split" this yields "SingleValueSourceColumn_Split".
		final String contextName = MessageFormat.format("SingleValueSourceColumn_{0}",
				editorName);
		final EditorContext context = new EditorContext(contextName);
		
		// ...return our new editor context...
		return context;
	}

	/**
	 * Returns the editor context for multi-value source columns. A multi-value source column has
	 * more than one source column that contributes to its definition.
	 * 
	 * @return
	 */
	protected final EditorContext getMultiValueSourceColumnEditorContext()
	{
		// For editor "Split" this yields "MultiValueSourceColumn_Split".
		final String contextName = MessageFormat.format("MultiValueSourceColumn_{0}",
				editorName);
		final EditorContext context = new EditorContext(contextName);
		
		// ...return our new editor context...
		return context;
	}

	/**
	 * Returns the editor context target columns.
	 * 
	 * @return
	 */
	protected final EditorContext getTargetColumnEditorContext()
	{
		// ...create our new context...
		final String contextName = MessageFormat.format("TargetColumn_{0}",
				editorName);
		// Context names embed editorName, e.g. editor "Split" gives "TargetColumn_Split". Editors
		// with the same name share the same contexts in the shared editor registry. Each call
		// returns a new EditorContext instance.
		final EditorContext context = new EditorContext(contextName);
		
		// ...return our new editor context...
		return context;
	}

	/**
	 * Creates the single value source column editor using the inputted string values.
	 * 
	 * @param allSourceColumns
	 * 
	 * @return
	 */
	protected TableCellEditor createSingleValueSourceColumnEditor(final List<String> allSourceColumns)
	{
		// ...create the ListComboBox editor for source columns that require single column
		// selections...
		final Object[] columns = allSourceColumns.toArray(new Object[0]);
		// The column list is copied into an array here. Later changes to allSourceColumns do not
		// reach this editor.
		final ListComboBoxCellEditor editor = new ListComboBoxCellEditor(columns)
		{
			private static final long serialVersionUID = 1L;

			@Override
			protected ListExComboBox createListComboBox(final ComboBoxModel model, final Class<?> type)
			{
				final ListExComboBox comboBox = super.createListComboBox(model, type);
				// The source column combo is read-only, so only listed source names can be chosen.
				comboBox.setEditable(false);
				return comboBox;
			}
		};

		// ...return the newly created source column editor...
		return editor;
	}

	/**
	 * Creates the combobox cell editor that shows a dual list editor panel with all the source
	 * columns, so that the end user could select multiple source columns for the multiple value
	 * source column setting. We try to set the pre-selected source columns in the dual list panel.
	 * 
	 * @return CustomizedComboBoxEditor
	 */
	@SuppressWarnings("unchecked")
	protected TableCellEditor createMultiValueSourceColumnEditor()
	{
		final EditorContext context = getMultiValueSourceColumnEditorContext();
		final String contextName = context.getName();
		final DualListEditorPanel editorPanel = new DualListEditorPanel(dataTable.getContentPanel())
		{
			@Override
			public String getEditorContextName()
			{
				return contextName;
			}

			@Override
			public void setValue(final Object value)
			{
				if (value == null)
				{
					// A null value leaves the previous selection untouched.
					return;
				}

				// ...handle data that's picked into the drop down in the table ...
				final List<String> items = (List<String>) value;
				final Set<String> selectedItems = new LinkedHashSet<String>();
				
				// ...process each of the items selected by the user ...
				for (String item : items)
				{
					// ...add the input value to the current selection list...
					selectedItems.add(item);
				}

				// ...clear the current selections of this dual list editor ...
				listModel.clearSelection();
				// Names not present in the list model give index -1 and are skipped silently.
				for (String item : selectedItems)
				{
					// ...cycle through all selected items (whether present or not) and set the
					// specific value's selections ...

					// ...get the index for setting this value...
					final int index = listModel.findIndex(item);
					
					// ...if the specified value does NOT match an existing value, the above will
					// return -1...
					if (index >= 0)
					{
						// ...if a value was identified, then select it ...
						listModel.addSelectionInterval(index, index);
					}
				}
			}
		};

		// The list is filled once, from the source columns available when this editor is created.
		editorPanel.initialize(getPossibleSourceColumns());

		TableCellEditor editor = new CustomizedComboBoxEditor(editorPanel);
		
		// ...return the dual-list box edit cell editor...
		return editor;
	}

	/**
	 * These are static calls on the shared JIDE managers, so the reset affects every table in the
	 * application. The target column editor is then registered for String cells under this
	 * editor's own context only.
	 */
	protected void registerTableComponents() 
	{
		// refresh all registered cell editors
		CellEditorManager.initDefaultEditor();
		CellRendererManager.initDefaultRenderer();
		
		// ...create our target column editor context ...
		final EditorContext context = getTargetColumnEditorContext();
		
		// ...register the target column editor for this context...
		CellEditorManager.registerEditor(String.class, new CellEditorFactory()
		{
			// The groups are rebuilt on every create() call. Each new editor therefore reflects
			// the deleted columns and target columns at that moment, not at registration time.
			public CellEditor create()
			{
				// ...get the target columns grouped by category...
				final Map<String, List<String>> groups = groupPossibleTargetColumns();
				
				// ...create the tree cell editor used to select a target column...
				return new TargetColumnCellEditor(groups);
			}
		}, context);
	}

	protected final List<String> getPossibleSourceColumns()
	{
		// ...first, get the set of deleted column names ...
		final Set<String> deletedColumns = new HashSet<String>();
		// A null importOptions is tolerated here and means no columns are treated as deleted.
		if (importOptions != null)
		{
			final DeleteColumnsConfig deleteColumnConfigs = importOptions.getDeleteColumnsConfig();
			if (deleteColumnConfigs != null)
			{
				deletedColumns.addAll(deleteColumnConfigs.getDeletedColumns());
			}
		}

		// ...get the current transform matrix...
		final IDataTransformMatrix matrix = dataTable.getCurrentTransformMatrix();

		// ...get the current set of available source columns ...
		final List<ColumnDescriptor> sourceDescriptors = matrix.getOriginalDescriptors();
		
		// ...convert the source columns to a list of column names...
		final List<String> possibleSourceColumns = new ArrayList<String>();
		// Deleted names and repeats are skipped, and the first occurrence wins. For example, [b,
		// a, b] with "b" not deleted and sorting off gives [b, a].
		for (final ColumnDescriptor descriptor : sourceDescriptors)
		{
			// ...obtain the current column name...
			final String columnName = descriptor.getColumnName();

			// ...ensure this column is not a deleted column and is not already in the list...
			if (deletedColumns.contains(columnName) || possibleSourceColumns.contains(columnName))
			{
				continue;
			}

			// ...this is a new column, add it to the list...
			possibleSourceColumns.add(columnName);
		}

		// ...handle sorting...
		boolean shouldSortColumns = true;
		// With no column provider, names are sorted and a warning is logged.
		if (columnProvider != null)
		{
			shouldSortColumns = columnProvider.shouldSortColumns();
		}
		else
		{	
			Log.warning(CLASS_NAME, "getPossibleSourceColumns", "The 'columnProvider' is null here!!!");
		}
		
		// ...sort the column names if the 'AbstractTargetColumnProvider' says to do so ...
		if (shouldSortColumns)
		{
			// ...sort the columns using the default implementation...
			Collections.sort(possibleSourceColumns);
		}

		// ...return the final list of column names ...
		return new ArrayList<String>(possibleSourceColumns);
	}

	/**
	 * Returns a list of possible target columns, then grouped into 3 sets: "Required", "Standard",
	 * and "User-defined". Deleted standard and user-defined columns are filtered out, as are
	 * standard columns that are already in the required group.
	 * 
	 * @return
	 */
	protected final Map<String, List<String>> groupPossibleTargetColumns()
	{
		// ...first, get the set of deleted column names ...
		final Set<String> deletedColumns = new HashSet<String>();
		// This needs setDataImportOptions to have been called with a non-null value; unlike
		// getPossibleSourceColumns, importOptions is not null-checked here. columnProvider is
		// likewise dereferenced without a check.
		final DeleteColumnsConfig deleteColumnConfigs = importOptions.getDeleteColumnsConfig();
		if (deleteColumnConfigs != null)
		{
			deletedColumns.addAll(deleteColumnConfigs.getDeletedColumns());
		}

		// ...create the data structure to hold the groups of available target columns ...
		final Map<String, List<String>> targetColumnGroups = new LinkedHashMap<String, List<String>>();

		// ...get the available target columns ...
		List<String> columnNames = null;
		List<ColumnDescriptor> descriptors = null;
		final TargetColumnsCollection collection = columnProvider.getAvailableTargetColumns();

		// ...determine whether the clients want the columns sorted...
		final boolean shouldSortColumns = collection.shouldSortColumns();

		// ...handle the required columns...
		descriptors = collection.getRequiredColumnDescriptors();
		// Required columns are collected with checkDeletedColumns false, so the deleted-column set
		// never removes a required column.
		final List<String> requiredColumnNames = collectColumnNames(descriptors, deletedColumns, shouldSortColumns, false);
		
		// ...check if we found any required target columns...
		if (requiredColumnNames.size() > 0)
		{
			// ...add the group of required target columns to the target column collections ...
			targetColumnGroups.put(REQUIRED_COLUMNS_GROUP_NAME, requiredColumnNames);
		}

		// ...next, handle the standard column group...
		descriptors = collection.getStandardColumnDescriptors();
		// Standard names that are also required are removed from the standard group. For example,
		// required [A, B] and standard [B, C] give a Standard group of [C]. User-defined names are
		// not filtered against either group, so a name can appear under both Standard and
		// User-defined.
		columnNames = collectColumnNames(descriptors, deletedColumns, shouldSortColumns, true);
		
		// ...do we have any standard target columns...
		if (columnNames.size() > 0)
		{
			// ...filter out any of the required target columns ...
			columnNames.removeAll(requiredColumnNames);
			
			// ...make sure we didn't just process away all the standard columns ...
			if (columnNames.size() > 0)
			{
				// ...currently, there are some standard columns to process ...
				// ..add the standard fields that have not already been added ...
				targetColumnGroups.put(STANDARD_COLUMNS_GROUP_NAME, columnNames);
			}
		}

		// ...next, handle the user-defined target columns...
		descriptors = collection.getUdfColumnDescriptors();
		columnNames = collectColumnNames(descriptors, deletedColumns, shouldSortColumns, true);
		
		// ...do we have any user-defined target columns...
		if (columnNames.size() > 0)
		{
			// ...add the user-defined fields ...
			targetColumnGroups.put(UDF_COLUMNS_GROUP_NAME, columnNames);
		}

		// ...return the list of grouped target columns...
		return targetColumnGroups;
	}
	
	protected String getSelectedValue(final Object selectedObject)
	{
		// ...deal with null selections ...
		if (selectedObject == null)
		{
			// ...indicate that the editor has no value ...
			return null;
		}

		// ...attempt to cast the incoming object to selected value ...
		if (selectedObject instanceof TreePath)
		{
			// ...treat this instance as a tree path...
			final TreePath path = (TreePath) selectedObject;

			// ...get this path's last tree node describing the selection...
			final javax.swing.tree.DefaultMutableTreeNode node = (DefaultMutableTreeNode) path
					.getLastPathComponent();

			// ...get the path description for this selection ...
			return node.getUserObject().toString();
		}

		// ...return the string representation of anything else ...
		return selectedObject.toString();
	}

	private TreeModel createTargetColumnTreeModel(final Map<String, List<String>> groups)
	{
		// ...create the root of our target column tree...
		final DefaultMutableTreeNode root = new DefaultMutableTreeNode("Target Columns");
		
		// ...add each group to our tree...
		for (Map.Entry<String, List<String>> entry : groups.entrySet())
		{
			// ...create a tree node for this group...
			final DefaultMutableTreeNode groupNode = new DefaultMutableTreeNode(entry.getKey());
			
			// ...access the target columns associated with this group...
			final List<String> columnNames = entry.getValue();
			
			// ...add each column name to our master group node ...
			for (String columnName : columnNames)
			{
				// ...create the tree node for the column and add it to the group node ...
				final DefaultMutableTreeNode columnNode = new DefaultMutableTreeNode(columnName);
				// Column nodes follow the list order, which is sorted only if the provider asked
				// for sorting.
				groupNode.add(columnNode);
			}
			
			// ...add our populated group node to the tree root...
			root.add(groupNode);
		}
		
		// ...return the populated 'TreeModel'...
		return new DefaultTreeModel(root);
	}

	/**
	 * Displays the specified validation error message.
	 * 
	 * @param errorMessage
	 */
	protected void showValidationError(final String errorMessage)
	{
		// ...display our error message ...
		EventQueue.invokeLater(new Runnable()
		{
			@Override
			public void run()
			{
				// This assumes the window holding the editor is a JDialog; any other window type
				// fails the cast. invokeLater lets callers on any thread use it, and the dialog
				// appears later on the event thread.
				final JDialog topFrame = (JDialog) SwingUtilities.getWindowAncestor(contentPanel);
				MessageAlerts.showErrorDialog(topFrame, StringMethods.formatHtml(errorMessage), "Validation Errors...");
			}
		});
	}

	protected final Set<String> getCurrentDataTableColumnsNames()
	{
		// ...get the current data table column descriptors...
		final List<ColumnDescriptor> dataColumns = dataTable.getTableColumnDescriptors();
		// A HashSet, so duplicate names collapse and iteration order is not defined.
		final Set<String> columnNames = new HashSet<String>();
		
		// ...convert the descriptors to string column names...
		for (final ColumnDescriptor descriptor : dataColumns)
		{
			columnNames.add(descriptor.getColumnName());
		}
		
		// ...return the list of column names in the current table...
		return columnNames;
	}

	protected AbstractButton createAddButton()
	{
		return ComponentFactory.createButton(new AddRowAction());
	}
	
	/**
	 * Hook method that creates the internal components of this class.
	 */
	private void createComponents()
	{
		// ...create the custom components if desired...
		createCustomComponents();
		
		// ...this editor needs an 'Add', 'Remove', and 'Clear' row button panel if requested by the
		// subclass ...
		if (supportsDataTable())
		{
			// ...create the 'Add' button if desired...
			addButton = createAddButton();

			// ...create the 'Remove' button ...
			removeButton = ComponentFactory.createButton(new RemoveRowsAction());
			// Disabled until the table model listener reports at least one row.
			removeButton.setEnabled(false);

			// ...create the 'Clear' button ...
			clearRowsButton = ComponentFactory.createButton(new ClearRowsAction());
			clearRowsButton.setEnabled(false);
			
			// ...get the table model provided by the subclass (if any) ...
			AbstractTableModel tableModel = getTableModel();
			
			// ...do we have a table model...
			if (tableModel != null)
			{
				// ...configure the table model change listener to handle changes in the displayed 
				// data bound to this editor ...
				tableModel.addTableModelListener(new TableModelListener()
				{
					@Override
					public void tableChanged(final TableModelEvent event)
					{
						// ...the 'Remove' and 'Clear' buttons are disabled by default ...
						// ...enable them only when the table has rows...
						final boolean enableButtons = (tableModel.getRowCount() > 0);
						// The buttons start disabled and change only when the model fires an
						// event. Rows present before the first event leave them disabled until
						// something changes. Without a table model they stay disabled permanently.
						removeButton.setEnabled(enableButtons);
						clearRowsButton.setEnabled(enableButtons);
					}
				});
			}
		}
	}

	/**
	 * Hook method that lays out this data transform editor's UI components.
	 */
	private void layoutComponents()
	{
		// ...create the content panel ...
		contentPanel = new JPanel(new BorderLayout(2, 2));
		// The border title is the editor name.
		contentPanel.setBorder(ComponentFactory.createPartialEtchedBorder(getTransformEditorName()));

		// ...add the editor content to the middle of the master editor panel ...
		final JPanel centerPanel = new JPanel(new BorderLayout());
		// getEditorContentPanel() is called only once, during construction.
		centerPanel.add(getEditorContentPanel(), BorderLayout.CENTER);
		
		// ...add the editor content's center panel...
		contentPanel.add(centerPanel, BorderLayout.CENTER);
		
		// ...add the 'Add', 'Remove', and 'Clear' rows buttons to the right side of the top-level
		// editor panel...
		if (supportsDataTable())
		{
			// ...place the buttons inside a button panel...
			contentPanel.add(ComponentFactory.createButtonPanel(SwingConstants.VERTICAL, addButton,
					removeButton, clearRowsButton), BorderLayout.EAST);
		}
	}
	
	/**
	 * Collects column name values from a list of column descriptors into a list of column names. 
	 * 
	 * @param descriptors
	 * @param deletedColumns
	 * @param shouldSortColumns
	 * @param checkDeletedColumns
	 * @return
	 */
	private List<String> collectColumnNames(final List<ColumnDescriptor> descriptors, 
			final Set<String> deletedColumns, final boolean shouldSortColumns, final boolean checkDeletedColumns)
	{
		// ...make sure we have a 'ColumnDescriptor' list to convert ...
		final boolean noDescriptors = (descriptors == null || descriptors.isEmpty());
		// The result is always a new ArrayList, including when empty. groupPossibleTargetColumns
		// mutates it with removeAll and stores it in the group map.
		if (noDescriptors)
		{
			// ...there aren't any columns in this collection, return early ...
			return new ArrayList<String>();
		}

		// ...do we have any available columns...
		final List<String> possibleColumnNames = new ArrayList<String>();

		// ...add the columns that have not been deleted ...
		for (final ColumnDescriptor descriptor : descriptors)
		{
			// ...get the current column's name...
			final String columnName = descriptor.getColumnName();

			// ...is this a deleted column...
			if (checkDeletedColumns && deletedColumns.contains(columnName))
			{
				// ...do not add this column, move onto the next one...
				continue;
			}
			else if (possibleColumnNames.contains(columnName))
			{
				// ...have already added it just continue...
				continue;
			}

			// ...add the current column to the list of possible column names...
			possibleColumnNames.add(columnName);
		}

		// ...do we sort the columns in alphabetical order...
		if (shouldSortColumns)
		{
			// ...sort the columns in their natural order (alphabetical) ...
			Collections.sort(possibleColumnNames);
		}

		// ...return the finalized list of possible column names...
		return new ArrayList<String>(possibleColumnNames);
	}
	
	/**
	 * Implements the 'AddRowAction' inner class for 'AbstractDataTransformEditor'. Subclasses
	 * interested in a default 'Add' button action can use this class. 
	 */
	protected class AddRowAction extends AbstractButtonAction
	{
		private static final long serialVersionUID = 1L;

		/**
		 * Constructs a new 'AddRowAction'.
		 */
		public AddRowAction()
		{
			// The button text is read once, when the action is built in the constructor. Later
			// changes to the getter do not relabel the button.
			super(AbstractDataTransformEditor.this.getAddRowButtonText());
		}

		@Override
		protected void handleEvent(final ActionEvent event)
		{
			addRow();
		}

		@Override
		protected Icon getIcon()
		{
			return getAddRowButtonIcon();
		}

		@Override
		protected String getDescription()
		{
			return getAddRowButtonDescription();
		}		
	}
	
	/**
	 * Implements the 'RemoveRowsAction' inner class for 'AbstractDataTransformEditor'. Subclasses
	 * interested in a default 'Remove' button action can use this class. 
	 */
	protected class RemoveRowsAction extends AbstractButtonAction
	{
		private static final long serialVersionUID = 1L;

		/**
		 * Constructs a new 'RemoveRowsAction'.
		 */
		public RemoveRowsAction()
		{
			super(AbstractDataTransformEditor.this.getRemoveRowButtonText());
		}

		@Override
		protected void handleEvent(final ActionEvent event)
		{
			removeRows();
		}

		@Override
		protected Icon getIcon()
		{
			return getRemoveRowButtonIcon();
		}

		@Override
		protected String getDescription()
		{
			return getRemoveRowButtonDescription();
		}
	}

	/**
	 * Implements the 'ClearRowsAction' inner class for 'AbstractDataTransformEditor'. Subclasses
	 * interested in a default 'Clear' button action can use this class. 
	 */
	protected class ClearRowsAction extends AbstractButtonAction
	{
		private static final long serialVersionUID = 1L;

		/**
		 * Constructs a new 'ClearRowsAction'.
		 */
		public ClearRowsAction()
		{
			super(AbstractDataTransformEditor.this.getClearRowsButtonText());
		}

		@Override
		protected void handleEvent(final ActionEvent event)
		{
			clearRows();
		}

		@Override
		protected Icon getIcon()
		{
			return getClearRowsButtonIcon();
		}

		@Override
		protected String getDescription()
		{
			return getClearRowsButtonDescription();
		}
	}

	protected class TargetColumnCellEditor extends TreeComboBoxCellEditor
	{
		private static final long serialVersionUID = 1L;
		private boolean requiredColumnGroupPresent;

		/**
		 * Constructs the 'TargetColumnCellEditor'.
		 * 
		 * @param groups
		 */
		public TargetColumnCellEditor(final Map<String, List<String>> groups)
		{
			// requiredColumnGroupPresent is assigned only after the super constructor returns. Any
			// overridden method that the TreeComboBoxCellEditor constructor calls will therefore
			// still see it as false.
			super(createTargetColumnTreeModel(groups));
			
			// The tree is pre-selected only when a Required group exists.
			requiredColumnGroupPresent = groups.containsKey(REQUIRED_COLUMNS_GROUP_NAME);
		}

		@Override
		protected TreeExComboBox createTreeComboBox()
		{
			final TreeExComboBox combo = new TreeExComboBox()
			{
				private static final long serialVersionUID = 1L;

				@Override
				protected void setupTree(final JTree tree)
				{
					// ...hide the single hidden (root) node ...
					tree.setRootVisible(false);

					// ...handle required target columns...
					if (requiredColumnGroupPresent)
					{
						// ...automatically select the first entry in the target column tree ...
						final TreePath path = tree.getPathForRow(0);
						// The root is hidden, so row 0 is the first group node. Groups are kept in
						// a LinkedHashMap with "Required" put first, so row 0 is the Required
						// group whenever it exists. That group is only added when it is non-empty,
						// so getFirstLeaf() returns its first column and never the group node
						// itself.
						final DefaultMutableTreeNode node = (DefaultMutableTreeNode) path
								.getLastPathComponent();
						
						// ...select the first added tree node ...
						tree.setSelectionPath(new TreePath(node.getFirstLeaf().getPath()));
					}
					
					// The automatic selection is made before the superclass sets up the tree.
					super.setupTree(tree);
				}

				/**
				 * Implement the following method to consider leaf nodes to be valid selections and 
				 * to ignore non-leaf (group) nodes.
				 */
				@Override
				protected boolean isValidSelection(final TreePath path)
				{
					// ...obtain the tree node value associated with the path provided...
					final TreeNode treeNode = (TreeNode) path.getLastPathComponent();
					
					// ...target columns are always described by leaf nodes ...
					return treeNode.isLeaf();
				}
			};
			
			// Only leaf nodes count as valid selections, so group headings cannot be committed as
			// a target column.
			combo.setEditable(false);
			
			// ...return our combo box for target column selection...
			return combo;
		}
	}
}
