package com.aldavio.library.dataimport.configuration.configeditors.datasourceeditors;

import com.indigo.neuron.gui.components.NumberSpinner;
import com.indigo.utils.Log;
import com.aldavio.library.dataimport.common.ui.ComponentFactory;
import com.aldavio.library.dataimport.common.ui.components.propertytable.IDataTableProperty;
import com.aldavio.library.dataimport.common.ui.components.propertytable.IPropertyValueValidator;
import com.aldavio.library.dataimport.common.ui.components.propertytable.PropertyDescriptor;
import com.aldavio.library.dataimport.common.ui.components.propertytable.PropertyTableComponent;
import com.aldavio.library.dataimport.common.util.StringMethods;
import com.aldavio.library.dataimport.configuration.beans.datacollectors.DataCollectorFactory;
import com.aldavio.library.dataimport.configuration.beans.datacollectors.DataSourceType;
import com.aldavio.library.dataimport.configuration.beans.datacollectors.IDataInfoCollector;
import com.aldavio.library.dataimport.configuration.configdata.AbstractDataImportConfig;
import com.aldavio.library.dataimport.configuration.ui.ImportConfigStatusBar;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.Serializable;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * A UI component that allows the user to configure a data source from which data will be imported.
 */
public abstract class AbstractDataSourceEditor {

    /**
     * An default recommendation for the number of rows that we want to load into the data table below if the user has opted to set
     * a limit. This is to prevent accidentally loading all the source's data, which may be too much to preview.
     */
    public static final long DEFAULT_MAX_ROWS = 100;

    protected final String CLASS_NAME = this.getClass().getSimpleName();

    protected final Component parentFrame;

    protected PropertyTableComponent propertyTable;
    protected JButton loadDataButton;
    protected JPanel contentPane;
    
    protected Map<String, Serializable> propertyValues;

    protected ImportConfigStatusBar statusBar;
    protected JRadioButton rbLimitRows;
    protected JRadioButton rbLoadAll;

    protected NumberSpinner maxRowsSpinner;

    /**
     * Constructs this data source editor.
     * 
     * @param parentFrame
     *            the UI frame parent for this component. Can be <code>null</code>, in which case this frame would have no parent.
     */
    public AbstractDataSourceEditor(final Component parentFrame) {
        // Subclass overrides run from this constructor before subclass field initializers, so
        // fields they assign must not have initializers in the subclass, or they would be reset
        // when this constructor returns.
        this.parentFrame = parentFrame;
        statusBar = ImportConfigStatusBar.getInstance();
        // The order matters: base components first, then subclass components, then layout.
        // layoutComponents calls createCenterContent, whose overrides may use components made in
        // createCustomComponents.
        createComponents();
        createCustomComponents();
        layoutComponents();
    }

    /**
     * Validates the data that is entered in this actions' property table.
     * 
     * @return a list of error messages, or <code>null</code> if all the entered data are valid and are ready to be used.
     */
    public List<String> validateData() {
        // Commits any cell still being edited; otherwise the value typed into the active cell
        // would be missing from propertyValues.
        stopCellEditing();

        List<String> errors = new ArrayList<String>();

        // propertyValues is only set by initUI or updateUI, so one of them must run before
        // validation.
        List<IDataTableProperty> properties = propertyTable.getDataProperties();
        for (IDataTableProperty property : properties) {

            IPropertyValueValidator validator = property.getPropertyValidator();
            // Properties without a validator are never checked, not even for a missing value.
            if (validator == null) {
                continue;
            }

            String propertyID = property.getId();
            Serializable candidate = propertyValues.get(propertyID);
            // A missing value is reported under its property id and the validator is not called,
            // so validators never receive null.
            if (candidate == null) {
                errors.add(MessageFormat.format("Value for {0} is not specified.", propertyID));
                continue;
            }

            String error = validator.validatePropertyValue(candidate);
            if (error != null) {
                errors.add(error);
            }
        }

        // An empty list is never returned; callers test for null to mean "all valid".
        return errors.isEmpty() ? null : errors;
    }

    /**
     * @return the main component of this UI component so it can be added to a parent component for display in the UI.
     */
    public final Component getContentPane() {
        return contentPane;
    }

    /**
     * Returns the maximum number of rows that should be loaded by this action, as specified by the user.
     * 
     * @param source
     *            a user information purpose only; used to describe which part of the application called this method; it is used for
     *            warnings information purposes only
     */
    public final long getMaxRowsToLoad(final String source) {

        if (rbLoadAll.isSelected()) {
            // Long.MAX_VALUE stands for "no limit", so callers can compare row counts without a
            // separate flag.
            return Long.MAX_VALUE;
        }

        long maxRowsToLoad = DEFAULT_MAX_ROWS;
        try {
            // Commits text typed into the spinner but not yet accepted, so the number on screen is
            // the one used.
            maxRowsSpinner.commitEdit();
            maxRowsToLoad = maxRowsSpinner.getLongValue();
        } catch (Throwable t) {
            // On any failure the result is DEFAULT_MAX_ROWS (100), not the spinner's last
            // committed value.
            Log.warning(CLASS_NAME, "getMaxRowsToLoad", "Invalid value in rows selector called from {0}: {1}." + "Returning {2} for the number of rows to load.",
                    source, t.getMessage(), DEFAULT_MAX_ROWS);
        }

        return maxRowsToLoad;
    }

    /**
     * Sets the action that will be called when the user clicks the "Load Data" button.
     */
    public final void setLoadButtonAction(AbstractAction action) {
        loadDataButton.setAction(action);
    }

    /**
     * Stops the cell editing for the property table. This method has to be called before any data is read from any portion of the UI
     * to ensure that all data that is being entered in cells is committed.
     */
    public final void stopCellEditing() {
        propertyTable.stopCellEditing();
    }

    /**
     * Called by the parent UI component to initialize the UI of this import dataSource editor.
     */
    public final void initUI() {

        List<PropertyDescriptor> descriptors = getDescriptors();
        // Starts from an empty map, so every property gets its descriptor default.
        propertyValues = getInitPropertyValuesImpl(new HashMap<String, Serializable>(), descriptors);
        propertyTable.configureUI(descriptors, propertyValues);
    }

    /**
     * Updates the UI of this import date sourceSettings to reflect the newly loaded configuration.
     * 
     * @param profile
     *            the new configuration to be used to update the UI.
     */
    public void updateUI(final AbstractDataImportConfig profile) {
        // propertyValues is replaced before the table is configured, so the table and the
        // validation in validateData read the same map.
        propertyValues = getInitPropertyValues(profile);
        List<PropertyDescriptor> descriptors = getDescriptors();
        propertyTable.configureUI(descriptors, propertyValues);
    }

    /**
     * Controls whether the user is allowed to edit the data shown in this component. Usually, this method is called to disable
     * editing in the UI when a profile is not selected.
     * 
     * @param editable
     *            whether the data shown in this component may be edited.
     */
    public void setEditable(final boolean editable) {
        propertyTable.setEditable(editable);
        loadDataButton.setEnabled(editable);

        rbLimitRows.setEnabled(editable);
        rbLoadAll.setEnabled(editable);
        maxRowsSpinner.setEnabled(editable && rbLimitRows.isSelected());
    }

    /**
     * Controls the "enabled" state of the "load data" button. This method can be called from parent components to update the UI in
     * response to a change in the selected import configuration.
     * 
     * @param enable
     *            the desired "enabled" state of the "load data" button in the UI.
     */
    public void enableLoadDataButton(final boolean enable) {
        loadDataButton.setEnabled(enable);
    }

    /**
     * @return the title that will be shown in the property canvas when the property table is shown.
     */
    public abstract String getOptionsTitle();

    /**
     * Calling this method will force the property table to stop cell editing and it will read the connection string data validate
     * all required information.
     * 
     * @return an {@link IDataInfoCollector} instance that collects information about the selected data source. <b>Note:</b> this
     *         method will call {@link #stopCellEditing()} to force committing all data that is in the UI.
     */
    public IDataInfoCollector getDataCollector() {
        propertyTable.stopCellEditing();
        DataSourceType dataSourceType = getDataSourceType();
        // The factory may return null, in which case no properties are passed on and callers
        // receive null.
        IDataInfoCollector collector = DataCollectorFactory.getDataCollector(dataSourceType.getType());
        if (collector != null) {
            collector.setProperties(propertyValues);
        }
        return collector;
    }

    /**
     * @return the {@link DataSourceType} of the data collector provided by this instance.
     */
    protected abstract DataSourceType getDataSourceType();

    /**
     * @return a list of descriptors defining the properties shown in this component.
     */
    protected abstract List<PropertyDescriptor> getDescriptors();

    /**
     * @return the properties values to be used to initialize the UI based on the values provided in <code>profile</code>
     */
    protected abstract Map<String, Serializable> getInitPropertyValues(final AbstractDataImportConfig profile);

    /**
     * @return the properties values to be used to initialize the UI based on the values provided in <code>previousData</code>
     * @param previousData
     *            the properties obtained from a previously selected data source (e.g. another type of data source editor). In order
     *            to preserve as much information as possible entered by the user.
     */
    protected Map<String, Serializable> getInitPropertyValuesImpl(final Map<String, Serializable> previousData,
            final List<PropertyDescriptor> descriptors) {

        // The result holds exactly one entry per descriptor id. Keys of previousData with no
        // descriptor are dropped, and missing or null values fall back to the descriptor default,
        // which may itself be null. Example: previousData {A=1, X=2}, descriptors A and B (default
        // 0) gives {A=1, B=0}. previousData must not be null.
        Map<String, Serializable> copy = new HashMap<String, Serializable>();
        for (PropertyDescriptor descriptor : descriptors) {

            String id = descriptor.getId();

            Serializable value = previousData.get(id);
            if (value == null) {
                value = descriptor.getDefaultValue();
            }
            copy.put(id, value);
        }

        return copy;
    }

    /**
     * Can be overridden by subclasses to create UI components not covered by this class.
     */
    protected void createCustomComponents() {
        // Do nothing
    }

    /**
     * Can be overriden by subclasses to alter the looks of the UI.
     */
    protected JPanel createCenterContent() {

        JPanel content = new JPanel(new BorderLayout(2, 2));

        content.add(propertyTable.getContentPanel(), BorderLayout.CENTER);

        return content;
    }

    /**
     * Creates the components that are shown in this panel.
     */
    private void createComponents() {

        loadDataButton = ComponentFactory.createButton();
        // Stays disabled until a parent enables it through enableLoadDataButton or setEditable.
        loadDataButton.setEnabled(false);

        ButtonGroup group = new ButtonGroup();
        rbLimitRows = ComponentFactory.createRadioButton(group, "Max Rows to Preview:");
        rbLimitRows.setToolTipText(StringMethods.wordWrap("Maximum number of rows to preview in the data table below."));
        // Limiting rows is the initial choice, so the spinner starts enabled with
        // DEFAULT_MAX_ROWS.
        rbLimitRows.setSelected(true);

        rbLoadAll = ComponentFactory.createRadioButton(group, "Preview All Rows");
        rbLoadAll.setToolTipText(StringMethods.wordWrap("Preview all rows in the data table below."));

        // The user can only pick between 1 and 999 rows; the default of 100 lies within that
        // range.
        maxRowsSpinner = NumberSpinner.createLongSpinner(1L, 999L);
        maxRowsSpinner.setValue(DEFAULT_MAX_ROWS);

        // Both radio buttons need the listener, so the spinner follows whichever one becomes
        // selected.
        rbLimitRows.addActionListener(new EnableComponentsAction());
        rbLoadAll.addActionListener(new EnableComponentsAction());

        propertyTable = new PropertyTableComponent();
        contentPane = new JPanel(new BorderLayout(2, 2));
    }

    /**
     * Layouts all the components in this panel.
     */
    private void layoutComponents() {
        // createCenterContent is called here, after createCustomComponents, so overrides can place
        // subclass components.
        contentPane.add(createCenterContent(), BorderLayout.CENTER);

        JPanel buttons = new JPanel(new BorderLayout(2, 2));
        buttons.setBorder(ComponentFactory.createPartialEtchedBorder("Preview Options", Color.BLACK));

        JPanel leftPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 2, 2));
        leftPanel.add(rbLimitRows);
        leftPanel.add(maxRowsSpinner);
        leftPanel.add(Box.createHorizontalStrut(5));
        leftPanel.add(rbLoadAll);

        buttons.add(leftPanel, BorderLayout.CENTER);
        buttons.add(loadDataButton, BorderLayout.EAST);

        contentPane.add(buttons, BorderLayout.PAGE_END);
    }

    /**
     * Enables/disables components based on the selection of the user.
     */
    private class EnableComponentsAction implements ActionListener {

        @Override
        public void actionPerformed(final ActionEvent event) {
            // The spinner is enabled only while row limiting is selected.
            boolean enable = rbLimitRows.isSelected();
            maxRowsSpinner.setEnabled(enable);
        }

    }
}
