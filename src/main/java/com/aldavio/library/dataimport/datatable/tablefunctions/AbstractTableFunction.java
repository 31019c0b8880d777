package com.aldavio.library.dataimport.datatable.tablefunctions;

import com.aldavio.library.dataimport.common.ui.AbstractButtonAction;
import com.aldavio.library.dataimport.common.ui.ComponentFactory;
import com.aldavio.library.dataimport.common.ui.DefaultPopupWindowPanel;
import com.aldavio.library.dataimport.common.ui.MessageAlerts;
import com.aldavio.library.dataimport.common.ui.UIProperties;
import com.aldavio.library.dataimport.datatable.ImportDataTableComponent;
import com.aldavio.library.dataimport.datatable.columnproviders.AbstractTargetColumnProvider;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.text.MessageFormat;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * Abstract TableFunction intended to be used for table functions that need to edit settings in the
 * {@link AbstractDataImportConfig} within the context of a popup dialog. It provides a method for
 * setting the user-selections in the popup dialog. Extending implementations are responsible for
 * creating the UI for performing user options selection and for transferring the selections to the
 * {@link AbstractDataImportConfig}.
 */
public abstract class AbstractTableFunction extends AbstractToolbarFunction {

    /**
     * Created in createCustomComponents, which runs inside the superclass constructor. Subclasses
     * that override createCustomComponents must call super first, or these buttons are still null
     * when createButtonsPanel lays them out.
     */
    protected JButton applyButton;
    protected JButton cancelButton;


    /** The constructor for AbstractTableFunction. */
    protected AbstractTableFunction(String actionName, AbstractTargetColumnProvider columnProvider, ImportDataTableComponent table) {
        // The superclass constructor runs createComponents, so createCustomComponents and
        // createPopupDialog execute here, before any subclass constructor body or field
        // initializer.
        super(actionName, columnProvider, table);
    }

    @Override
    protected boolean isPopupSupported() {
        // This makes createComponents build the dialog. It also makes each toolbar click open the
        // dialog before executeImpl.
        return true;
    }

    @Override
    protected boolean isDataTableDependantFunction() {
        return true;
    }


    // =========================== //
    // ======= COMPONENTS ======== //
    // =========================== //

    /**
     * Creates the subcomponents for the main UI panel.
     */
    @Override
    protected void createCustomComponents() {
        super.createCustomComponents();

        // Built here rather than in the dialog because createPopupDialog runs right after this
        // method and places these buttons.
        applyButton = ComponentFactory.createButton(new ApplyButtonAction());
        applyButton.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));

        cancelButton = ComponentFactory.createButton(new CancelButtonAction());
        cancelButton.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
    }

    /**
     * Creates and returns a new popup dialog for the toolbar function.
     */
    @Override
    protected DefaultPopupWindowPanel createPopupDialog() {
        // actionButton is already set here, because createComponents creates it before calling
        // createCustomComponents and this method.
        return new TableFunctionDialog(actionButton);
    }


    // ======================= //
    // =========== UI ========= //
    // ======================= //

    /** The actual main UI panel used for rendering and configuring the toolbar function. */
    protected class TableFunctionDialog extends DefaultPopupWindowPanel {
        private static final long serialVersionUID = 1L;

        /** Constructor */
        protected TableFunctionDialog(Component parent) {
            super(parent);
            // Runs inside the constructor, while the enclosing function is itself still being
            // constructed. Everything getPopupContentPanel and createButtonsPanel use must already
            // exist from createCustomComponents.
            layoutComponents();
        }

        @Override
        protected int getPopupWindowAlignment() {
            return SwingConstants.LEFT;
        }

        @Override
        protected String getDialogTitle() {
            return getActionName();
        }

        /** Layout the components rendered in the main UI. */
        private void layoutComponents() {
            // Add the main input panel
            setLayout(new BorderLayout(2, 2));
            add(getPopupContentPanel(), BorderLayout.CENTER);

            // Add the buttons to apply or cancel the currently-defined transformations
            JPanel buttonPanel = new JPanel(new BorderLayout(2, 2));
            buttonPanel.setBorder(ComponentFactory.createPartialEtchedBorder(""));
            Container buttons = createButtonsPanel();
            buttonPanel.add(buttons, BorderLayout.CENTER);
            add(buttonPanel, BorderLayout.PAGE_END);
        }
    }

    /**
     * Creates and returns a panel that contains all of the input components used to configure the
     * specific toolbar function.
     */
    protected abstract Container getPopupContentPanel();

    /**
     * Synchronizes the current configuration for the toolbar function with the current
     * {@link AbstractDataImportConfig} instance bound via
     * {@link AbstractToolbarFunction#setDataImportOptions(AbstractDataImportConfig)}.
     */
    protected abstract void updateDataImportOptions();


    // =========================== //
    // ====== UI PROPERTIES ====== //
    // =========================== //

    /** Returns the text for the 'APPLY' button. */
    protected String getApplyButtonText() {
        return "Apply";
    }

    /** Returns the icon for the 'APPLY' button. */
    protected Icon getApplyButtonIcon() {
        return UIProperties.IMAGES.LOAD_ICON;
    }

    /** Returns the description for the 'APPLY' button. */
    protected String getApplyButtonDescription() {
        return "Save action settings";
    }

    /** Returns the text for the 'CANCEL' button. */
    protected String getCancelButtonText() {
        return "Cancel";
    }

    /** Returns the icon for the 'CANCEL' button. */
    protected Icon getCancelButtonIcon() {
        return UIProperties.IMAGES.DELETE_ICON;
    }

    /** Returns the description for the 'CANCEL' button. */
    protected String getCancelButtonDescription() {
        return "Cancel action";
    }

    /** Returns the message to display when the user hits the apply button. */
    protected String getMessageForConfirmation() {
        // Null skips the confirmation prompt. Any other text is shown as "<text>. Do you wish to
        // continue?".
        return null;
    }


    // =========================== //
    // ====== UI ACTIONS ========= //
    // =========================== //

    /**
     * The UI event handler for the 'APPLY' buttons.
     */
    protected class ApplyButtonAction extends AbstractButtonAction {

        private static final long serialVersionUID = 1L;

        /** The constructor. */
        public ApplyButtonAction() {
            super(getApplyButtonText());
        }

        /** Handler called when the button action is triggered by the user. */
        @Override
        public void handleEvent(ActionEvent event) {
            // Stop any edited table cell
            dataTable.stopTableEdits();

            // Indicate to the subclass UI to commit any pending edits
            commitEdits();

            // Prevalidate user entries against data table structure
            List<String> message = validateUserInput();
            // A null or an empty list both mean the input passed. Cell edits are stopped and
            // commitEdits runs first so that validation sees the latest values.
            if(message != null && !message.isEmpty()) {
                // Show errors if failed validation
                String description = message.size() > 1 ? "reasons" : "reason";
                // One HTML list item per message. For example, two messages give "Validation
                // failed for the following reasons:" followed by two bullets, and one message
                // gives "reason".
                StringBuilder builder = new StringBuilder("<html><body>");
                builder.append(MessageFormat.format("Validation failed for the following {0}:<br>", description));
                builder.append("<UL>");
                for(String str : message) {
                    builder.append("<li>");
                    builder.append(str);
                    builder.append("</li>");
                }
                builder.append("</UL></body></html>");
                // Falls back to the table's content panel when no popup dialog was created.
                Component parent = (dialog == null) ? dataTable.getContentPanel() : dialog;
                MessageAlerts.showErrorDialog(parent, builder.toString(), "Validation Error(s)...");

                // Exit action
                return;

            } else {
                // Ask for user confirmation if applicable
                String validation = getMessageForConfirmation();
                if(validation != null) {
                    // For example, "Rows will change" becomes "Rows will change. Do you wish to
                    // continue?".
                    String confirmError = MessageFormat.format("{0}. Do you wish to continue?", validation);
                    // confirm choice
                    int results = MessageAlerts.confirmInputYesNo(dialog, "Confirm action...", confirmError);
                    // Any answer other than Yes records CANCEL and returns before
                    // updateDataImportOptions, so the bound config is left unchanged and
                    // executeImpl is skipped.
                    if(results != JOptionPane.YES_OPTION) {
                        dialog.setUserReponse(JOptionPane.CANCEL_OPTION);
                        return;
                    }
                }
            }

            // Update the data import options
            updateDataImportOptions();

            // Dismiss the UI
            dialog.setUserReponse(JOptionPane.OK_OPTION);
            // updateDataImportOptions has already run, so the config holds the selections by the
            // time onToolbarButtonEvent reads OK and calls executeImpl.
            dialog.dismissWindow();
        }

        /** Returns the icon for the trigger button */
        @Override
        protected Icon getIcon() {
            return getApplyButtonIcon();
        }

        /** Returns a description of the action. */
        @Override
        public String getDescription() {
            return getApplyButtonDescription();
        }
    }

    /**
     * The UI event handler for the 'CANCEL' button.
     */
    protected class CancelButtonAction extends AbstractButtonAction {

        private static final long serialVersionUID = 1L;

        /** The constructor. */
        public CancelButtonAction() {
            super(getCancelButtonText());
        }

        /** Handler called when the button action is triggered by the user. */
        @Override
        public void handleEvent(ActionEvent event) {
            // With no dialog there is nothing to reset or dismiss, so the click does nothing.
            // Otherwise the components are re-synchronized before dismissal, so abandoned edits
            // are discarded.
            if(dialog != null) {
                // Reset UI back to original state
                initializeCustomComponents();

                // Cleanup and dismiss dialog
                dialog.setUserReponse(JOptionPane.CANCEL_OPTION);
                dialog.dismissWindow();
            }
        }

        /** Returns the icon for the trigger button */
        @Override
        protected Icon getIcon() {
            return getCancelButtonIcon();
        }

        /** Returns a description of the action. */
        @Override
        public String getDescription() {
            return getCancelButtonDescription();
        }
    }


    // =========================== //
    // ======== UI UTILS ========= //
    // =========================== //

    /** Subclasses can override if different. */
    protected Container createButtonsPanel() {
        // Default layout is apply then cancel, right-aligned. DataTransformFunction replaces this
        // to add its clear button.
        return ComponentFactory.createButtonPanel(SwingConstants.RIGHT, applyButton, cancelButton);
    }

    /** Link any subcomponent edits to its data model. */
    protected void commitEdits() {
    }

    /**
     * Performs necessary UI-specific validations that is available for the user to correct.
     */
    protected List<String> validateUserInput() {
        // Null means no errors. A non-empty list blocks Apply and is shown to the user.
        return null;
    }

}
