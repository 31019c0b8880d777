/*
 * Shows a JIDE property grid built from a list of PropertyDescriptors, whose values live in a map
 * the caller passes in, keyed by descriptor id. The constructor registers the Delimiter and
 * FileAvailabilityType converters and editors and builds the table, the pane and the panel.
 * configureUI then wraps each descriptor in an ImportDataProperty and picks its converter and
 * editor context from the descriptor's type. It also installs a model listener that re-evaluates
 * which dependent properties are editable. Each write through ImportDataProperty.setValue
 * validates the value, stores it in the shared map, fires a change, notifies the per-id listeners
 * from registerListener and runs the descriptor's policies. configureUI must run before the value
 * and property accessors do anything.
 */
package com.aldavio.library.dataimport.common.ui.components.propertytable;

import com.indigo.neuron.gui.ProgressComboBox;
import com.indigo.utils.Log;
import com.jidesoft.converter.EnumConverter;
import com.jidesoft.converter.ObjectConverterManager;
import com.jidesoft.converter.PasswordConverter;
import com.jidesoft.converter.StringConverter;
import com.jidesoft.grid.BooleanCheckBoxCellEditor;
import com.jidesoft.grid.CellEditorFactory;
import com.jidesoft.grid.CellEditorManager;
import com.jidesoft.grid.CellRendererManager;
import com.jidesoft.grid.CheckBoxListComboBoxCellEditor;
import com.jidesoft.grid.EditorContext;
import com.jidesoft.grid.EnumCellEditor;
import com.jidesoft.grid.FileNameCellEditor;
import com.jidesoft.grid.FolderNameCellEditor;
import com.jidesoft.grid.ListComboBoxCellEditor;
import com.jidesoft.grid.PasswordCellEditor;
import com.jidesoft.grid.Property;
import com.jidesoft.grid.PropertyPane;
import com.jidesoft.grid.PropertyTable;
import com.jidesoft.grid.PropertyTableModel;
import com.jidesoft.grid.PropertyTableSearchable;
import com.jidesoft.grid.RowStripeTableStyleProvider;
import com.jidesoft.grid.SpinnerCellEditor;
import com.jidesoft.grid.TableModelWrapperUtils;
import com.jidesoft.grid.TableUtils;
import com.jidesoft.list.DualList;
import com.jidesoft.swing.JideSwingUtilities;
import com.aldavio.library.dataimport.common.ui.ComponentFactory;
import com.aldavio.library.dataimport.common.ui.UIMethods;
import com.aldavio.library.dataimport.common.ui.UIProperties;
import com.aldavio.library.dataimport.common.ui.components.propertytable.attributeseditor.CustomTableColumnDescriptor;
import com.aldavio.library.dataimport.common.ui.components.propertytable.attributeseditor.TableEditorContentPanel;
import com.aldavio.library.dataimport.common.ui.table.CodeEditorPanel;
import com.aldavio.library.dataimport.common.ui.table.DualListEditorPanel;
import com.aldavio.library.dataimport.common.util.Delimiter;
import com.aldavio.library.dataimport.common.util.FileAvailabilityType;
import com.aldavio.library.dataimport.common.util.StringMethods;
import com.aldavio.library.dataimport.configuration.ui.ImportConfigStatusBar;
import com.aldavio.library.ui.table.customcombobox.CustomComboBoxEditorSupport;
import com.aldavio.utils.role.IAccessControlPlugin;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.CellEditor;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

public class PropertyTableComponent
{
	/**
	 * Logging tag passed to Log.warning together with the method name.
	 */
	private static final String CLASS_NAME = "PropertyTableComponent";

	public static final String MULTI_VALUE_COMBO_DELIMITER = "; ";
	
	/**
	 * Shared status bar. setValue shows a validator's error here and clears the message when a
	 * value passes validation.
	 */
	private final ImportConfigStatusBar statusBar;
	
	/**
	 * Built in layoutComponents and used as the parent of the code, dual-list and table editor
	 * panels. Those panels are created only in configureUI, after the constructor has set this
	 * field.
	 */
	private JPanel contentPanel;

	protected PropertyTable propertiesTable;
	protected PropertyPane propertyPane;
	protected EnumConverter delimConverter;
	protected EnumConverter fileAvailabilityConverter;
	/**
	 * Null until configureUI runs; setPropertyValues and the first-column renderer check for that.
	 */
	protected PropertyTableModel<ImportDataProperty> tableModel;
	/**
	 * Rebuilt on every configureUI, keyed by descriptor id in descriptor order, so
	 * getDataProperties returns properties in that order.
	 */
	protected Map<String, ImportDataProperty> importProperties;
	/**
	 * The caller's map itself, held by reference: every ImportDataProperty reads and writes it
	 * directly, so edits appear in the caller's map.
	 */
	protected Map<String, Serializable> propertyValues;
	/**
	 * Descriptors that declare dependencies, or null when none do, which lets
	 * configureDependencies return at once.
	 */
	private Set<PropertyDescriptor> dependentDescriptors;
	/**
	 * Kept so registerPropertyListener can find the listener it installed earlier.
	 */
	private PropertyChangeListener changeListener;
	protected Component parentComponent;
	protected Class<? extends IAccessControlPlugin> aclClass;

	/**
	 * Guards listenersMap for registration, removal and notification alike.
	 */
	private final Object MONITOR = new Object();

	/**
	 * Per descriptor id, the listeners told about value changes of that property, in registration
	 * order.
	 */
	private Map<String, List<PropertyTableChangeListener>> listenersMap = new HashMap<String, List<PropertyTableChangeListener>>();

	public PropertyTableComponent()
	{
		this(null, null);		
	}

	/**
	 * 
	 * @param parentComponent
	 * @param aclClass May be null
	 */
	public PropertyTableComponent(Component parentComponent,
			Class<? extends IAccessControlPlugin> aclClass)
	{
		this.parentComponent = parentComponent;
		this.aclClass = aclClass;
		
		// Converters and editors are registered before the table is built. createComponents must
		// precede layoutComponents, which adds the pane it creates.
		statusBar = ImportConfigStatusBar.getInstance();
		
		registerCustomTableComponents();
		createComponents();
		layoutComponents();
	}

	/**
	 * Creates the id's list on first use. Duplicates are not filtered, so a listener registered
	 * twice is notified twice per change.
	 */
	public void registerListener(String descriptorID, PropertyTableChangeListener listener)
	{
		synchronized (MONITOR)
		{
			List<PropertyTableChangeListener> listeners = this.listenersMap.get(descriptorID);
			if (listeners == null)
			{
				listeners = new ArrayList<PropertyTableChangeListener>();
				this.listenersMap.put(descriptorID, listeners);
			}
			listeners.add(listener);
		}
	}

	/**
	 * Removes one occurrence and drops the id's entry once its list is empty. An unknown id is
	 * ignored.
	 */
	public void unregisterListener(String descriptorID, PropertyTableChangeListener listener)
	{
		synchronized (MONITOR)
		{
			List<PropertyTableChangeListener> listeners = this.listenersMap.get(descriptorID);
			if (listeners == null)
			{
				return;
			}
			listeners.remove(listener);
			if (listeners.isEmpty())
			{
				this.listenersMap.remove(descriptorID);
			}
		}
	}

	/**
	 * Re-runs the converter and editor registration, replacing delimConverter and
	 * fileAvailabilityConverter with new instances under the same names.
	 */
	public void setACLProviderClass(Class<? extends IAccessControlPlugin> aclClass)
	{
		this.aclClass = aclClass;
		
		// may need to reset some of the registered properties...
		registerCustomTableComponents();
	}

	public List<IDataTableProperty> getDataProperties()
	{
		// Committing an open edit first lets the edited property's value be in place before the
		// properties are collected.
		UIMethods.stopEditing(this.propertiesTable);

		List<IDataTableProperty> properties = new ArrayList<IDataTableProperty>();
		for (ImportDataProperty property : this.importProperties.values())
		{
			properties.add(property);
		}

		return properties;
	}

	public void configureUI(List<PropertyDescriptor> descriptors, Map<String, Serializable> propertyValues)
	{
		// Must be set before the properties are created, since their getValue reads this map.
		this.propertyValues = propertyValues;

		List<ImportDataProperty> properties = createTableProperties(descriptors);
		this.tableModel = new PropertyTableModel<ImportDataProperty>(properties);
		this.tableModel.setOrder(0);
		this.propertiesTable.setModel(tableModel);
		// Expands category rows so every property row is visible at once.
		this.propertiesTable.expandAll();
		
		final TableColumnModel tcm = this.propertiesTable.getColumnModel();
		final TableColumn column = tcm.getColumn(0);
				
		// The first column gets a renderer that greys out non-editable names and marks required
		// ones.
		column.setCellRenderer(new DisplayEditablePropertyCellRenderer());

		TableUtils.autoResizeAllColumns(this.propertiesTable);
		
		// The id map is built after the model is installed and before the listener is registered,
		// so the first dependency pass sees every property.
		this.importProperties = new LinkedHashMap<String, ImportDataProperty>();
		for (ImportDataProperty property : properties)
		{
			this.importProperties.put(property.getId(), property);
		}

		// Applies dependency rules to the initial values and then on every model property change.
		registerPropertyListener();
	}

	public Map<String, Serializable> getPropertyValues()
	{
		// An open edit is committed first, so the returned map includes the value still being
		// typed.
		stopCellEditing();

		return propertyValues;
	}

	public void setPropertyValue(String propertyID, Serializable value)
	{
		// Goes through the batch path, so unknown ids are ignored and the table refreshes once.
		Map<String, Serializable> propertyValues = new HashMap<String, Serializable>();
		propertyValues.put(propertyID, value);
		setPropertyValues(propertyValues);
	}

	public void setPropertyValues(Map<String, Serializable> propertyValues)
	{
		// Before configureUI there is no model and nothing to update.
		if (this.tableModel == null)
			return;

		boolean propertiesUpdated = false;
		for (Map.Entry<String, Serializable> entry : propertyValues.entrySet())
		{
			boolean localUpdate = false;
			// Ids without a matching property are skipped silently.
			ImportDataProperty property = this.importProperties.get(entry.getKey());
			if (property != null)
			{
				// Uses ImportDataProperty.setValue, so trimming, validation, listeners and
				// policies all apply. A value the validator rejects still counts as an update
				// here.
				property.setValue(entry.getValue());
				localUpdate = true;
			}
			// Once true it stays true; same as propertiesUpdated || localUpdate.
			propertiesUpdated = propertiesUpdated ? propertiesUpdated : localUpdate;
		}
		if (propertiesUpdated)
		{
			// One table refresh for the whole batch rather than one per value.
			this.tableModel.fireTableDataChanged();
		}
	}

	public void setShowToolBar(boolean show)
	{
		this.propertyPane.setShowToolBar(show);
		// Re-lays out the panel after the pane adds or removes the bar.
		contentPanel.validate();
	}

	public void setShowDescriptionArea(boolean show)
	{
		this.propertyPane.setShowDescription(show);
		contentPanel.validate();
	}

	/**
	 * If the editor refuses to stop because its value is invalid, editing simply continues; the
	 * result is ignored.
	 */
	public final void stopCellEditing()
	{
		final TableCellEditor cellEditor = propertiesTable.getCellEditor();
		if (cellEditor != null)
		{
			cellEditor.stopCellEditing();
		}
	}

	public void addSelectionListener(ListSelectionListener listener)
	{
		this.propertiesTable.getSelectionModel().addListSelectionListener(listener);
	}

	public void removeSelectionListener(ListSelectionListener listener)
	{
		this.propertiesTable.getSelectionModel().removeListSelectionListener(listener);
	}

	public int getSelectedRow()
	{
		return this.propertiesTable.getSelectedRow();
	}

	public Property getSelectedProperty()
	{
		return this.propertiesTable.getSelectedProperty();
	}

	public Container getContentPanel()
	{
		return getContentPanel(null);
	}

	/**
	 * Replaces the border on each call and always returns the same panel. A null title gives a 2
	 * px empty border. A title gives an etched titled border around that same 2 px padding.
	 */
	public Container getContentPanel(String title)
	{
		Border border = title != null 
			? BorderFactory.createCompoundBorder(
					ComponentFactory.createPartialEtchedBorder(title),
					BorderFactory.createEmptyBorder(2, 2, 2, 2))
			: BorderFactory.createEmptyBorder(2, 2, 2, 2);
		contentPanel.setBorder(border);

		return contentPanel;
	}

	/**
	 * Does nothing before configureUI or with no properties. A later property change re-runs the
	 * dependency rules and may change editability again.
	 */
	public void setEditable(boolean editable)
	{
		if (this.importProperties == null || this.importProperties.isEmpty())
			return;

		for (ImportDataProperty property : this.importProperties.values())
		{
			property.setEditable(editable);
		}
		this.propertiesTable.repaint();
	}

	// ------------------------------- helper methods ---------------------

	protected List<ImportDataProperty> createTableProperties(
			List<PropertyDescriptor> descriptors)
	{
		// Collects dependency-declaring descriptors while converting each descriptor into a
		// configured property.
		List<ImportDataProperty> properties = new ArrayList<ImportDataProperty>();
		Set<PropertyDescriptor> dependantsSet = new HashSet<PropertyDescriptor>();

		for (PropertyDescriptor descriptor : descriptors)
		{
			// get Dependants
			if (descriptor.hasDependancies())
			{
				dependantsSet.add(descriptor);
			}

			ImportDataProperty property = new ImportDataProperty(descriptor);
			configurePropertyByType(descriptor, property);
			properties.add(property);
		}

		this.dependentDescriptors = dependantsSet.isEmpty() ? null : dependantsSet;

		return properties;
	}

	protected void configurePropertyByType(PropertyDescriptor descriptor,
			ImportDataProperty property)
	{
		String method = "configurePropertyByType";

		// Ensures JIDE's default editors and renderers exist before custom contexts are assigned.
		CellEditorManager.initDefaultEditor();
		CellRendererManager.initDefaultRenderer();
		
		// An explicit type wins. Otherwise typeClass is loaded by name. If neither exists or
		// loading fails, a warning is logged and the property keeps the default editor for its
		// type.
		Class<?> clazz = descriptor.getType();
		if (clazz == null)
		{
			String typeClass = descriptor.getTypeClass();
			if (typeClass == null)
			{
				Log.warning(CLASS_NAME, method,
						"Both 'type' & 'typeClass' is missing: skipping the configuration of {0}",
						new Object[]{descriptor.getId()});
				return;
			}
			try
			{
				clazz = Class.forName(typeClass);
			}
			catch (final Throwable t)
			{
				Log.warning(CLASS_NAME, method, 
						"Unable to load find {0} in current class path: {1}",
						new Object[]{typeClass, t.getMessage()});
				return;
			}
		}

		// A single-line String keeps the default text editor. Types not matched below, and
		// enumerations of unlisted types, also keep their defaults.
		if (clazz == String.class)
		{
			if (descriptor.isMultiLineTextSupported())
			{
				configureMultilineProperty(property);
			}
		}
		else if (clazz == Boolean.class)
		{
			configureBooleanProperty(property);
		}
		else if (clazz == File.class)
		{
			configureFileProperty(property, descriptor);
		}
		else if (clazz == char[].class)
		{
			configurePasswordProperty(property);
		}
		else if (descriptor.isEnumeration())
		{
			if (clazz == String[].class)
			{
				configureStringEnumProperty(property);
			}
			else if (clazz == Delimiter.class)
			{
				configureDelimeterEnumProperty(property);
			}
			else if (clazz == DualList.class)
			{
				configureDualListEnumProperty(property);
			}
			else if (clazz == CustomTableDataCollection.class)
			{
				configureAttributesProperty(property);
			}
			else if (clazz == FileAvailabilityType.class)
			{
				configureFileAvailabilityProperty(property);
			}
		}
	}

	/**
	 * The converter masks the characters and the editor takes hidden input.
	 */
	protected void configurePasswordProperty(ImportDataProperty property)
	{
		property.setConverterContext(PasswordConverter.CONTEXT);
		property.setEditorContext(PasswordCellEditor.CONTEXT);
	}

	protected void configureBooleanProperty(ImportDataProperty property)
	{
		property.setEditorContext(BooleanCheckBoxCellEditor.CONTEXT);
	}

	protected void configureFileProperty(ImportDataProperty property,
			PropertyDescriptor descriptor)
	{
		// MULTIPLE_SELECTION selects the folder chooser. Any other mode uses the file-name chooser
		// with the filename converter.
		SelectionMode selectionMode = descriptor.getSelectionMode();
		if (selectionMode == SelectionMode.MULTIPLE_SELECTION)
		{
			property.setEditorContext(FolderNameCellEditor.CONTEXT);
		}
		else
		{
			property.setConverterContext(StringConverter.CONTEXT_FILENAME);
			property.setEditorContext(FileNameCellEditor.CONTEXT);
		}
		// the file editors work with the path as a 'String'
		property.setType(String.class);
	}

	protected void configureMultilineProperty(ImportDataProperty property)
	{
		PropertyDescriptor descriptor = property.getDescriptor();
		MultiLineTextType textType = descriptor.getMultiLineTextType();
		// Each multi-line property gets its own editor panel. The registration helper returns the
		// context that binds that panel to String values.
		CodeEditorPanel panel = new CodeEditorPanel(contentPanel, textType);
		EditorContext context = CustomComboBoxEditorSupport.
			registerCustomComboBoxComponents(String.class, panel);
		property.setEditorContext(context);
	}

	protected void configureIntegerProperty(ImportDataProperty property)
	{
		property.setEditorContext(SpinnerCellEditor.CONTEXT);
	}
	
	protected void configureStringEnumProperty(ImportDataProperty property)
	{
		final PropertyDescriptor descriptor = property.getDescriptor();
		final boolean editableComboBoxAllowed = descriptor.isEditableComboBoxAllowed();

		final ListValueProvider valueProvider = descriptor.getValueProvider();

		// One context per property, named category plus id. For example, category "Input" and id
		// "columns" give "Input:columns".
		String name = descriptor.getCategory() + ":" + descriptor.getId();
		final EditorContext context = new EditorContext(name);

		SelectionMode mode = descriptor.getSelectionMode();
		if (mode == SelectionMode.MULTIPLE_SELECTION)
		{
			// The factory runs each time an editor is created, so a value provider's list is
			// re-read for every edit rather than once at configuration.
			CellEditorManager.registerEditor(String[].class, new CellEditorFactory()
			{

				public CellEditor create()
				{
					String[] values = valueProvider == null
						? descriptor.getValues()
						: getStringsFromValueProvider(valueProvider);
						// Multi-selection values are String arrays picked from a check-box list,
						// with no free typing.
						CheckBoxListComboBoxCellEditor editor =
							new CheckBoxListComboBoxCellEditor(values, String[].class);
						editor.getComboBox().setEditable(false);
						return editor;
				}
			}, context);
		}
		else
		{
			CellEditorManager.registerEditor(String[].class, new CellEditorFactory()
			{
				public CellEditor create()
				{
					String[] values = valueProvider == null
						? descriptor.getValues()
						: getStringsFromValueProvider(valueProvider);
						// Single selection stores one String. Free typing depends on the
						// descriptor's editable-combo flag.
						ListComboBoxCellEditor editor = 
							new ListComboBoxCellEditor(values, String.class);
						editor.getComboBox().setEditable(editableComboBoxAllowed);
						return editor;
				}
			}, context);
		}
		property.setEditorContext(context);
	}

	protected void configureDelimeterEnumProperty(ImportDataProperty property)
	{
		// Reuses the converter context and the editor context named "Delimiter" registered in
		// registerCustomTableComponents.
		property.setConverterContext(delimConverter.getContext());
		property.setEditorContext(new EditorContext(delimConverter.getName()));
	}

	protected void configureFileAvailabilityProperty(ImportDataProperty property)
	{
		// Same pattern with the "FileAvailability" converter and editor.
		property.setConverterContext(fileAvailabilityConverter.getContext());
		property.setEditorContext(new EditorContext(fileAvailabilityConverter.getName()));
	}

	protected void configureDualListEnumProperty(ImportDataProperty property)
	{
		// Unlike the string enum editor, the available items are fixed here at configuration time.
		// With neither a provider nor values, the list is empty.
		List<String> availableItems = new ArrayList<String>();
		
		PropertyDescriptor descriptor = property.getDescriptor();
		ListValueProvider valueProvider = descriptor.getValueProvider();
		
		String[] stringValues = null;
		if (valueProvider != null)
		{
			stringValues = getStringsFromValueProvider(valueProvider);
		}
		else
		{
			stringValues = descriptor.getValues();
		}
		if (stringValues != null)
		{
			for (String value : stringValues)
			{
				availableItems.add(value);
			}	
		}

		DualListEditorPanel panel = new DualListEditorPanel(contentPanel);
		panel.initialize(availableItems);
		
		EditorContext context = CustomComboBoxEditorSupport.
			registerCustomComboBoxComponents(DualList.class, panel);
		property.setEditorContext(context);
		// The type is switched so the editor lookup by class and context finds the registered
		// dual-list panel.
		property.setType(DualList.class);
	}

	protected void configureAttributesProperty(ImportDataProperty property)
	{
		PropertyDescriptor descriptor = property.getDescriptor();
		CustomTableColumnDescriptor tableDescriptor = descriptor.getTableDescriptor();
		// Without a table descriptor the property keeps its default editor.
		if (tableDescriptor == null)
		{
			return;
		}
		TableEditorContentPanel panel = new TableEditorContentPanel(contentPanel, tableDescriptor);
		EditorContext context = CustomComboBoxEditorSupport.
			registerCustomComboBoxComponents(CustomTableDataCollection.class, panel);
		property.setEditorContext(context);
		property.setType(CustomTableDataCollection.class);
	}

	/**
	 * Converts each provided value with toString and sorts only when the provider allows it.
	 * Sorting uses String's natural order, so ["b", "A", "a"] becomes ["A", "a", "b"].
	 */
	private String[] getStringsFromValueProvider(ListValueProvider provider)
	{
		if (provider == null)
		{
			return new String[0];
		}
		
		List<String> values = new ArrayList<String>();
		List<?> rawValues = provider.getListValues();
		for (Object value : rawValues)
		{
			values.add(value.toString());
		}
		if (provider.isSortable())
		{
			Collections.sort(values);
		}
		return values.toArray(new String[0]);
	}
	
	/**
	 * Builds two enum converters that pair each constant with a display string: Delimiter uses
	 * toString, FileAvailabilityType uses getDisplayName. Each is registered for its enum type
	 * under its converter context, and an EnumCellEditor factory is registered under an editor
	 * context named after the converter.
	 */
	private void registerCustomTableComponents()
	{
		ObjectConverterManager.initDefaultConverter();
		CellEditorManager.initDefaultEditor();

		List<String> strings = new ArrayList<String>();
		for (Delimiter delim : Delimiter.values())
		{
			strings.add(delim.toString());
		}

		this.delimConverter = new EnumConverter("Delimiter", Delimiter.class, Delimiter
				.values(), strings.toArray(new String[0]));

		ObjectConverterManager.registerConverter(this.delimConverter.getType(),
				this.delimConverter, this.delimConverter.getContext());
		CellEditorManager.registerEditor(this.delimConverter.getType(),
				new CellEditorFactory()
				{
					public CellEditor create()
					{
						// Reads the field when an editor is created, so it uses whichever
						// converter was registered last.
						return new EnumCellEditor(delimConverter);
					}
				}, new EditorContext(this.delimConverter.getName()));

		strings = new ArrayList<String>();
		for (FileAvailabilityType type : FileAvailabilityType.values())
		{
			strings.add(type.getDisplayName());
		}

		this.fileAvailabilityConverter = new EnumConverter("FileAvailability",
				FileAvailabilityType.class, FileAvailabilityType.values(),
				strings.toArray(new String[0]));

		ObjectConverterManager.registerConverter(this.fileAvailabilityConverter.getType(),
				this.fileAvailabilityConverter, this.fileAvailabilityConverter.getContext());
		CellEditorManager.registerEditor(this.fileAvailabilityConverter.getType(),
				new CellEditorFactory()
				{
					public CellEditor create()
					{
						return new EnumCellEditor(fileAvailabilityConverter);
					}
				}, new EditorContext(this.fileAvailabilityConverter.getName()));
	}

	// --------------------------- Swing related methods, constructors --------------------
	private void createComponents()
	{
		this.propertiesTable = new PropertyTable()
		{
			private static final long serialVersionUID = 1L;
			// Column 0 shows the property's description as HTML. Category rows and other columns
			// fall back to the default tooltip.
			public String getToolTipText(MouseEvent event)
			{
				String tip = null;
				Point point = event.getPoint();
				int rowIndex = rowAtPoint(point);
				int colIndex = columnAtPoint(point);
				int realColumnIndex = convertColumnIndexToModel(colIndex);
				if (realColumnIndex == 0)
				{
					// The view row is mapped through any wrapping models to the row of the
					// underlying property model.
					int actualRowIndex = TableModelWrapperUtils.getActualRowAt(propertiesTable.getModel(), rowIndex);
					Property property = tableModel.getPropertyAt(actualRowIndex);
					// Rows without a property or a name get no tooltip.
					if ((property == null) || (property.getName() == null))
					{
						return tip;
					}
					tip = property.isCategoryRow() ? super.getToolTipText(event) : StringMethods.formatHtml(property.getDescription());
				}
				else
				{
					tip = super.getToolTipText(event);
				}
				return tip;
			}
		};
		this.propertiesTable.setPaintMarginBackground(true);
		this.propertiesTable.setFont(UIManager.getFont("Table.font"));
		this.propertiesTable.setRowHeight(22);
		this.propertiesTable.setColumnAutoResizable(true);
		final Color backgroundColor = UIManager.getColor("Table.background");
		// Two identical stripe colours give a uniform background.
		this.propertiesTable.setTableStyleProvider(new RowStripeTableStyleProvider(new Color[] {backgroundColor, backgroundColor}));
		// Swing ends any open cell edit when focus leaves the table.
		this.propertiesTable.putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);
		final PropertyTableSearchable searchable = new PropertyTableSearchable(this.propertiesTable);
		// Recursive search also matches properties inside category rows.
		searchable.setRecursive(true);
		this.propertyPane = new PropertyPane(this.propertiesTable);
		// Hidden until setShowToolBar(true).
		this.propertyPane.setShowToolBar(false);
	}

	private void layoutComponents()
	{
		// BorderLayout with 2 px gaps, with the pane filling the centre.
		this.contentPanel = new JPanel(new BorderLayout(2, 2));
		this.contentPanel.add(this.propertyPane, BorderLayout.CENTER);
	}

	private void registerPropertyListener()
	{
		if (this.changeListener != null)
		{
			this.tableModel.removePropertyChangeListener(this.changeListener);
		}
		// Dependency rules are applied once to the current values before any change event arrives.
		configureDependencies();

		// Any model property change re-evaluates every dependent, whichever property changed.
		this.tableModel.addPropertyChangeListener(
				changeListener = new PropertyChangeListener()
			{
				public void propertyChange(PropertyChangeEvent event)
				{
					configureDependencies();
				}
			});
	}

	/**
	 * A controller is skipped when it is not editable or has no value. So disabling a controller
	 * leaves its dependents as they were.
	 */
	private void configureDependencies()
	{
		if (this.dependentDescriptors == null || this.dependentDescriptors.isEmpty())
			return;

		for (PropertyDescriptor descriptor : this.dependentDescriptors)
		{
			ImportDataProperty property = this.importProperties.get(descriptor.getId());
			if (!property.isEditable())
				continue;

			Map<String, List<PropertyDescriptor>> dependancyMap = descriptor.getDependancies();
			if (dependancyMap == null || dependancyMap.isEmpty())
				continue;

			int size = dependancyMap.size();
			Object value = property.getValue();
			if (value == null)
			{
				continue;
			}				
			// A single entry acts as an on/off switch and its key is ignored. For example, {"x":
			// [B, C]} with value "false" disables B and C.
			if (size == 1)
			{
				configureBooleanBasedDependancies(value, dependancyMap);
				continue;
			}
			if (size > 1)
			{				
				// value based dependencies: every dependent of any value is
				// considered, and only those listed for the matching value
				// stay editable.
				configureValueBasedDependancies(value, dependancyMap);
			}
		}
		this.propertiesTable.repaint();
	}

	private void configureBooleanBasedDependancies(Object value,
			Map<String, List<PropertyDescriptor>> dependancyMap)
	{
		boolean booleanValue = false;
		if (value instanceof Boolean)
		{
			// A non-Boolean value enables dependents only if its text is "true", ignoring case;
			// "yes" disables them.
			booleanValue = (Boolean)value;
		}
		else
		{
			booleanValue = Boolean.valueOf(value.toString());
		}
		List<PropertyDescriptor> dependentDescriptors = dependancyMap.values().iterator().next();
		for (PropertyDescriptor dependentDescriptor : dependentDescriptors)
		{
			String id = dependentDescriptor.getId();
			ImportDataProperty dependentProperty = importProperties.get(id);
			if (dependentProperty != null)
			{
				dependentProperty.setEditable(booleanValue);
			}
		}
	}

	/**
	 * Example: {"CSV": [A, B], "XML": [C]} with value "XML" gives the set {A, B, C}. Then C
	 * becomes editable and A and B do not. If no key matches, nothing changes.
	 */
	private void configureValueBasedDependancies(Object value,
			Map<String, List<PropertyDescriptor>> dependancyMap)
	{
		Set<PropertyDescriptor> superSet = new HashSet<PropertyDescriptor>();
		for (Map.Entry<String, List<PropertyDescriptor>> entry : dependancyMap.entrySet())
		{
			if (entry.getValue() != null)
			{
				superSet.addAll(entry.getValue());
			}
		}
		for (Map.Entry<String, List<PropertyDescriptor>> entry : dependancyMap.entrySet())
		{
			String keyValue = entry.getKey();
			// Entries are skipped unless the key equals the value's string form, or both are null.
			if ((value != null || keyValue != null) && 
					(value == null || keyValue == null || !keyValue.equals(value.toString())))
			{
				continue;
			}
			List<PropertyDescriptor> matchedDependencyList = entry.getValue();
			for (PropertyDescriptor dependentDescriptor : superSet)
			{
				String dependentID = dependentDescriptor.getId();
				ImportDataProperty dependentProperty = importProperties.get(dependentID);
				if (dependentProperty != null)
				{
					boolean editable = false;
					if (matchedDependencyList != null)
					{
						editable = matchedDependencyList.contains(dependentDescriptor);
					}
					dependentProperty.setEditable(editable);
				}
			}
			// Only the first matching entry is applied.
			break;
		}
	}

	private void notifyPropertyListeners(String descriptorID, Serializable oldValue,
			Serializable newValue)
	{
		synchronized (MONITOR)
		{
			// Listeners run on the calling thread while MONITOR is held, in registration order.
			List<PropertyTableChangeListener> listeners = this.listenersMap.get(descriptorID);
			if (listeners == null)
			{
				return;
			}			
			for (PropertyTableChangeListener listener : listeners)
			{
				listener.onPropertyValueChanged(oldValue, newValue);
			}
		}
	}

	// ---------------------------- inner classes -------------------------------
	public class ImportDataProperty extends Property implements IDataTableProperty
	{
		private static final long serialVersionUID = 1L;

		protected PropertyDescriptor descriptor;

		public ImportDataProperty(PropertyDescriptor descriptor)
		{
			super(descriptor.getDisplayName(), descriptor.getDescription(), descriptor
					.getType(), descriptor.getCategory());
			this.descriptor = descriptor;
			
			// The required flag drives the bold font and icon in the first-column renderer.
			setRequired(descriptor.isRequiredProperty());
		}

		public Object getValue()
		{
			return propertyValues.get(this.descriptor.getId());
		}
		
		public void setValue(Object newValue)
		{
			Object old = getValue();
			// Strings are trimmed before validation, so "  a.csv " is stored as "a.csv".
			if (newValue instanceof String)
			{
				newValue = newValue.toString().trim();
			}
			
			IPropertyValueValidator validator = this.getPropertyValidator();
			if (validator != null)
			{
				// A rejected value shows its error on the status bar and returns without storing
				// anything or firing events. Without a validator the status bar is left untouched.
				String error = validator.validatePropertyValue((Serializable)newValue);
				if (error != null)
				{
					statusBar.setStatusMessage(ProgressComboBox.MessageType.ERROR, error);
					return;
				}
				else
				{
					statusBar.clearStatusMessage();
				}
			}

			String descriptorID = descriptor.getId();
			// Order: store, fire the change, notify id listeners, then run policies, so policies
			// see the map already updated.
			propertyValues.put(descriptorID, (Serializable) newValue);
			firePropertyChange("value", old, newValue);
			
			notifyPropertyListeners(descriptorID, (Serializable) old, (Serializable) newValue);

			AbstractDependantPropertyPolicy[] policies = this.descriptor.getPolicies();
			if (policies == null)
			{
				return;
			}			
			for (AbstractDependantPropertyPolicy policy : policies)
			{
				String dependantPropertyID = policy.getSourcePropertyID();
				// Only policies whose source id equals this property's id run, compared with
				// JideSwingUtilities.equals.
				if (JideSwingUtilities.equals(descriptorID, dependantPropertyID))
				{
					policy.onPropertyChange(tableModel, propertyValues,
							(Serializable) newValue);
				}
			}
		}

		public IPropertyValueValidator getPropertyValidator()
		{
			return this.descriptor.getValidator();
		}

		public String getId()
		{
			return this.descriptor.getId();
		}

		public boolean hasValue()
		{
			// True only when the shared map holds a non-null value for this id.
			return propertyValues.get(descriptor.getId()) != null;
		}
		
		public PropertyDescriptor getDescriptor()
		{
			return descriptor;
		}
	}

	/**
	 * First-column renderer that greys out names of non-editable properties and shows required
	 * ones in bold with an icon on the right.
	 */
	private class DisplayEditablePropertyCellRenderer extends DefaultTableCellRenderer
	{
		private static final long serialVersionUID = 1L;

		private final Color disabledForeground;
		private final JPanel cellContentPane;
		private final JLabel requiredIconLabel;

		public DisplayEditablePropertyCellRenderer()
		{
			super();
			// The disabled colour is read once, when the renderer is created.
			this.disabledForeground = propertiesTable.getDisabledForeground();
			this.cellContentPane = new JPanel(new BorderLayout());
			this.cellContentPane.setOpaque(false);
			this.requiredIconLabel = new JLabel("");
			this.requiredIconLabel.setIcon(UIProperties.IMAGES.REQUIRED_PROPERTY_ICON);
			this.requiredIconLabel.setAlignmentX(Component.LEFT_ALIGNMENT);
		}

		public Component getTableCellRendererComponent(JTable table, Object value,
				boolean isSelected, boolean hasFocus, int row, int column)
		{
			Component comp = super.getTableCellRendererComponent(table, value, isSelected,
					hasFocus, row, column);
			this.setBorder(new EmptyBorder(1, 1, 1, 1));
			
			// need to show the Required property icon at the end of the cell
			if (value != null && column == 0 && tableModel != null)
			{
				// The view row is mapped through the model wrappers to find the property it shows.
				int actualRowIndex = TableModelWrapperUtils.getActualRowAt(tableModel, row);
				Property property = tableModel.getPropertyAt(actualRowIndex);

				Color fg = property.isEditable()
						? (isSelected ? propertiesTable.getSelectionForeground()
								: propertiesTable.getForeground())
						: disabledForeground;
				Color bg = isSelected 
						? (propertiesTable.getSelectionBackground())
						: propertiesTable.getBackground();

				Font font = propertiesTable.getFont();
				if (font == null)
				{
					font = UIProperties.FONTS.DEFAULT_COMPONENT_FONT;
				}
				boolean showRequiredIcon = false;

				if (property.isRequired())		
				{
					showRequiredIcon = true;
					font = UIProperties.FONTS.BOLD_11_FONT;
				}

				((JLabel) comp).setForeground(fg);
				((JLabel) comp).setBackground(bg);
				((JLabel) comp).setFont(font);

				// The wrapper panel is shared by all cells, so it is emptied each time. Otherwise
				// an earlier cell's label or icon would remain.
				this.cellContentPane.removeAll();
				this.cellContentPane.add(comp, BorderLayout.CENTER);
				if (showRequiredIcon)
				{	
					this.cellContentPane.add(requiredIconLabel, BorderLayout.EAST);
				}
				return this.cellContentPane;
			}
			// Null values and other columns return the plain label without the wrapper.
			return comp;
		}
	}
}
