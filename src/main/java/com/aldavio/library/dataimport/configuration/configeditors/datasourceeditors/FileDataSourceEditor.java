/*
 * Configures import from a flat text file: a read-only Data File field, filled through a browse
 * dialog, sits above the shared property table. When the dialog succeeds, the chosen path fills
 * the field. The file's directory, name prefix and extension are pushed into the table only where
 * its stored values are still empty, along with the server-or-client answer from an accessory
 * panel. validateData checks the file name, getDataCollector passes it on as the collector's
 * template file name, and updateUI restores it from a file profile. The base constructor runs
 * createCustomComponents before createCenterContent, so the extra components exist when they are
 * laid out.
 */
package com.aldavio.library.dataimport.configuration.configeditors.datasourceeditors;

import com.indigo.neuron.actions.FileBrowseAction;
import com.indigo.utils.StringUtils;
import com.indigo.utils.gui.FileBrowseButton;
import com.indigo.utils.gui.LayoutUtilities;
import com.jidesoft.swing.StyledLabel;
import com.jidesoft.swing.StyledLabelBuilder;
import com.aldavio.library.dataimport.common.ui.ComponentFactory;
import com.aldavio.library.dataimport.common.ui.UIProperties;
import com.aldavio.library.dataimport.common.ui.components.propertytable.PropertyDescriptor;
import com.aldavio.library.dataimport.configuration.beans.datacollectors.DataSourceType;
import com.aldavio.library.dataimport.configuration.beans.datacollectors.FileDataCollector;
import com.aldavio.library.dataimport.configuration.beans.datacollectors.IDataInfoCollector;
import com.aldavio.library.dataimport.configuration.configdata.AbstractDataImportConfig;
import com.aldavio.library.dataimport.configuration.configdata.FileDataImportConfig;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

/**
 * A UI component to set up importing data from a flat text file.
 */
public class FileDataSourceEditor extends AbstractDataSourceEditor {

    /**
     * Created in createCustomComponents during the base constructor. Neither field may get an
     * initializer, because initializers run after super() returns and would overwrite the
     * instances already built.
     */
    private FileBrowseAction importFileAction;
    private JTextField dataFileField;

    /**
     * Constructor for the FileDataSourceEditor
     */
    public FileDataSourceEditor(final Component parentFrame) {
        // The base constructor calls the overridden createCustomComponents and
        // createCenterContent, which build and place the file field and browse action.
        super(parentFrame);
    }
    
    @Override
    public void setEditable(final boolean editable) {
        super.setEditable(editable);

        // Disabling the action also disables the browse button built from it in
        // createCenterContent.
        importFileAction.setEnabled(editable);
        dataFileField.setEnabled(editable);
    }

    @Override
    public IDataInfoCollector getDataCollector() {

        // The base method commits pending cell edits, asks the factory for a FILE collector and
        // gives it the table's property values.
        IDataInfoCollector dataCollector = super.getDataCollector();
        if (dataCollector != null) {
            // The factory is assumed to return a FileDataCollector for DataSourceType.FILE; any
            // other type would fail this cast.
            FileDataCollector fileCollector = (FileDataCollector) dataCollector;
            // The path is trimmed, so surrounding blanks never reach the collector.
            String dataFile = dataFileField.getText().trim();
            fileCollector.setTemplateFileName(dataFile);
            return fileCollector;
        }

        return null;
    }

    @Override
    public String getOptionsTitle() {
        return "File Options";
    }

    @Override
    protected List<PropertyDescriptor> getDescriptors() {
        
        return ImportDataDescriptors.getFileSourceProperties();
    }

    @Override
    protected DataSourceType getDataSourceType() {
        return DataSourceType.FILE;
    }

    @Override
    public void updateUI(final AbstractDataImportConfig profile) {
        super.updateUI(profile);

        // Precondition: the profile must be a FileDataImportConfig, otherwise this cast throws.
        String templateFileName = ((FileDataImportConfig) profile).getTemplateFileName();
        dataFileField.setText(templateFileName);
    }

    @Override
    public List<String> validateData() {
        // The base method returns null when there are no errors, so an empty list is substituted
        // to allow appending.
        List<String> errors = super.validateData();
        if (errors == null) {
            errors = new ArrayList<String>();
        }

        String templateFileName = dataFileField.getText().trim();
        // For example, valid properties and a blank Data File field give a one-element list. Valid
        // properties and a chosen file give null.
        if (StringUtils.isNullOrEmpty(templateFileName)) {
            errors.add("The data file name is not specified.");
        }

        return errors.isEmpty() ? null : errors;
    }

    @Override
    protected Map<String, Serializable> getInitPropertyValues(final AbstractDataImportConfig profile) {
        
        // Stored values win over descriptor defaults, and keys without a descriptor are dropped.
        Map<String, Serializable> previousData = profile.getDataSourceProperties();
        return getInitPropertyValuesImpl(previousData, getDescriptors());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void createCustomComponents() {

        // Create Data File Name text field
        dataFileField = new JTextField();
        // The field is not editable, so its text changes only through the browse dialog or
        // updateUI.
        dataFileField.setEditable(false);

        final FileLoaderAccessory optionsAccessory = new FileLoaderAccessory();

        // Create action for browsing to data file
        importFileAction = new FileBrowseAction(this.parentFrame, UIProperties.TEXT_FILE_FILTERS, UIProperties.DEFAULT_FILTER, 0, 0,
                "Select a data file") {

            private static final long serialVersionUID = 1L;

            @Override
            public void actionPerformed(final ActionEvent evt) {
                // Before the dialog opens, the accessory's Yes/No choice is synced to the stored
                // RunOnServer value, so the user sees the last answer.
                optionsAccessory.setRunOnServer(shouldRunOnServer());
                super.actionPerformed(evt);
            }

        };
        // The accessory panel is attached to the browse action so it can be shown alongside the
        // file choice.
        importFileAction.setAccessory(optionsAccessory);

        importFileAction.setExternalAction(new ActionListener() {

            @Override
            public void actionPerformed(final ActionEvent event) {

                // Only a successful selection is handled; in that case the event source carries
                // the chosen File.
                if ("Success".equals(event.getActionCommand())) {

                    File selectedFile = (File) event.getSource();
                    String fullFileName = selectedFile.getAbsolutePath();
                    dataFileField.setText(fullFileName);

                    // Try to preload some properties of the collector based on the new data file name!!!

                    Map<String, Serializable> newProperties = new HashMap<String, Serializable>();

                    boolean runOnServer = optionsAccessory.isImportDirectoryOnServer();
                    // This key is always put, so the server/client answer is written to the table
                    // on every successful selection.
                    newProperties.put("RunOnServer", runOnServer);

                    boolean runOnClient = !runOnServer;
                    if (runOnClient) {
                        // The directory is suggested only for client-side imports and only when
                        // none is stored, so a directory the user already entered is never
                        // replaced.
                        String previousDirectory = getPreviousImportDirectory();
                        // Prevent overriding previously stored data
                        if (StringUtils.isNullOrEmpty(previousDirectory)) {
                            newProperties.put("ImportDirectory", selectedFile.getParent());
                        }
                    }

                    String selectedFileName = selectedFile.getName();
                    // For example, "orders.csv" gives prefix "orders" and suffix ".csv", with the
                    // dot kept in the suffix. "README" has no dot, so only the prefix "README" is
                    // set. ".profile" gives an empty prefix and suffix ".profile".
                    int pivot = selectedFileName.lastIndexOf(".");
                    String previousFilePrefix = getPreviousFilePrefix();
                    if (pivot >= 0) {
                        String newPrefix = selectedFile.getName().substring(0, pivot);
                        if (StringUtils.isNullOrEmpty(previousFilePrefix)) {
                            newProperties.put("FilePrefix", newPrefix);
                        }

                        String newSuffix = selectedFile.getName().substring(pivot);
                        if (StringUtils.isNullOrEmpty(getPreviousFileSuffix())) {
                            newProperties.put("FileSuffix", newSuffix);
                        }
                    } else {
                        if (StringUtils.isNullOrEmpty(previousFilePrefix)) {
                            newProperties.put("FilePrefix", selectedFileName);
                        }
                    }

                    if (newProperties.isEmpty()) {
                        return;
                    }

                    // Only the collected keys are sent to the table, leaving its other properties
                    // as they are.
                    propertyTable.setPropertyValues(newProperties);

                }
            }
        });
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected JPanel createCenterContent() {

        JPanel centerContent = new JPanel(new BorderLayout(2, 2));

        // Set up the file browser panel that contains the text field to be edited.
        JPanel top = new JPanel(new BorderLayout(2, 2));

        // The bottom gap of 3 pixels separates the file row from the property table below.
        top.setBorder(BorderFactory.createEmptyBorder(0, 0, 3, 0));
        top.add(new JLabel("Data File:"), BorderLayout.WEST);
        top.add(FileBrowseButton.createBrowsePanel(dataFileField, importFileAction), BorderLayout.CENTER);

        centerContent.add(top, BorderLayout.NORTH);

        centerContent.add(propertyTable.getContentPanel(), BorderLayout.CENTER);

        return centerContent;
    }

    /**
     * Returns the value stored as the "Import Directory" property in the property table.
     */
    private String getPreviousImportDirectory() {
        // Reads the map last passed to the property table by initUI or updateUI; a null result
        // lets the browse handler fill the directory in.
        Serializable value = propertyValues.get("ImportDirectory");
        if (value != null) {
            return value.toString();
        }
        return null;
    }

    /**
     * Returns the value stored as the "File Prefix" property in the property table.
     */
    private String getPreviousFilePrefix() {
        Serializable value = propertyValues.get("FilePrefix");
        if (value != null) {
            return value.toString();
        }
        return null;
    }

    /**
     * Returns the value stored as the "File Suffix" property in the property table.
     */
    private String getPreviousFileSuffix() {
        Serializable value = propertyValues.get("FileSuffix");
        if (value != null) {
            return value.toString();
        }
        return null;
    }

    /**
     * @return whether the "run on server" option was previously selected by the user and is stored in the property table
     */
    private boolean shouldRunOnServer() {

        boolean defaultValue = false;

        Serializable value = propertyValues.get("RunOnServer");
        if (value != null) {
            // Precondition: a stored RunOnServer value must be a Boolean, otherwise this cast
            // throws.
            return (Boolean) value;
        }

        // With nothing stored, the accessory defaults to No, meaning the import directory is on
        // the client.
        return defaultValue;
    }

    /**
     * Accessory for asking the user if the file to be loaded is on a server or on the client machine.
     */
    private class FileLoaderAccessory extends JPanel {

        private static final long serialVersionUID = 1L;

        /**
         * The text is parsed by StyledLabelBuilder, so its trailing annotation is markup rather
         * than text shown to the user.
         */
        private static final String USER_QUESTION_TEXT = "Will the 'Import Directory' property be located on a server? @rows:2:1:4";

        private StyledLabel questionLabel;

        private JRadioButton rbYes;
        private JRadioButton rbNo;

        /**
         * Constructor for the FileLoaderAccessory
         */
        public FileLoaderAccessory() {
            createComponents();
            layoutComponents();
        }

        /**
         * Checks to see whether the "import directory" is on a server or not.
         */
        public boolean isImportDirectoryOnServer() {
            // Yes means the import directory is on a server; the browse handler stores this as
            // RunOnServer and skips the directory suggestion.
            return rbYes.isSelected();
        }

        /**
         * Controls whether the file is on a server or not.
         * 
         * @param runOnServer
         *            whether the "import directory" is on a server or not
         */
        public void setRunOnServer(final boolean runOnServer) {
            // Both buttons share one ButtonGroup, so selecting one clears the other.
            if (runOnServer) {
                rbYes.setSelected(true);
            } else {
                rbNo.setSelected(true);
            }
        }

        /**
         * Creates all the components that will be shown in this accessory.
         */
        private void createComponents() {

            questionLabel = StyledLabelBuilder.createStyledLabel(USER_QUESTION_TEXT);

            ButtonGroup group = new ButtonGroup();
            rbYes = ComponentFactory.createRadioButton(group, "Yes");
            rbNo = ComponentFactory.createRadioButton(group, "No");

            // No is preselected so the panel shows a choice even before setRunOnServer is first
            // called.
            rbNo.setSelected(true);
        }

        /**
         * Layouts all the components shown in this accessory.
         */
        private void layoutComponents() {

            this.setLayout(new BorderLayout(2, 2));
            this.setBorder(ComponentFactory.createRoundCornderBorder("Options", 2, 2, 2, 2));

            this.add(questionLabel, BorderLayout.NORTH);

            JPanel centerPanel = new JPanel(new BorderLayout(2, 2));
            centerPanel.setBorder(BorderFactory.createEmptyBorder(2, 4, 0, 0));

            JPanel compsPanel = new JPanel();
            compsPanel.add(rbYes);
            compsPanel.add(rbNo);

            // The two radio buttons are arranged in a compact grid so they stack in one column.
            LayoutUtilities.makeCompactGrid(compsPanel, 2, 1, 6, 2);

            centerPanel.add(compsPanel, BorderLayout.NORTH);
            this.add(centerPanel, BorderLayout.CENTER);
        }

    }
}
