/*
 * Gathers three transform editors (column mapping, merged columns, exclusions) into one popup and,
 * on Apply, runs a data import with the table's current transform matrix. The base constructor
 * calls createCustomComponents, which builds the editors, selector and Clear button, and then
 * builds the dialog, whose layout calls getPopupContentPanel and createButtonsPanel, so those
 * parts must already exist. Each popup opening resets every editor and shows the first one. Apply
 * stops table edits, then commits, validates and pushes each editor's settings to the bound
 * config, in that order. Only then does executeImpl start the import worker.
 */
package com.aldavio.library.dataimport.datatable.tablefunctions;

import com.jidesoft.dialog.ButtonPanel;
import com.jidesoft.swing.JideSplitButton;
import com.aldavio.library.dataimport.common.ui.AbstractButtonAction;
import com.aldavio.library.dataimport.common.ui.ComponentFactory;
import com.aldavio.library.dataimport.common.ui.MessageAlerts;
import com.aldavio.library.dataimport.common.ui.UIProperties;
import com.aldavio.library.dataimport.configuration.configdata.AbstractDataImportConfig;
import com.aldavio.library.dataimport.datatable.ImportDataTableComponent;
import com.aldavio.library.dataimport.datatable.columnproviders.AbstractTargetColumnProvider;
import com.aldavio.library.dataimport.datatable.tablefunctions.transformeditors.AbstractDataTransformEditor;
import com.aldavio.library.dataimport.datatable.tablefunctions.transformeditors.ColumnMappingTransformEditor;
import com.aldavio.library.dataimport.datatable.tablefunctions.transformeditors.ExclusionsTransformEditor;
import com.aldavio.library.dataimport.datatable.tablefunctions.transformeditors.MergeColumnsTransformEditor;
import com.aldavio.library.dataimport.services.beans.IDataTransformMatrix;
import com.aldavio.library.dataimport.services.misc.DefaultDataImportWorker;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * Provides a UI for managing a {@link IDataTransformMatrix} bound to the currently linked
 * {@link AbstractDataImportConfig}.
 */
public class DataTransformFunction extends AbstractTableFunction {

    private static final String ACTION_NAME = "Data Transform";
    private static final int DATA_TRANSFORM_PANEL_WIDTH = 617;
    private static final int DATA_TRANSFORM_PANEL_HEIGHT = 350;
    private JPanel contentPanel;
    private JPanel editorParent;
    private CardLayout controller;
    private JideSplitButton editorSelector;
    private JButton clearButton;
    private List<AbstractDataTransformEditor> transformEditors;


    /** The constructor for DataTransformFunction. */
    public DataTransformFunction(AbstractTargetColumnProvider columnProvider,
        ImportDataTableComponent table) {
        // The base constructor calls createCustomComponents and then builds the dialog before this
        // body runs. The fields have no initializers, so the values set there are not overwritten
        // after super returns.
        super(ACTION_NAME, columnProvider, table);
        this.standardFunction = true;
    }


    // =========================== //
    // ========== METHODS ======== //
    // =========================== //

    @Override
    public void executeImpl() {
        // Retrieve the transform matrix
        IDataTransformMatrix transformMatrix = dataTable.getCurrentTransformMatrix();

        // Update the bound DataImportConfig with the current transform matrix
        transformMatrix.updateImportOptions(importOptions);

        // Trigger the data import workflow using the transform matrix
        DefaultDataImportWorker worker = new DefaultDataImportWorker(transformMatrix, dataTable, dataTable.getContentPanel());
        // Runs only after the popup closed with OK, which happens once updateDataImportOptions has
        // pushed each editor's settings. importOptions is whatever config was last passed to
        // setDataImportOptions.
        worker.execute();
    }

    @Override
    protected void commitEdits() {
        // Called by the Apply action after table cell edits are stopped and before
        // validateUserInput, so validation sees each editor's latest entries.
        for (AbstractDataTransformEditor editor : transformEditors) {
            editor.commitEdits();
        }
    }

    /**
     * Sets the target data import configurator to update with
     * transformation configurations.
     */
    @Override
    public void setDataImportOptions(AbstractDataImportConfig importOptions) {
        // transformEditors was filled during construction, so each editor is bound to the same
        // config as this function.
        super.setDataImportOptions(importOptions);
        // update transform editors
        for(AbstractDataTransformEditor editor : transformEditors) {
            editor.setDataImportOptions(importOptions);
        }
    }


    // =========================== //
    // ========== UI ============= //
    // =========================== //

    @Override
    protected Container getPopupContentPanel() {
        // Built only once; later calls return the same panel. The first call comes from the
        // dialog's layout during construction.
        if(contentPanel == null) {
            contentPanel = new JPanel(new BorderLayout(2, 2));
            contentPanel.setPreferredSize(new Dimension(DATA_TRANSFORM_PANEL_WIDTH, DATA_TRANSFORM_PANEL_HEIGHT));

            // add the button selector panel
            JPanel topPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 2, 2));
            topPanel.add(new JLabel("Select "));
            topPanel.add(editorSelector);
            contentPanel.add(topPanel, BorderLayout.PAGE_START);

            // add the main content panel
            for(AbstractDataTransformEditor editor : transformEditors) {
                String editorName = editor.getTransformEditorName();
                // The editor name is both the selector entry's label and the CardLayout key, so
                // switchEditorPanel finds a card by this exact string.
                editorSelector.add(new SelectTransformEditorAction(editorName));
                editorParent.add(editor.getContentPanel(), editorName);
            }
            contentPanel.add(editorParent, BorderLayout.CENTER);
        }

        // return main content panel
        return contentPanel;
    }

    @Override
    protected void updateDataImportOptions() {
        // Reached only after validation passes with no errors and any confirmation is accepted.
        // Each editor writes its own part of the settings.
        for(AbstractDataTransformEditor editor : transformEditors) {
            editor.updateDataImportOptions();
        }
    }

    // =========================== //
    // ======= UI PROPERTIES ===== //
    // =========================== //

    @Override
    protected String getActionDescription() {
        return "Configure data transform definitions (e.g. column mapping, merged columns, etc).";
    }

    @Override
    protected Icon getActionIcon() {
        return UIProperties.IMAGES.TRANSFORM_ICON;
    }


    // =========================== //
    // ======= COMPONENTS ======== //
    // =========================== //

    /**
     * Creates the sub-components for the main UI panel.
     */
    @Override
    protected void createCustomComponents() {
        super.createCustomComponents();
        // The CardLayout is kept in controller because CardLayout.show needs the layout instance
        // together with its parent panel.
        editorParent = new JPanel(controller = new CardLayout());
        editorSelector = ComponentFactory.createSplitButton("Data Transform:");
        clearButton = ComponentFactory.createButton(new ClearTransformDataAction());

        // Add the transform editors
        transformEditors = new ArrayList<>();
        // The order here is the order of the selector entries and cards, and the first editor is
        // the one shown on each opening.
        transformEditors.add(new ColumnMappingTransformEditor(columnProvider, dataTable));
        transformEditors.add(new MergeColumnsTransformEditor(columnProvider, dataTable));
        transformEditors.add(new ExclusionsTransformEditor(columnProvider, dataTable));
    }

    @Override
    protected Container createButtonsPanel() {
        JPanel content = new JPanel(new BorderLayout());
        content.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));

        // create the button panel
        ButtonPanel buttonPanel = new ButtonPanel();
        // Uses a JIDE ButtonPanel so that each button gets a role through its constraint string.
        buttonPanel.setSizeConstraint(0);
        buttonPanel.setAlignment(SwingConstants.RIGHT);
        buttonPanel.add(applyButton, "AFFIRMATIVE");
        buttonPanel.add(cancelButton, "CANCEL");
        // Clear takes the HELP role slot rather than sitting with Apply and Cancel.
        buttonPanel.add(clearButton, "HELP");
        content.add(buttonPanel, BorderLayout.CENTER);
        return content;
    }


    // =========================== //
    // ======= UI UTILS ========== //
    // =========================== //

    @Override
    protected void initializeCustomComponents() {
        // Called before each popup display and by Cancel, so every editor reloads its state and
        // discards unapplied edits.
        for(AbstractDataTransformEditor editor : transformEditors) {
            editor.initializeCustomComponents();
        }

        // show default editor
        AbstractDataTransformEditor firstEditor = transformEditors.get(0);
        String editorName = firstEditor.getTransformEditorName();
        switchEditorPanel(editorName);
    }

    /**
     * Performs necessary UI-specific validations that is available for the user to correct.
     */
    @Override
    protected List<String> validateUserInput() {
        // Guards a call made before createCustomComponents has run.
        if(transformEditors == null) {
            return null;
        }

        // process sub-component configurations
        List<String> allErrors = new ArrayList<>();
        for(AbstractDataTransformEditor editor : transformEditors) {
            List<String> errors = editor.validateUserInput();
            if(errors != null) {
                // Merges the lists in editor order. For example, [a], null and [b, c] give three
                // errors, so the Apply action titles its list with "reasons".
                allErrors.addAll(errors);
            }
        }
        // return combined list of sub-component errors
        return allErrors.isEmpty() ? null : allErrors;
    }

    /**
     * Clears out all data transformation configurations in the sub-components of the editor.
     */
    private void clearAllTransformConfigs() {
        // confirm choice
        int results = MessageAlerts.confirmInputYesNo(dataTable.getContentPanel(),
                "Confirm action...",
                "Are you sure that you want to clear all data tranform operations?");
        // Any answer other than Yes, including closing the prompt, leaves every editor unchanged.
        if(results != JOptionPane.YES_OPTION) {
            return;
        }

        for(AbstractDataTransformEditor editor : transformEditors) {
            // Clears only the editors' configurations; the bound config changes only if the user
            // then presses Apply.
            editor.clearEditorConfigs();
        }
    }

    /**
     * Shows the specified editor view.
     */
    private void switchEditorPanel(String editorName) {
        // switch editor panel
        controller.show(editorParent, editorName);
    }


    // =========================== //
    // ========= UI ACTIONS ====== //
    // =========================== //

    /**
     * The UI event handler for the data transform list button.
     */
    private class SelectTransformEditorAction extends AbstractButtonAction {

        private static final long serialVersionUID = 1L;
        private String editorName;

        /** Constructor */
        public SelectTransformEditorAction(String editorName) {
            super(editorName);
            this.editorName = editorName;
        }

        @Override
        protected void handleEvent(ActionEvent event) {
            // Switches cards without committing or validating, so edits in the hidden editor stay
            // pending until Apply.
            switchEditorPanel(editorName);
        }
    }

    /**
     * The UI event handler for the clear button.
     */
    private class ClearTransformDataAction extends AbstractButtonAction {

        private static final long serialVersionUID = 1L;

        /** The constructor. */
        public ClearTransformDataAction() {
            super("Clear");
        }

        @Override
        protected void handleEvent(ActionEvent event) {
            // Runs while the popup is open. The confirmation prompt is placed on the table's
            // content panel rather than on the dialog.
            clearAllTransformConfigs();
        }

        /** Returns the icon for the trigger button */
        @Override
        protected Icon getIcon() {
            return UIProperties.IMAGES.CLEAR_ICON;
        }

        /** Returns a description of the action. */
        @Override
        protected String getDescription() {
            return "Clear all data tranformation definitions";
        }
    }
}
