package com.aldavio.library.dataimport.datatable.tablefunctions.transformeditors;

import com.indigo.neuron.actions.FileBrowseAction;
import com.indigo.neuron.gui.CenteredLabel;
import com.indigo.neuron.gui.ExtensionFileFilter;
import com.indigo.utils.Log;
import com.indigo.utils.StringUtils;
import com.indigo.utils.gui.FileBrowseButton;
import com.indigo.utils.gui.LayoutUtilities;
import com.jidesoft.converter.ObjectConverterManager;
import com.jidesoft.grid.AbstractMultiTableModel;
import com.jidesoft.grid.JideTable;
import com.jidesoft.grid.SortableTableModel;
import com.jidesoft.grid.TableCustomizer;
import com.jidesoft.grid.TableScrollPane;
import com.jidesoft.swing.JideSplitButton;
import com.jidesoft.utils.SwingWorker;
import com.aldavio.library.dataimport.common.ui.AbstractButtonAction;
import com.aldavio.library.dataimport.common.ui.ComponentFactory;
import com.aldavio.library.dataimport.common.ui.MessageAlerts;
import com.aldavio.library.dataimport.common.ui.UIMethods;
import com.aldavio.library.dataimport.common.ui.UIProperties;
import com.aldavio.library.dataimport.common.ui.components.MappedFieldComboBox;
import com.aldavio.library.dataimport.common.ui.table.AbstractDeleteRowButtonEditor;
import com.aldavio.library.dataimport.common.ui.table.ButtonCellRenderer;
import com.aldavio.library.dataimport.common.ui.table.RolloverTableScrollPane;
import com.aldavio.library.dataimport.common.util.Delimiter;
import com.aldavio.library.dataimport.common.util.StringMethods;
import com.aldavio.library.dataimport.configuration.configdata.valuemapping.AbstractMappingFunction;
import com.aldavio.library.dataimport.configuration.configdata.valuemapping.CrossReferenceMappingFunction;
import com.aldavio.library.dataimport.configuration.configdata.valuemapping.CustomMappingFunction;
import com.aldavio.library.dataimport.configuration.configdata.valuemapping.DirectMappingFunction;
import com.aldavio.library.dataimport.configuration.configdata.valuemapping.MappingFunction;
import com.aldavio.library.dataimport.configuration.configdata.valuemapping.MappingType;
import com.aldavio.library.dataimport.configuration.ui.ImportConfigStatusBar;
import com.aldavio.library.dataimport.common.ui.components.classchooser.CustomClassComboBoxSelector;
import com.aldavio.library.dataimport.common.ui.components.classchooser.ICustomClassSelector;
import com.aldavio.library.ui.table.customcombobox.AbstractEditorContentPanel;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.io.BufferedReader;
import java.io.FileReader;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.filechooser.FileFilter;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

/**
 * 
 * Custom editor UI used by TableFunction editors when displaying an editor
 * component for a {@link MappingFunction} object.
 */
class ValueMappingEditorContent extends AbstractEditorContentPanel
    {
    // Static constants
    private final String CLASS_NAME;
    private static final int CONTENT_WIDTH = 450;
    private static final int CONTENT_HEIGHT = 350;
    private static final String POPUP_TITLE = "Configure Mapping Function";
    private static final String DIRECT_MAPPING_FUNCTION_MESSAGE =
        "No properties required for this type.";

    // Custom table columns
    private static final int DELETE_COLUMN = 0;
    /**
     * These indexes are shared by the model's COLUMNS array and by the column lookups. Column 0 is
     * the delete button shown in the row header table; 1 and 2 are key and value in the main
     * table. Changing one needs matching changes to COLUMNS and getColumnType.
     */
    private static final int KEY_COLUMN = 1;
    private static final int VALUE_COLUMN = 2;

    // File filter options
    private static final FileFilter DEFAULT_FILTER = new ExtensionFileFilter("Comma separated value files (*.csv)", new String[] { ".csv" });
    /**
     * DEFAULT_FILTER is both in this list and passed to FileBrowseAction as the default filter.
     */
    private static final FileFilter [] filters = new FileFilter [] { 
        DEFAULT_FILTER, 
        new ExtensionFileFilter("Properties files (*.properties)", new String [] { ".properties" }),
        new ExtensionFileFilter("Text files (*.txt)", new String [] { ".txt" }),
        new ExtensionFileFilter("All files (*.*)", new String [] { ".*" })
    };

    /** 
     * Names of classes that should not be listed as available to select from.
     * Specifically, the following classes should be excluded:
     * <ul>
     * <li>Abstract function class</li>
     * <li>Interface used for all functions</li>
     * <li>Built-in functions</li>
     * </ul>
     */
    private static final String [] CLASSES_TO_IGNORE = new String [] {
        "com.aldavio.library.dataimport.configuration.configdata.valuemapping.MappingFunction",
        "com.aldavio.library.dataimport.configuration.configdata.valuemapping.AbstractMappingFunction",
        "com.aldavio.library.dataimport.configuration.configdata.valuemapping.DirectMappingFunction",
        "com.aldavio.library.dataimport.configuration.configdata.valuemapping.CrossReferenceMappingFunction",
        "com.aldavio.library.dataimport.configuration.configdata.valuemapping.CustomMappingFunction",
    };

    // GUI components
    private ImportConfigStatusBar statusBar;
    private JideSplitButton functionSelector;
    private JPanel functionEditorsParent;
    private CardLayout functionEditorsController;
    private MappingType selectedMappingType = MappingType.DIRECT;
    // Direct mapping components
    private CenteredLabel directMappingFunctionLabel;
    private FileBrowseAction importDefaultValuesAction;
    // Cross reference mapping components
    private JTextField importCrossReferenceFileField;
    private JButton loadButton, addButton, removeButton, clearButton;
    private ImportMappingFileAccessory crossRefFileAccessory;
    private CrossReferenceValuesTableModel crossReferenceTableModel;
    private TableScrollPane scrollPane;
    private JTable rowHeaderTable, mainTable;
    // Custom mapping components
    private JLabel customLabel;
    private ICustomClassSelector classSelector;
    private CenteredLabel noCustomFunctionClasses;
    
    /**
     * Public constructor requires a Swing component that is the parent of this
     * panel and creates the UI components to edit an object using
     * a UI that resides in a framework-generated editing popup.
     * 
     * @param parentComponent
     *            Swing component that is the parent of this panel
     */
    public ValueMappingEditorContent (Component parentComponent)
        {
        // The superclass constructor must run first because createComponents builds into
        // contentPanel. createComponents must run before layoutComponents, which places the
        // components it creates.
        super(parentComponent);
        CLASS_NAME = getClass().getSimpleName();
        createComponents();
        layoutComponents();
        }

    /**
     * {@inheritDoc}
     */
    @Override
    public Class<?> getType()
        {
        return MappingFunction.class;
        }

    /**
     * {@inheritDoc}
     */
    @Override
    public Object getValue()
        {
        // return the user's selected mapping function
        return getSelectedMappingFunction();
        }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setValue (Object value)
        {
        if (value instanceof MappingFunction)
            {
            // build the GUI based on the passed mapping function value
            MappingFunction function = (MappingFunction) value;
            // A null value or any object that is not a MappingFunction is ignored, leaving the
            // editor as it was.
            configureGUI(function);
            }
        }

    /**
     * Returns the preferred size of this panel. In this class, the preferred
     * size is defined as:
     * 
     *         [{@value #CONTENT_WIDTH }, {@value #CONTENT_HEIGHT }].
     * 
     * The preferred size should be greater than 0.
     * 
     * @return Dimension used to determine the preferred size of this component
     */
    @Override
    public Dimension getPreferredSize()
        {
        // A fixed size, the same as the preferred size given to contentPanel in layoutComponents.
        return new Dimension(CONTENT_WIDTH, CONTENT_HEIGHT);
        }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public String getEditorContextName()
        {
        return "MappingFunction";
        }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean showEditorAsDialog()
        {
        return true;
        }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getPopupTitle()
        {
        return POPUP_TITLE;
        }

    /**
     * {@inheritDoc}
     */
    @Override
    public List<String> validateInput()
        {
        List<String> errors = null;

        // validate input based on the type that is currently selected
        switch (selectedMappingType)
            {
            // Only the currently selected type is validated. Rows left in the table while another
            // type is selected are neither checked nor returned by getValue.
            case CROSS_REFERENCE:
                // collect the error messages that exist in the table
                errors = crossReferenceTableModel.doAllValidationTests();
                break;

            case CUSTOM:
                // ensure a class is selected
                String customClassName = classSelector.getSelectedCustomClass();
                if (StringUtils.isNullOrEmpty(customClassName))
                    {
                    errors = new ArrayList<String>();
                    errors.add("A valid class that implements the MappingFunction "
                            + "interface MUST be selected to use this mapping function.");
                    }

                break;

            case DIRECT:
                // no input required
                errors = null;
            }

        // return the results
        return ((errors == null) || errors.isEmpty()) ? null : errors;
        }

    /**
     * Creates the primary components for this panel.
     */
    private void createComponents()
        {
        // grab instance of status bar
        statusBar = ImportConfigStatusBar.getInstance();

        // create selector components
        functionSelector = ComponentFactory.createSplitButton("Mapping Function:");
        functionEditorsParent = new JPanel(functionEditorsController = new CardLayout());

        // create direct mapping components
        directMappingFunctionLabel = new CenteredLabel(DIRECT_MAPPING_FUNCTION_MESSAGE);

        // create cross reference components
        createCrossReferenceComponents();

        // create custom mapping components
        createCustomComponents();
        }

    /**
     * Creates all cross reference components for this dialog.
     */
    private void createCrossReferenceComponents()
        {
        // create buttons
        loadButton = ComponentFactory.createButton(new LoadDataAction());
        addButton = ComponentFactory.createButton(new AddMappingAction());
        removeButton = ComponentFactory.createButton(new RemoveMappingsAction());
        removeButton.setEnabled(false);
        clearButton = ComponentFactory.createButton(new ClearMappingsAction());
        clearButton.setEnabled(false);

        // create the table components
        crossReferenceTableModel = new CrossReferenceValuesTableModel();
        crossReferenceTableModel.addTableModelListener(new TableModelListener()
            {
            public void tableChanged(TableModelEvent e)
                {
                // enable buttons when at least one row exists
                boolean enable = (crossReferenceTableModel.getRowCount() > 0) ? true : false;
                removeButton.setEnabled(enable);
                clearButton.setEnabled(enable);
                }
            });
        scrollPane = new RolloverTableScrollPane(crossReferenceTableModel, true)
            {
            private static final long serialVersionUID = 1L;

            public TableCustomizer getTableCustomizer()
                {
                return new RolloverTableScrollPane.ScrollPaneTableCustomizer()
                    {
                    public void customize(JTable table)
                        {
                        super.customize(table);
                        ((JideTable) table).setAutoStartCellEditing(false);
                        ((JideTable) table).setEditorAutoCompletionMode(0);
                        }
                    };
                }
            };
        // the delete column lives in the row header table
        rowHeaderTable = scrollPane.getRowHeaderTable();
        mainTable = scrollPane.getMainTable();

        // register the default object converters used by the table cell editors
        ObjectConverterManager.initDefaultConverter();

        // add the appropriate cell renderers
        TableColumnModel tcm = rowHeaderTable.getColumnModel();
        TableColumn column = tcm.getColumn(DELETE_COLUMN);
        column.setCellRenderer(new ButtonCellRenderer(UIProperties.IMAGES.DELETE_ICON));
        column.setCellEditor(new DeleteColumnMappingRowEditor());

        // set the column widths for the table
        updateColumnWidths();

        // create a file field to hold the selected file while browsing
        importCrossReferenceFileField = new JTextField();
        // The user cannot type into the field; loadMappingData reads the path from it.
        importCrossReferenceFileField.setEditable(false);
        importCrossReferenceFileField.setToolTipText(StringMethods.formatHtml("File name that contains the "
            + "key/value mapping data for selected row. NOTE: This file is "
            + "not stored as part of the import options -- only the loaded data."));
        // configure the action to create a file browser
        importDefaultValuesAction =
            new FileBrowseAction(contentPanel, filters, DEFAULT_FILTER, 0, 0,
                "Select column mapping file");
        // create the accessory used to specify import options when browsing for
        // column objects
        crossRefFileAccessory = new ImportMappingFileAccessory();
        importDefaultValuesAction.setAccessory(crossRefFileAccessory);
        }
    
    /**
     * Creates all components for a custom mapping function.
     */
    private void createCustomComponents()
        {
        // create label for custom class components
        customLabel = new JLabel("Custom Class Name:");

        // create selector components
        classSelector = new CustomClassComboBoxSelector(MappingFunction.class)
            {
            // A fresh set is built on each call, so changes to the returned set do not reach
            // CLASSES_TO_IGNORE.
            protected Set<String> getClassesToIgnore()
                {
                Set<String> classesToIgnore = new HashSet<String>();
                for (String className : CLASSES_TO_IGNORE)
                    {
                    classesToIgnore.add(className);
                    }
                return classesToIgnore;
                }
            };

        // create message to display if no classes are available
        noCustomFunctionClasses =
            new CenteredLabel("No custom classes available that implement the proper "
                + "Java Interface defined by this framework.");
        noCustomFunctionClasses.setVisible(classSelector.isEnabled());
        }

    /**
     * Updates the width of the delete column in the row header table.
     */
    private void updateColumnWidths()
        {
        TableColumnModel rowHeaderModel = rowHeaderTable.getColumnModel();

        // update row header table
        int maxWidth = UIProperties.IMAGES.DELETE_ICON.getIconWidth() + 12;
        TableColumn column = rowHeaderModel.getColumn(DELETE_COLUMN);
        UIMethods.setMaxColumnWidth(column, maxWidth);
        }

    /**
     * Creates the layout for components used by this panel. The layout used is
     * consistent throughout the application, ensuring continuity between
     * editors.
     */
    private void layoutComponents()
        {
        // set up the layout for the content panel
        contentPanel.setPreferredSize(new Dimension(CONTENT_WIDTH, CONTENT_HEIGHT));

        // build top panel (stores table function specific fields)
        JPanel top = new JPanel(new FlowLayout(FlowLayout.LEFT, 2, 2));
        top.add(new JLabel("Select "));
        top.add(functionSelector);
        contentPanel.add(top, BorderLayout.PAGE_START);

        for (MappingType type : MappingType.values())
            {
            // add support for editor selector and editor itself
            String displayName = type.getDisplayName();
            // Each pass overwrites selectedMappingType. When the loop ends it holds whatever
            // toMappingType returns for the display name of the last MappingType constant, not the
            // DIRECT default from its declaration. setValue or a selector action replaces it
            // later.
            selectedMappingType = MappingType.toMappingType(displayName);
            functionSelector.add(new MappingFunctionEditorAction(displayName));

            // add additional fields to be set up when this function is selected
            switch (type)
                {
                case CROSS_REFERENCE:
                    functionEditorsParent.add(getCrossReferenceContainer(displayName), displayName);
                    break;

                case CUSTOM:
                    functionEditorsParent.add(getCustomFunctionContainer(displayName), displayName);
                    break;

                case DIRECT:
                    functionEditorsParent.add(getDirectFunctionContainer(displayName), displayName);
                    break;

                default:
                    // do not add this to the container
                    break;
                }
            }

        // add the editor parent to the main container
        contentPanel.add(functionEditorsParent, BorderLayout.CENTER);
        }

    /**
     * Using the input mapping function, build the editor UI.
     * 
     * @param function
     *            to be added to the editor UI
     */
    private void configureGUI (MappingFunction function)
        {
        // clear the "common" components
        importCrossReferenceFileField.setText("");
        crossReferenceTableModel.clearData();
        classSelector.setSelectedIndex(0);

        // validate input
        String displayName = function.getDisplayName();
        MappingType mappingType = MappingType.toMappingType(displayName);
        // An unrecognised function returns with the common fields already cleared above, while the
        // previous selectedMappingType and the previously shown card stay as they were.
        if (mappingType == null)
            {
            // do not handle this function type
            return;
            }
        else
            {
            // configure based on the input function
            selectedMappingType = mappingType;
            Map<String, String> properties = function.getProperties();
            // Null properties are treated as an empty map, so a cross reference function without
            // properties shows an empty table.
            if (properties == null)
                {
                properties = new LinkedHashMap<String, String>();
                }

            // display the specific fields
            switch (mappingType)
                {
                case CROSS_REFERENCE:
                    crossReferenceTableModel.setData(properties);
                    break;

                case CUSTOM:
                    // "CustomClassKey" must match the key written in getSelectedMappingFunction,
                    // or a stored custom class is not selected again. A missing or empty entry
                    // becomes "", and the name is trimmed before selection.
                    String customClassName = properties.get("CustomClassKey");
                    if (StringUtils.isNullOrEmpty(customClassName))
                        {
                        customClassName = "";
                        }
                    classSelector.setSelectedCustomClass(customClassName.trim());
                    break;
                }

            // switch to the panel that is associated with the selected mapping
            // type
            switchToFunctionEditor(displayName);
            }
        }

    /**
     * Retrieves the {@link MappingFunction} that is currently selected by the
     * user.
     * 
     * @return {@link MappingFunction} selected by the user
     */
    private MappingFunction getSelectedMappingFunction()
        {
        AbstractMappingFunction function = new DirectMappingFunction();

        // Direct mapping carries no properties, so the default instance is returned as is.
        if (selectedMappingType == MappingType.DIRECT)
            {
            return function;
            }
        else
            {
            // retrieve the function based on selected mapping type
            switch (selectedMappingType)
                {
                case CROSS_REFERENCE:
                    function = new CrossReferenceMappingFunction();
                    function.setProperties(crossReferenceTableModel.getData());
                    break;

                case CUSTOM:
                    String customClassName = classSelector.getSelectedCustomClass();
                    // Only null falls back to the DirectMappingFunction created above; an empty
                    // class name still produces a CustomMappingFunction with an empty entry.
                    // validateInput reports both null and empty as an error.
                    if (customClassName != null)
                        {
                        Map<String, String> properties = new LinkedHashMap<String, String>();
                        properties.put("CustomClassKey", customClassName);
                        function = new CustomMappingFunction();
                        function.setProperties(properties);
                        }
                    break;
                }

            // return the result
            return function;
            }
        }

    /**
     * Creates a panel container for a {@link DirectMappingFunction}.
     * 
     * @return panel container
     */
    private JPanel getDirectFunctionContainer (String displayName)
        {
        // create a container to store the direct mapping function components
        JPanel content = new JPanel(new BorderLayout(2, 2));
        content.setBorder(ComponentFactory
        // create a partial etched border for the selected mapping type
            .createPartialEtchedBorder(displayName));

        // add the message label
        content.add(directMappingFunctionLabel, BorderLayout.CENTER);

        return content;
        }

    /**
     * Creates a panel container for a {@link CrossReferenceMappingFunction}.
     * 
     * @param displayName
     *            of the mapping type shown in the border
     * @return panel container
     */
    private JPanel getCrossReferenceContainer (String displayName)
        {
        // create a container to store the cross reference mapping function
        // components
        JPanel content = new JPanel(new BorderLayout(2, 2));
        content.setBorder(BorderFactory
        // create a partial etched border for the selected mapping type
        // and add padding to the bottom of the panel to ensure the top of the
        // button panel is not adjacent to the border
            .createCompoundBorder(ComponentFactory.createPartialEtchedBorder(displayName), BorderFactory
            // creates an empty border with a padding of eight on the bottom
            // side only (top, left, bottom, right)
                .createEmptyBorder(0, 0, 8, 0)));

        // set up the loading file components at the top
        JPanel loadFilePanel = new JPanel(new BorderLayout(2, 2));
        loadFilePanel.add(new JLabel("Import Data File:"), BorderLayout.WEST);
        loadFilePanel.add(FileBrowseButton.createBrowsePanel(importCrossReferenceFileField, importDefaultValuesAction),
            BorderLayout.CENTER);
        loadFilePanel.add(loadButton, BorderLayout.EAST);
        content.add(loadFilePanel, BorderLayout.NORTH);

        // set up the scroll pane in the center
        JPanel center = new JPanel(new BorderLayout(2, 2));
        center.add(scrollPane, BorderLayout.CENTER);
        center.add(ComponentFactory
        // put the buttons that control the table in a button panel
            .createButtonPanel(1, addButton, removeButton, clearButton),
            BorderLayout.EAST);
        content.add(center, BorderLayout.CENTER);

        return content;
        }
    
    /**
     * Creates a panel container for a {@link CustomMappingFunction}.
     * 
     * @return panel container
     */
    private JPanel getCustomFunctionContainer (String displayName)
        {
        // create a container to store the custom mapping function components
        JPanel content = new JPanel(new BorderLayout(2, 2));
        content.setBorder(ComponentFactory
            // create a partial etched border for the selected mapping type
            .createPartialEtchedBorder(displayName));

        JPanel top = new JPanel(new BorderLayout(2, 2));
        top.add(customLabel, BorderLayout.WEST);
        top.add(classSelector.getComponent(), BorderLayout.CENTER);
        content.add(top, BorderLayout.NORTH);

        return content;
        }

    /**
     * Switches to the function editor that is associated with the mapping type.
     * 
     * @param displayName
     *            for the editor that will be displayed
     */
    private void switchToFunctionEditor (String displayName)
        {
        // The name must be one used when the card was added in layoutComponents, which is each
        // type's display name. CardLayout ignores a name with no card and leaves the current panel
        // shown.
        functionEditorsController.show(functionEditorsParent, displayName);
        }

    /**
     * Adds a new blank row to the data table model managed by this panel if
     * all existing rows are valid; otherwise the validation errors are shown.
     */
    private void addMappingRow()
        {
        // stop editing
        UIMethods.stopEditing(scrollPane);

        // add a new row to the actual table model
        List<String> errors = crossReferenceTableModel.validateData();
        // A row is appended only when every existing row passes validation. A new row starts with
        // an empty key and value, which fail validation, so the blank row must be filled in before
        // another can be added.
        if (errors == null)
            {
            crossReferenceTableModel.addRow();
            }
        else if (errors.size() == 1)
            {
            // A single error goes into a plain dialog; two or more are joined one per line into
            // the details area of one dialog.
            String message = MessageFormat.format("Validation failed due to the following reason:\n\n{0}", errors.get(0));
            MessageAlerts.showErrorDialog(scrollPane, message, "Validation Error...");
            }
        else
            {
            String detailsText = StringMethods.buildDisplayValue("\n", errors.toArray(new String[0]));
            MessageAlerts.showErrorWithDetails(scrollPane, "Validation Errors...",
                "Validation failed for one or more rows in the table.", detailsText);
            }
        }

    /**
     * Prompts the user to confirm the selected cross reference data rows should
     * be removed from the mapping data model.
     */
    private void removeSelectedCrossReferenceData()
        {
        // stop editing
        UIMethods.stopEditing(scrollPane);

        // retrieve the list of rows to be deleted, and if none are selected
        // return
        int [] selectedRows = mainTable.getSelectedRows();
        if ((selectedRows == null) || (selectedRows.length == 0))
            {
            MessageAlerts.showErrorDialog(scrollPane, "No rows are currently selected to delete.",
                "Validation error...");
            return;
            }

        // confirm delete
        String description = (selectedRows.length > 1) ? "rows" : "row";
        int response =
            MessageAlerts.confirmInputYesNo(contentPanel, "Confirm deletion...", MessageFormat.format(
                "Are you sure you wish to delete the selected {0}?", description));
        if (response != JOptionPane.YES_OPTION)
            {
            // do not delete
            return;
            }

        // delete the selected rows
        crossReferenceTableModel.removeRows(selectedRows);
        }

    /**
     * Removes all rows from the table model that is managed by this panel after
     * confirming with the end user.
     */
    private void clearCrossReferenceRows()
        {
        // confirm action
        int response = MessageAlerts.confirmInputYesNo(contentPanel, "Confirm action",
            "Are you sure you want to clear all rows?");
        if (response != JOptionPane.YES_OPTION)
            {
            // do not remove
            return;
            }

        crossReferenceTableModel.clearData();
        }

    /**
     * Action performed when the 'Load' button is selected. This method will
     * load the data entries specified using the file browse field and
     * configured using the import options.
     */
    private void loadMappingData()
        {
        // verify file name
        String fileName = importCrossReferenceFileField.getText().trim();
        // A path that is blank after trimming stops here, before any background work or progress
        // message starts.
        if (StringUtils.isNullOrEmpty(fileName))
            {
            MessageAlerts.showErrorDialog(contentPanel, "Input data file not specified.", "Validation Error...");
            return;
            }

        // fire the actual reader logic in the background
        String selectedDelimiter = crossRefFileAccessory.getDelimiter();
        // The delimiter is read now, on the event thread, and fixed for this load; changing the
        // selection afterwards does not affect a running load.
        LoadCrossReferenceFileProxy proxy = new LoadCrossReferenceFileProxy(fileName, selectedDelimiter);
        proxy.execute();
        }

    /**
     * Background process that loads a cross reference mapping data file. The
     * resulting data is then used to populate the cross reference mapping data
     * model.
     */
    private class LoadCrossReferenceFileProxy extends SwingWorker<Map<String, String>, Object>
        {
        /** Class name used for log messages */
        private final String INNER_CLASS_NAME;

        // Fields set during construction
        private String fileName;
        private String delimiter;

        // Error reference
        private Throwable processError;

        /**
         * Constructor for the background process that retrieves a cross
         * reference mapping data file.
         * 
         * @param fileName
         *            to be retrieved
         * @param delimiter
         *            character used to separate the key/value pairs
         */
        public LoadCrossReferenceFileProxy(String fileName, String delimiter)
            {
            // For this class this gives "ValueMappingEditorContent#LoadCrossReferenceFileProxy".
            // CLASS_NAME is the runtime simple name, so a subclass would show its own name
            // instead.
            INNER_CLASS_NAME = MessageFormat.format("{0}#LoadCrossReferenceFileProxy", CLASS_NAME);

            this.fileName = fileName;
            this.delimiter = delimiter;
            }

        /**
         * {@inheritDoc}
         */
        @Override
        protected Map<String, String> doInBackground() throws Exception
            {
            // attempt to read the file
            Map<String, String> keyValuePairs = new LinkedHashMap<String, String>();
            // The reader is opened outside the try, so a missing or unreadable file throws
            // straight out of doInBackground. processError then stays null, and done() reports the
            // failure through the exception thrown by get().
            BufferedReader input = new BufferedReader(new FileReader(fileName));

            // display loading message
            statusBar.setProgressDisplay("Loading data...");

            try
                {
                String line = null;
                // Counts non-blank lines only, starting at 1, and is handed to collectDataItems
                // with each line. A blank line does not advance it, so in a file whose second line
                // is blank, the third line is passed as row 2.
                int rowCount = 1;
                while ((line = input.readLine()) != null)
                    {
                    // skip blank lines
                    String trimmedLine = line.trim();
                    if (trimmedLine.length() == 0)
                        {
                        continue;
                        }

                    // collect data items in the current line
                    String[] keyValuePair = StringMethods.collectDataItems(trimmedLine, delimiter, rowCount);

                    // add the current key/value pair to the collection (value
                    // is optional, default is empty string)
                    String key = keyValuePair[0].trim();
                    String value = "";
                    if (keyValuePair.length > 1)
                        {
                        // value is specified in the line
                        value = keyValuePair[1].trim();
                        }
                    // When a line yields a single item, its key gets an empty value, which the
                    // table's validation later reports as missing. A repeated key keeps the
                    // position of its first line but takes the last value read for it.
                    keyValuePairs.put(key, value);

                    // increment the counter
                    rowCount++;
                    }
                }
            catch (Throwable t)
                {
                // store the exception
                processError = t;
                }
            finally
                {
                // unload message
                statusBar.stopProgressDisplay();

                // close the stream reader
                if (input != null)
                    {
                    input.close();
                    }
                }

            // return the fully collected key/value pairs for the mapping
            return keyValuePairs;
            }

        /**
         * {@inheritDoc}
         */
        @Override
        protected void done()
            {
            // A failure while reading is stored rather than thrown, so doInBackground still
            // returns the rows read so far. This branch shows the stored error and leaves the
            // table untouched, so a partly read file is never loaded.
            if (processError != null)
                {
                // problem collecting the mapping data
                String message = MessageFormat.format("Problem retrieving cross reference data map: {0}",
                    processError.getMessage());
                MessageAlerts.showException(contentPanel, message, processError);
                return;
                }
            else
                {
                // NOTE: This code does not need to be in a separate thread
                //       (following code is executed in EDT), last method
                //       called when the background thread completes.

                try
                    {
                    // retrieve the data from the background process
                    Map<String, String> keyValuePairs = get();
                    if (keyValuePairs == null)
                        {
                        // no data to display (an error)
                        return;
                        }

                    // set the data in the table model
                    crossReferenceTableModel.setData(keyValuePairs);
                    }
                catch (Exception e)
                    {
                    String message = MessageFormat.format("Problem retrieving mapping data file: {0}", e.getMessage());
                    Log.error(INNER_CLASS_NAME,
                        "done", message, e, e.getMessage());
                    message = MessageFormat.format("{0}.\nSee 'Details' for additional information.", message);
                    MessageAlerts.showException(contentPanel, message, e);
                    }
                }
            }
        }

    // action that switches to the editor for a mapping function type
    private class MappingFunctionEditorAction extends AbstractButtonAction
        {
        private static final long serialVersionUID = 1L;

        private String displayName;

        public MappingFunctionEditorAction (String displayName)
            {
            super(displayName);
            this.displayName = displayName;
            }

        @Override
        protected void handleEvent (ActionEvent event)
            {
            // The type is updated before the card switch so that getValue and validateInput follow
            // the panel the user sees.
            selectedMappingType = MappingType.toMappingType(displayName);
            switchToFunctionEditor(displayName);
            }
        }

    /**
     * Loads the mapping data from the selected file.
     */
    private class LoadDataAction extends AbstractButtonAction
        {
        private static final long serialVersionUID = 1L;

        public LoadDataAction()
            {
            super("");
            }

        protected void handleEvent(ActionEvent event)
            {
            loadMappingData();
            }

        protected String getDescription()
            {
            return "Load data from selected source.";
            }

        protected Icon getIcon()
            {
            return UIProperties.IMAGES.LOAD_ICON;
            }
        }
    
    /**
     * Add a row to the mapping table data.
     */
    private class AddMappingAction extends AbstractButtonAction
        {
        private static final long serialVersionUID = 1L;

        public AddMappingAction()
            {
            super("Add");
            }

        protected void handleEvent(ActionEvent event)
            {
            addMappingRow();
            }
        
        protected String getDescription()
            {
            return "Add a new default value mapping definition.";
            }
        
        protected Icon getIcon()
            {
            return UIProperties.IMAGES.ADD_ICON;
            }
        }

    /**
     * Removes a row from the mapping table data.
     */
    private class RemoveMappingsAction extends AbstractButtonAction
        {
        private static final long serialVersionUID = 1L;

        public RemoveMappingsAction()
            {
            super("Remove");
            }

        protected void handleEvent(ActionEvent event)
            {
            removeSelectedCrossReferenceData();
            }
        
        protected String getDescription()
            {
            return "Remove selected default value mapping definitions.";
            }
        
        protected Icon getIcon()
            {
            return UIProperties.IMAGES.DELETE_2_ICON;
            }
        }

    /**
     * Removes all rows from the mapping table data.
     */
    private class ClearMappingsAction extends AbstractButtonAction
        {
        private static final long serialVersionUID = 1L;

        public ClearMappingsAction()
            {
            super("Clear");
            }

        protected void handleEvent(ActionEvent event)
            {
            clearCrossReferenceRows();
            }
        
        protected String getDescription()
            {
            return "Clear all default value mapping definitions.";
            }
        
        protected Icon getIcon()
            {
            return UIProperties.IMAGES.CLEAR_ICON;
            }
        }

    /**
     * Creates an accessory component that is used to configure options used
     * when importing a cross reference data.
     * 
     */
    private class ImportMappingFileAccessory extends JPanel
        {
        private static final long serialVersionUID = 1L;

        // accessory components
        private MappedFieldComboBox delimiterSelector;

        /**
         * Public constructor for the panel that stores accessory elements used
         * to configure options for loading a mapping data file.
         */
        public ImportMappingFileAccessory()
            {
            // create delimiter options
            delimiterSelector = new MappedFieldComboBox(Delimiter.getFieldsData());
            delimiterSelector.setToolTipText(StringMethods.formatHtml("Select delimiter character to be used to "
                + "separate the table data in a file."));

            // layout accessory panel
            setLayout(new BorderLayout(2, 2));
            setBorder(ComponentFactory.createPartialEtchedBorder("Export Options"));
            JPanel panel = new JPanel();
            panel.add(new JLabel("Delimiter:"));
            panel.add(delimiterSelector);
            // One row of two cells: the label and the combo box.
            LayoutUtilities.makeCompactGrid(panel, 1, 2, 6, 2);
            add(panel, BorderLayout.NORTH);
            }

        /**
         * Retrieves the delimiter character used to separate data in the file.
         * 
         * @return delimiter character
         */
        public String getDelimiter()
            {
            return delimiterSelector.getSelectedValue();
            }
        }

    /**
     * Editor used to remove a column mapping (key/value pair).
     */
    private class DeleteColumnMappingRowEditor extends AbstractDeleteRowButtonEditor
        {
        private static final long serialVersionUID = 1L;

        public DeleteColumnMappingRowEditor()
            {
            super(UIProperties.IMAGES.DELETE_ICON);
            }

        @Override
        protected Component getParentComponent()
            {
            return contentPanel;
            }

        @Override
        protected String getConfirmationMessage()
            {
            // Row numbers are shown 1-based.
            return MessageFormat.format("Are you sure you want to delete the key/value pair in Row {0}",
                (rowIndex + 1));
            }

        @Override
        protected void startDeletionProcess()
            {
            // stop editing in the main table
            UIMethods.stopEditing(mainTable);

            // set the selection to the row in the main table
            mainTable.getSelectionModel().addSelectionInterval(rowIndex, rowIndex);
            }

        @Override
        protected void completeDeletionProcess()
            {
            // revert selection to no selection
            mainTable.getSelectionModel().removeSelectionInterval(rowIndex, rowIndex);
            }

        @Override
        protected void removeRow(TableModel model)
            {
            // The table may pass in a sorting wrapper, so the wrapper is unwrapped to reach the
            // model that owns the row list, and rowIndex is converted to that model's row. Any other
            // model type is logged and no row is deleted.
            if (model instanceof SortableTableModel)
                {
                SortableTableModel sortedModel = (SortableTableModel) model;
                ((CrossReferenceValuesTableModel) sortedModel.getActualModel()).removeRow(sortedModel.getActualRowAt(rowIndex));
                }
            else if (model instanceof CrossReferenceValuesTableModel)
                {
                ((CrossReferenceValuesTableModel) model).removeRow(rowIndex);
                }
            else
                {
                String message = "Unable to delete row - model is of type: {0}";
                // The log context is a fixed string rather than one built from CLASS_NAME.
                Log.warning("ValueMappingEditorContent#DeleteColumnMappingRowEditor",
                    "removeRow", message, model.getClass().getName());
                }
            }
        }

    private class KeyValuePair
        {
        private String key = "";
        private String value = "";
        
        /**
         * A new row starts with empty strings, not null, so it fails both the key and the value
         * check until edited.
         */
        public KeyValuePair() {}
        
        public KeyValuePair(String key, String value)
            {
            this.key = key;
            this.value = value;
            }
        
        public String getKey()
            {
            return key;
            }

        public void setKey(String key)
            {
            this.key = key;
            }

        public String getValue()
            {
            return value;
            }

        public void setValue(String value)
            {
            this.value = value;
            }

        /**
         * Validates all values in the row.
         * 
         * @param rowIndex index to row that is being validated
         * @return validation error messages or null if no errors
         */
        public List<String> validateData(int rowIndex)
            {
            List<String> errors = new ArrayList<String>();
            // Messages use 1-based row numbers: index 0 is reported as row 1.
            int row = rowIndex + 1;
            
            // validate key
            if (StringUtils.isNullOrEmpty(key))
                {
                errors.add(MessageFormat.format("Value for 'Key' in row {0} is not specified.", row));
                }
            
            // validate value
            if (StringUtils.isNullOrEmpty(value))
                {
                errors.add(MessageFormat.format("Value for 'Value' in row {0} is not specified.", row));
                }
            
            // return any validation errors
            return (errors.isEmpty()) ? null : errors;
            }
        }
    
    private class CrossReferenceValuesTableModel extends AbstractMultiTableModel
        {
        private static final long serialVersionUID = 1L;

        // Header names for the columns of the table
        private final String [] COLUMNS =
            {
            // delete row button
            " ",
            // key/value fields
            "Key", "Value"
            };
        
        // List of rows in the data
        private List<KeyValuePair> dataList;

        /**
         * Public constructor for the table model that displays the data.
         */
        public CrossReferenceValuesTableModel()
            {
            dataList = new ArrayList<KeyValuePair>();
            }

        /**
         * Adds new data to the table model.
         * 
         * @param newData
         *            to be added to the table model
         */
        public void setData(final Map<String, String> newData)
            {
            // Model changes run only on the event dispatch thread. Called from any other thread,
            // the call is queued through invokeLater and returns before the rows change. The map
            // is read when the queued call runs, not when setData is called.
            if (!EventQueue.isDispatchThread())
                {
                EventQueue.invokeLater(new Runnable()
                    {
                    public void run()
                        {
                        setData(newData);
                        }
                    });
                return;
                }

            // remove any existing values and load new ones
            dataList.clear();
            // Loading replaces every existing row rather than appending. Row order follows the
            // map's iteration order, which is insertion order for the LinkedHashMap instances
            // built in this class.
            for (Map.Entry<String, String> entry : newData.entrySet())
                {
                KeyValuePair row = new KeyValuePair(entry.getKey(), entry.getValue());
                dataList.add(row);
                }

            // update the GUI
            fireTableDataChanged();
            }

        /**
         * Returns all key/value pairs that are defined in the table model.
         * 
         * @return all cross reference key/value pairs
         */
        public Map<String, String> getData()
            {
            Map<String, String> keyValueMap = new LinkedHashMap<String, String>();

            // add each row's "key/value" to the result set
            if ((dataList == null) || dataList.isEmpty())
                {
                // return empty map
                return keyValueMap;
                }

            for (KeyValuePair row : dataList)
                {
                // Rows with the same key collapse here: the later row's value wins, but the key
                // keeps the position of its first row. Rows (A,1), (B,2), (A,3) give {A=3, B=2}.
                // validateData checks only values for duplicates, so such rows pass validation and
                // merge here.
                keyValueMap.put(row.getKey(), row.getValue());
                }

            return keyValueMap;
            }

        /**
         * Adds a new row to the data table model.
         */
        public void addRow()
            {
            if (!EventQueue.isDispatchThread())
                {
                EventQueue.invokeLater(new Runnable()
                    {
                    public void run()
                        {
                        addRow();
                        }
                    });
                return;
                }

            dataList.add(new KeyValuePair());

            // update the GUI
            fireTableDataChanged();
            }

        /**
         * Removes a row from the data table model.
         * 
         * @param rowIndex
         *            of row to be removed
         */
        public void removeRow (final int rowIndex)
            {
            if (!EventQueue.isDispatchThread())
                {
                EventQueue.invokeLater(new Runnable()
                    {
                    public void run()
                        {
                        removeRow(rowIndex);
                        }
                    });
                return;
                }

            // remove the row
            KeyValuePair rowData = getBeanAtRow(rowIndex);
            // An out-of-range index removes nothing and fires no event.
            if (rowData == null)
                {
                return;
                }

            // remove the row
            dataList.remove(rowIndex);

            // update the GUI table
            fireTableRowsDeleted(rowIndex, rowIndex);
            }
        
        /**
         * Removes multiple rows from the data table model.
         * 
         * @param rows
         *            to be deleted
         */
        public void removeRows (final int... rows)
            {
            // From another thread, the rows array is read when the queued call runs, not at call
            // time.
            if (!EventQueue.isDispatchThread())
                {
                EventQueue.invokeLater(new Runnable()
                    {
                    public void run()
                        {
                        removeRows(rows);
                        }
                    });
                return;
                }

            // "remove" the row
            List<KeyValuePair> rowsToDelete = new ArrayList<KeyValuePair>();
            // Row objects are collected before any removal so each given index still points at the
            // intended row; removing by index one at a time would shift every later index down.
            // removeAll then matches by identity, because KeyValuePair does not override equals,
            // so two rows with equal text are still told apart. Every index must lie in 0..size-1,
            // or dataList.get throws. For rows {1, 3} of five, the second and fourth objects go
            // and three rows remain.
            for (int index : rows)
                {
                rowsToDelete.add(dataList.get(index));
                }
            
            // remove all entries
            dataList.removeAll(rowsToDelete);

            // update the GUI table
            fireTableDataChanged();
            }

        /**
         * Clears all data rows in the table model.
         */
        public void clearData()
            {
            // Like setData, this runs only on the event thread and is queued from anywhere else.
            // Queued calls run in submission order, so a clear followed by setData from the same
            // thread still ends with the new rows.
            if (!EventQueue.isDispatchThread())
                {
                EventQueue.invokeLater(new Runnable()
                    {
                    public void run()
                        {
                        clearData();
                        }
                    });
                return;
                }

            dataList.clear();
            
            // update the GUI table
            fireTableDataChanged();
            }
        
        public List<String> doAllValidationTests()
            {
            List<String> errors = new ArrayList<String>();
            
            // standard validation
            if ((dataList == null) || dataList.isEmpty())
                {
                // An empty table is an error for cross reference mapping, even though validateData
                // alone would return null for it.
                errors.add("There must be at least one Key/Value pair defined for Cross Reference mapping.");
                return errors;
                }
            else
                {
                // verifies that all data values are properly specified
                return validateData();
                }
            }

        /**
         * Validates the members of all rows in the table model.
         * 
         * @return validation error messages or null if no errors
         */
        public List<String> validateData()
            {
            List<String> errors = new ArrayList<String>();

            int index = 0;

            // Uniqueness is checked on values, not keys. A value is recorded only after it is
            // checked, so only the second and later occurrences are reported: values x, y, x give
            // one error, for row 3. Empty values count too, so a second blank row gets a duplicate
            // error on top of its own two "not specified" errors.
            Set<String> uniqueValues = new HashSet<String>();
            for (KeyValuePair pair : dataList)
                {
                // validate the current row
                List<String> pairErrors = pair.validateData(index);
                // Errors stay in row order; a row's duplicate-value message follows its own
                // missing-field messages.
                if (pairErrors != null)
                    {
                    errors.addAll(pairErrors);
                    }
                
                // validate the current "value"
                String value = pair.getValue();
                if (uniqueValues.contains(value))
                    {
                    // duplicate value
                    String message = "The Key/Value pair at Row {0} targets a value that has been previously defined.";
                    errors.add(MessageFormat.format(message, (index+1)));
                    }
                uniqueValues.add(value);
                
                // increment the counter
                index++;
                }

            // return the results
            return (errors.isEmpty()) ? null : errors;
            }
        
        /**
         * {@inheritDoc}
         */
        public int getRowCount()
            {
            return dataList.size();
            }

        /**
         * {@inheritDoc}
         */
        public int getColumnCount()
            {
            return COLUMNS.length;
            }

        /**
         * {@inheritDoc}
         */
        public Object getValueAt (int rowIndex, int columnIndex)
            {
            KeyValuePair rowData = getBeanAtRow(rowIndex);
            if (rowData == null)
                {
                return null;
                }

            switch (columnIndex)
                {
                case DELETE_COLUMN:
                    // The delete column hands the row object itself to its renderer and editor,
                    // matching the KeyValuePair class that getColumnClass reports for it.
                    return rowData;

                case KEY_COLUMN:
                    return rowData.getKey();

                case VALUE_COLUMN:
                    return rowData.getValue();

                default:
                    // unsupported column index
                    return null;
                }
            }

        /**
         * Retrieves the name of a specified column.
         * 
         * @param column
         *            to retrieve name from
         * @return column name
         */
        public String getColumnName (int column)
            {
            return COLUMNS[column];
            }

        /**
         * Retrieves the class type associated with a specific column.
         * 
         * @return class type for column
         */
        public Class<?> getColumnClass (int columnIndex)
            {
            return (columnIndex == DELETE_COLUMN) ? KeyValuePair.class : String.class;
            }
        
        /**
         * {@inheritDoc}
         */
        public boolean isCellEditable (int rowIndex, int columnIndex)
            {
            // all cells are editable to the user
            return true;
            }

        /**
         * {@inheritDoc}
         */
        public void setValueAt(Object newValue, int rowIndex, int columnIndex)
            {
            // ignore the delete button column and null values
            if ((columnIndex == DELETE_COLUMN) || (newValue == null))
                {
                // no changes to the delete column
                return;
                }

            // retrieve the bean associated with the current row
            KeyValuePair rowData = getBeanAtRow(rowIndex);
            // Null edits were already dropped above, so this method never writes null into a key
            // or value.
            if (rowData == null)
                {
                return;
                }

            // update the definition
            switch (columnIndex)
                {
                case KEY_COLUMN:
                    // Non-string editor values are stored as their toString text.
                    rowData.setKey(newValue.toString());
                    break;

                case VALUE_COLUMN:
                    rowData.setValue(newValue.toString());
                    break;
                }
            }
        
        /**
         * {@inheritDoc}
         */
        public int getColumnType(int columnIndex)
            {
            // the delete column is a header column (1), all others are regular data columns (0)
            return (columnIndex <= DELETE_COLUMN) ? 1 : 0;
            }

        /**
         * {@inheritDoc}
         */
        public int getTableIndex(int columnIndex)
            {
            // only 1 table is supported in this model
            return 0;
            }

        /**
         * Retrieves the {@link KeyValuePair} object that is associated
         * with the specified row in the table model.
         * 
         * @param row storing the key/value pair
         * @return object associated with selected row index
         */
        private KeyValuePair getBeanAtRow(int row)
            {
            // Any index outside 0..size-1, including -1, yields null. Callers treat null as
            // nothing to do: removeRow and setValueAt ignore such rows, and getValueAt returns
            // null.
            return ((row < 0) || (dataList.size() <= row)) ? null : dataList.get(row);
            }
        }
    }
