package com.aldavio.library.dataimport.datatable.tablefunctions;

import com.indigo.neuron.gui.ProgressComboBox;
import com.indigo.utils.Log;
import com.aldavio.library.dataimport.common.ui.AbstractButtonAction;
import com.aldavio.library.dataimport.common.ui.ComponentFactory;
import com.aldavio.library.dataimport.common.ui.DefaultPopupWindowPanel;
import com.aldavio.library.dataimport.common.ui.MessageAlerts;
import com.aldavio.library.dataimport.configuration.configdata.AbstractDataImportConfig;
import com.aldavio.library.dataimport.configuration.ui.ImportConfigStatusBar;
import com.aldavio.library.dataimport.datatable.ImportDataTableComponent;
import com.aldavio.library.dataimport.datatable.ImportDataTableModel;
import com.aldavio.library.dataimport.datatable.columnproviders.AbstractTargetColumnProvider;

import java.awt.Cursor;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.Icon;
import javax.swing.JOptionPane;

/**
 * Represents a toolbar extension that provides an additional/external functionality for the table
 * without being part of the actual table or table model.
 */
public abstract class AbstractToolbarFunction {

    /**
     * Holds the runtime subclass name, e.g. "DataTransformFunction", and is used as the log source
     * in broadcastProcessError.
     */
    protected final String CLASS_NAME;

    protected static final int CONTENT_WIDTH = 375;
    protected static final int CONTENT_HEIGHT = 250;

    protected final String actionName;
    protected AbstractButton actionButton;
    protected boolean standardFunction = false;
    protected ImportDataTableComponent dataTable;
    protected ImportDataTableModel tableModel;
    protected AbstractDataImportConfig importOptions;
    protected AbstractTargetColumnProvider columnProvider;
    protected DefaultPopupWindowPanel dialog;
    protected ImportConfigStatusBar statusBar;


    /** The constructor. */
    protected AbstractToolbarFunction(String actionName) {
        // With no table, dataTable and tableModel stay null.
        this(actionName, null, null);
    }

    /** The constructor for AbstractToolbarFunction. */
    protected AbstractToolbarFunction(String actionName, AbstractTargetColumnProvider columnProvider, ImportDataTableComponent dataTable) {
        // initialize properties
        this.CLASS_NAME = getClass().getSimpleName();
        // These fields are assigned before createComponents because hooks it calls, such as
        // createCustomComponents and createPopupDialog, read columnProvider and dataTable.
        this.actionName = actionName;
        this.statusBar = ImportConfigStatusBar.getInstance();
        this.columnProvider = columnProvider;
        this.dataTable = dataTable;
        if (dataTable != null) {
            // Captured once at construction, and only when a table is given.
            this.tableModel = dataTable.getTableModel();
        }

        // create the UI
        createComponents();
    }

    /** Returns true if this is a standard/default function that comes with the import package. */
    public final boolean isStandardFunction() {
        // Subclasses set this in their constructor after super returns, so it is still false while
        // createComponents runs.
        return standardFunction;
    }

    /** Returns the name of the action. */
    public final String getActionName() {
        return actionName;
    }

    /** Returns the trigger button for the action. */
    public final AbstractButton getActionButton() {
        return actionButton;
    }

    /**
     * Binds the toolbar function to a specific {@link AbstractDataImportConfig}.
     * 
     * @param importOptions The data struct to which the toolbar function will bind to.
     */
    public void setDataImportOptions(AbstractDataImportConfig importOptions) {
        this.importOptions = importOptions;
    }

    /**
     * Sets whether the toolbar button is enabled or not.
     * 
     * @param enable The enabled flag. True means it is enabled.
     */
    public void setEnabled(boolean enable) {
        // actionButton is non-null after construction, since createComponents always creates it.
        actionButton.setEnabled(enable);
    }


    // ========================== //
    // ========= METHODS ======== //
    // ========================== //

    /** Returns the icon for the trigger button */
    protected abstract Icon getActionIcon();

    /** This should be defined per extending function class. */
    protected abstract void executeImpl();

    /**
     * Creates the subcomponents for the main UI panel. Subclasses should override this if
     * additional components need to be created apart from main trigger button.
     */
    protected void createCustomComponents() {
    }

    /**
     * To be implemented by subclasses that require synchonizing to the current
     * {@link AbstractDataImportConfig}.
     */
    protected void initializeCustomComponents() {
    }

    /** Returns a validation error message as to why the function can't be executed. */
    protected String prevalidateToolbarFunction() {
        return null;
    }

    /** Returns the function description. */
    protected String getActionDescription() {
        return null;
    }

    /** Returns whether the function supports a popup dialog or not. */
    protected boolean isPopupSupported() {
        // Controls two things: whether createComponents builds a dialog, and whether a toolbar
        // click opens it before executeImpl.
        return false;
    }

    /** Subclasses should create and return a popup window. */
    protected DefaultPopupWindowPanel createPopupDialog() {
        // Only called when isPopupSupported is true. Returning null there makes every toolbar
        // click show the "User entry container missing." error.
        return null;
    }

    /** Returns whether the function depends on the data table. */
    protected boolean isDataTableDependantFunction() {
        return false;
    }

    /**
     * Fires a progress started event.
     */
    protected void broadcastProcessStarted(String message) {
        // update progress display
        statusBar.setProgressDisplay(message);
    }

    /**
     * Handles an error thrown during an background operation.
     */
    protected void broadcastProcessError(String error, String method, Throwable e) {
        // update progress display
        statusBar.stopProgressDisplay();

        // log error
        Log.error(CLASS_NAME, method, error, e);

        // update status bar with error message
        statusBar.setStatusMessage(ProgressComboBox.MessageType.ERROR, error);

        // present error alert
        MessageAlerts.showException(dataTable != null ? dataTable.getContentPanel() : null, error, e);
    }

    /**
     * Fires a progress completed event.
     */
    protected void broadcastProcessCompleted(String message) {
        // update progress display
        statusBar.stopProgressDisplay();
    }




    /**
     * Creates the prompt UI for the toolbar function.
     */
    protected final void createComponents() {
        // Initialize components
        actionButton = createActionButton(new ToolbarButtonAction());
        // The button must exist first, because createPopupDialog may use actionButton as the
        // popup's parent.
        actionButton.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));

        // create additional components unique to the function
        createCustomComponents();

        // create the popup dialog
        if (isPopupSupported()) {
            // Runs after createCustomComponents so the dialog can lay out the components created
            // there.
            dialog = createPopupDialog();
        }
    }

    /** Executes the function. */
    protected final void onToolbarButtonEvent() {
        // Popup components are re-synchronized on every opening, before the window is displayed.
        if(isPopupSupported()) {
            // check if the dialog exist
            if(dialog == null) {
                MessageAlerts.showErrorDialog(dataTable != null ? dataTable.getContentPanel() : null, "User entry container missing.", "Validation Error...");
                return;
            }

            // Update all popup components
            initializeCustomComponents();

            // launch popup window
            dialog.displayWindow();

            // on ok, execute action
            int userResponse = dialog.getUserResponse();
            // The response is OK only when Apply finished. Cancel and a declined confirmation set
            // CANCEL, and only OK runs executeImpl.
            if(userResponse == JOptionPane.OK_OPTION) {
                // execute implementation
                executeImpl();
            }

        } else {
            // execute implementation
            executeImpl();
        }
    }

    /** Creates and returns a trigger button component. */
    protected AbstractButton createActionButton(AbstractAction action) {
        return ComponentFactory.createButton(action);
    }


    // =========================== //
    // ======== COMPONENT ======== //
    // =========================== //

    /**
     * The UI event handler for the toolbar button to trigger the toolbar function.
     */
    protected class ToolbarButtonAction extends AbstractButtonAction {

        private static final long serialVersionUID = 1L;

        /** The constructor. */
        public ToolbarButtonAction() {
            super(getActionName());
        }

        @Override
        protected void handleEvent(ActionEvent event) {
            // update the function parameters
            String error = prevalidateToolbarFunction();
            // A non-null message aborts before any popup opens or any execution starts.
            if (error != null) {
                MessageAlerts.showErrorDialog(dataTable != null ? dataTable.getContentPanel() : null, error, "Validation Error...");
                return;
            }

            // execute function logic
            onToolbarButtonEvent();
        }

        @Override
        protected Icon getIcon() {
            return getActionIcon();
        }

        @Override
        protected String getDescription() {
            return getActionDescription();
        }
    }
}
