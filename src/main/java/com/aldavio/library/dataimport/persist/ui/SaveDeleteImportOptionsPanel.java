package com.aldavio.library.dataimport.persist.ui;

import com.indigo.neuron.gui.CenteredLabel;
import com.indigo.neuron.gui.MulticheckBox;
import com.indigo.ui.SwingUtil;
import com.indigo.utils.StringUtils;
import com.indigo.utils.gui.LayoutUtilities;
import com.indigo.utils.gui.TextFieldUtilities;
import com.jidesoft.swing.JideSwingUtilities;
import com.jidesoft.swing.JideTabbedPane;
import com.aldavio.library.dataimport.common.ui.AbstractButtonAction;
import com.aldavio.library.dataimport.common.ui.ComponentFactory;
import com.aldavio.library.dataimport.common.ui.MessageAlerts;
import com.aldavio.library.dataimport.common.ui.UIProperties;
import com.aldavio.library.dataimport.common.util.GeneralUtilities;
import com.aldavio.library.dataimport.persist.IDataImportProfilesManager;
import com.aldavio.library.dataimport.persist.ImportDataProfileListener;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.text.MessageFormat;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SpringLayout;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;

/**
 * The panel which presents the user with all available options for
 * saving and deleting data import profile customizations.
 */
class SaveDeleteImportOptionsPanel extends JPanel {

    private static final long serialVersionUID = 1L;

    private final static String DIALOG_TITLE = "Data Import Profile Customization";
    private final int DIALOG_WIDTH = 375;
    private final int DIALOG_HEIGHT = 250;


    private JideTabbedPane tabbedPane;

    private JTextField itemNameField;
    private JButton saveButton;
    private JButton cancelSaveButton;

    private MulticheckBox multicheckBox;
    private CenteredLabel noItemsToDeleteLabel;
    private JButton allButton;
    private JButton noneButton;
    private JButton deleteButton;
    private JButton cancelDeleteButton;

    private CardLayout deleteItemsController;

    private JPanel multicheckBoxHolder;

    private JPanel deleteItemsParent;

    /**
     * Card keys for deleteItemsParent.
     */
    private final String NO_PROFILES_PANEL = "NO_PROFILES";
    private final String PROFILES_TO_DELETE_PANEL = "AVAILABLE_PROFILES";


    /** The parent *JDialog* used to control this panel. */
    private JDialog dialog;

    /**
     * The <code>IDataImportProfilesManager</code> implementation
     * receiving the bulk of persistence-related commands and callbacks.
     */
    private IDataImportProfilesManager profileManager;

    /** Listener used for receiving profile save, rename and deletion events. */
    private ImportDataProfileListener profilesListener;

    /** Whether any profiles are available for deletion. */
    private boolean profilesAvailable = false;

    /**
     * We will never return null for this value, even if they close
     * the dialog from an alt-F4 type of operation.
     */
    private SaveDeleteStatusBean.UserAction userAction = SaveDeleteStatusBean.UserAction.CANCEL;

    /**
     * Constructor.
     * @param profileManager the <code>IDataImportProfilesManager</code>
     *  implementation to communicate with when requests are made such
     *  as saving and/or deleting profiles.
     */
    public SaveDeleteImportOptionsPanel(IDataImportProfilesManager profileManager) {
        // Must be set before createComponents, which queries the manager for the available
        // profiles.
        this.profileManager = profileManager;

        // Order matters. Layout adds the components built here to their parents, and initGUI can
        // only show a card after both cards are added to deleteItemsParent.
        createComponents();
        layoutComponents();
        initGUI();

        // Registered only after the UI exists, because callbacks go through profilesUpdated and
        // rebuild multicheckBoxHolder.
        profilesListener = new AvailableProfilesListener();
        profileManager.addListener(profilesListener);
    }

    /**
     * Shows this panel in a dialog with the specified parent.
     * @param parent the parent <code>Component</code> to use as an
     *  ancestor for this panel.
     * @param selectedProfileName the name for the currently loaded profile 
     *  to use as the default profile name.
     * @return the populated <code>SaveDeleteStatusBean</code> instance.
     */
    public SaveDeleteStatusBean showDialog(Component parent, String selectedProfileName) {
        Frame frame = SwingUtil.getAncestorFrame(parent);
        return showDialog(frame, selectedProfileName);
    }

    /**
     * Shows this panel in a dialog with the specified parent.
     * @param parentFrame the parent <code>Frame</code> to use for this dialog.
     * @param selectedProfileName the name for the currently loaded profile 
     *  to use as as default for the profile name.
     * @return the populated <code>SaveDeleteStatusBean</code> instance.
     */
    public SaveDeleteStatusBean showDialog(Frame parentFrame, String selectedProfileName) {
        itemNameField.setText(selectedProfileName);
        // Modal, so setVisible below does not return until the dialog is disposed or closed.
        dialog = new JDialog(parentFrame, DIALOG_TITLE, true);
        dialog.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        dialog.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                profileManager.removeListener(profilesListener);
            }
        });
        dialog.setContentPane(this);
        dialog.pack();

        // Overrides the packed size with a fixed 375 x 250. Centering comes after so it uses the
        // final size.
        dialog.setSize(DIALOG_WIDTH, DIALOG_HEIGHT);
        JideSwingUtilities.centerWindow(dialog);

        // Shows the dialog, and blocks until it is dismissed; either by one of the buttons or by window close.
        dialog.setVisible(true);

        // The user action stays CANCEL if the dialog was closed without pressing a button.
        SaveDeleteStatusBean bean = new SaveDeleteStatusBean();
        bean.setUserAction(userAction);

        // Each action may or may not set auxillary data such as the
        // new profile name or the profiles to delete.
        switch (userAction) {
        case SAVE_PROFILE:
            // Trimmed the same way saveProfile validated it, so the returned name is the one
            // checked with profileExists.
            bean.setNewProfileName(itemNameField.getText().trim());
            break;
        case DELETE_PROFILES:
            // The selection is still readable after dispose. It is the list the user confirmed in
            // deleteProfiles.
            bean.setProfilesToDelete(multicheckBox.getSelectedItems());
            break;
        }
        return bean;
    }

    /**
     * Initializes all components in this panel.
     */
    private void createComponents() {
        // Top-level components.
        tabbedPane = new JideTabbedPane();
        tabbedPane.setShowCloseButton(false);
        tabbedPane.setShowTabButtons(true);
        tabbedPane.setTabPlacement(JideTabbedPane.TOP);

        // Create/Replace components.
        itemNameField = TextFieldUtilities.createMaximumLengthTextField(40);
        // Whitespace trimmed prior to usage.

        // Deletion-related components.
        noItemsToDeleteLabel = new CenteredLabel("There are no import data profiles available to delete.");
        List<String> availableProfiles = profileManager.getAvailableProfiles();
        // Drives the enabled state and visible card in initGUI.
        profilesAvailable = (availableProfiles.size() > 0);
        multicheckBox = MulticheckBox.createMulticheckBox(availableProfiles);

        // This panel will hold either the multicheckBox or the noItemsToDeleteLabel (which are mutually exclusive).
        deleteItemsController = new CardLayout();
        deleteItemsParent = new JPanel(deleteItemsController);
        deleteItemsParent.setBorder(BorderFactory.createEtchedBorder());

        // Buttons
        saveButton = ComponentFactory.createButton(new SaveProfileAction());
        cancelSaveButton = ComponentFactory.createButton(new CancelProcessingAction());
        allButton = ComponentFactory.createButton(new SelectAllAction());
        noneButton = ComponentFactory.createButton(new SelectNoneAction());
        deleteButton = ComponentFactory.createButton(new DeleteProfilesAction());
        cancelDeleteButton = ComponentFactory.createButton(new CancelProcessingAction());

        // Gives all six buttons one width across both tabs.
        LayoutUtilities.normalizeWidths(new JComponent[] {
            saveButton, cancelSaveButton, allButton, noneButton, deleteButton, cancelDeleteButton
        });
    }

    /**
     * Lays out this panel's content.
     */
    private void layoutComponents() {
        setLayout(new BorderLayout(2, 2));
        setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));

        this.tabbedPane.addTab("Create/Replace", layoutCreateReplacePanel());
        this.tabbedPane.addTab("Delete", layoutDeleteProfilesPanel());

        this.add(tabbedPane, BorderLayout.CENTER);
    }

    /**
     * Lays out the portion of the UI responsible for allowing the user to
     * save the current profile.
     * @return the <code>JPanel</code> display.
     */
    private JPanel layoutCreateReplacePanel() {
        JPanel content = new JPanel(new BorderLayout(2, 2));
        content.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));

        JPanel itemNamePanel = new JPanel(new SpringLayout());
        itemNamePanel.add(new JLabel("Please enter a name for this profile:"));
        itemNamePanel.add(itemNameField);
        LayoutUtilities.makeCompactGrid(itemNamePanel, 2);
        content.add(itemNamePanel, BorderLayout.NORTH);

        Container buttonsPanel = ComponentFactory.createButtonPanel(SwingConstants.RIGHT, saveButton, cancelSaveButton);
        content.add(buttonsPanel, BorderLayout.PAGE_END);

        return content;
    }

    /**
     * Lays out the portion of the UI responsible for allowing the user to
     * delete selected data import profiles.
     * @return the <code>JPanel</code> display.
     */
    private JPanel layoutDeleteProfilesPanel() {
        JPanel content = new JPanel(new BorderLayout(2, 2));

        multicheckBoxHolder = new JPanel(new BorderLayout());
        multicheckBoxHolder.add(multicheckBox.getScrollPane(), BorderLayout.CENTER);
        // These card names must match the ones passed to show in initGUI.
        deleteItemsParent.add(multicheckBoxHolder, PROFILES_TO_DELETE_PANEL);
        deleteItemsParent.add(noItemsToDeleteLabel, NO_PROFILES_PANEL);

        content.add(deleteItemsParent, BorderLayout.CENTER);

        JPanel buttonsPanel = new JPanel(new BorderLayout(2, 2));
        Container buttons = ComponentFactory.createButtonPanel(SwingConstants.LEFT, allButton, noneButton);
        buttonsPanel.add(buttons, BorderLayout.WEST);

        buttons = ComponentFactory.createButtonPanel(SwingConstants.RIGHT, deleteButton, cancelDeleteButton);
        buttonsPanel.add(buttons, BorderLayout.EAST);

        content.add(buttonsPanel, BorderLayout.PAGE_END);
        return content;
    }

    /**
     * Initializes the state of certain UI components.
     */
    private void initGUI() {
        allButton.setEnabled(profilesAvailable);
        noneButton.setEnabled(profilesAvailable);
        deleteButton.setEnabled(profilesAvailable);

        // An empty list, for example, shows the "no profiles" label and disables All, None and
        // Delete. Save stays enabled either way.
        String selectedPanel = (profilesAvailable) ? PROFILES_TO_DELETE_PANEL : NO_PROFILES_PANEL;
        deleteItemsController.show(deleteItemsParent, selectedPanel);
    }

    /**
     * Responsible refreshing the display based on the availability of import
     * data profiles.
     * @param availableProfiles the <code>List</code> of profile names after
     *  the update was performed.
     */
    private void profilesUpdated(final List<String> availableProfiles) {
        // The manager may call the listener off the event thread. The update is then re-posted to
        // the event thread with the same list, so Swing components are only touched there.
        if (!EventQueue.isDispatchThread()) {
            EventQueue.invokeLater(new Runnable() {
                public void run() {
                    profilesUpdated(availableProfiles);
                }
            });
            return;
        }

        // Recomputed from the new list so initGUI below enables or disables the buttons to match.
        profilesAvailable = (availableProfiles.size() > 0);
        // Store the currently selected profile names.
        // Selected is currently not working
        String[] selectedItems = multicheckBox.getSelectedItems();

        // A new MulticheckBox replaces the old one. The field is then read by the All, None and
        // Delete actions and by showDialog, so they all act on the new instance.
        multicheckBoxHolder.removeAll();
        multicheckBox = MulticheckBox.createMulticheckBox(availableProfiles);
        if (selectedItems.length > 0) {
            // TODO restore the selected items.
        }
        // With no constraint, BorderLayout places this in CENTER, the same slot
        // layoutDeleteProfilesPanel uses.
        multicheckBoxHolder.add(multicheckBox.getScrollPane());
        multicheckBoxHolder.revalidate();
        multicheckBoxHolder.repaint();

        // Init the GUI to update the display panels accordingly with user options.
        initGUI();
    }

    /**
     * Validates the entered profile name and, once confirmed, closes the
     * dialog with a save request.
     */
    private void saveProfile() {
        String candidateProfileName = itemNameField.getText().trim();
        // A blank or all-whitespace name is rejected and the dialog stays open.
        if (StringUtils.isNullOrEmpty(candidateProfileName)) {
            MessageAlerts.showErrorDialog(dialog, "Please enter a valid name for the profile options.", "Validation Error...");
            return;
        }

        // Prompt before overwriting an existing profile.
        if (profileManager.profileExists(candidateProfileName)) {
            String message = MessageFormat.format("An import data profile already exists with the name {0}.\n\n" +
                    "Do you wish to overwrite it?", candidateProfileName);
            int result = MessageAlerts.confirmInputYesNo(dialog, "Confirm overwrite", message);
            // Answering No or closing the prompt keeps the dialog open with the action unchanged.
            if (result != JOptionPane.YES_OPTION) {
                return;
            }
        }

        // OK to close the dialog.
        userAction = SaveDeleteStatusBean.UserAction.SAVE_PROFILE;
        closeDialog();
    }

    /**
     * Confirms deletion of the selected profiles and, once confirmed, closes
     * the dialog with a delete request.
     */
    private void deleteProfiles() {
        String[] selectedProfiles = multicheckBox.getSelectedItems();
        // An empty selection shows an error and leaves the dialog open.
        if (selectedProfiles == null || selectedProfiles.length == 0) {
            MessageAlerts.showErrorDialog(dialog, "No import profiles selected.", "Validation Error...");
            return;
        }

        String message = "";
        String title = "Confirm Delete";
        // One profile is named in the message. Several are counted instead, e.g. 3 gives "delete
        // the 3 selected import profiles".
        if (selectedProfiles.length == 1) {
            message = MessageFormat.format("Are you sure you want to delete the import profile {0}?",
                                           selectedProfiles[0]);
        } else {
            message = MessageFormat.format("Are you sure you want to delete the {0} selected import profiles?",
                                           selectedProfiles.length);
        }

        int result = MessageAlerts.confirmInputYesNo(dialog, title, message);
        // Anything but Yes keeps the dialog open and nothing is marked for deletion.
        if (result != JOptionPane.YES_OPTION) {
            return;
        }

        // OK to close the dialog.
        userAction = SaveDeleteStatusBean.UserAction.DELETE_PROFILES;
        closeDialog();
    }

    /**
     * Deregisters the listener from the profile manager and cleans up the dialog.
     */
    private void closeDialog() {
        // Deregisters before disposing so later profile events stop reaching this panel. Only the
        // button paths come through here.
        profileManager.removeListener(profilesListener);
        // Disposing the modal dialog makes the blocked setVisible call in showDialog return.
        dialog.dispose();
    }

    /**
     * Gives the user the ability to save the current profile options.
     */
    private class SaveProfileAction extends AbstractButtonAction {

        private static final long serialVersionUID = 1L;

        public SaveProfileAction() {
            super("Save");
        }

        protected void handleEvent(ActionEvent event) {
            saveProfile();
        }

        protected Icon getIcon() {
            return UIProperties.IMAGES.SAVE_ICON;
        }

        protected String getDescription() {
            return "Save selected options as a global profile.";
        }
    }

    /**
     * Gives the user the ability to cancel the save or delete operations. 
     */
    private class CancelProcessingAction extends AbstractButtonAction {

        private static final long serialVersionUID = 1L;

        public CancelProcessingAction() {
            super("Cancel");
        }

        protected void handleEvent(ActionEvent event) {
            // Set explicitly so a cancel button always reports CANCEL, whatever was set before.
            userAction = SaveDeleteStatusBean.UserAction.CANCEL;
            closeDialog();
        }

        protected Icon getIcon() {
            return UIProperties.IMAGES.DELETE_ICON;
        }

        protected String getDescription() {
            return "Close dialog.";
        }
    }

    /**
     * Provides the user a method for quickly selecting all of the available profile names
     * for deletion.
     */
    private class SelectAllAction extends AbstractButtonAction {

        private static final long serialVersionUID = 1L;

        public SelectAllAction() {
            super("All");
        }

        protected void handleEvent(ActionEvent event) {
            multicheckBox.selectAll();
        }

        protected Icon getIcon() {
            return UIProperties.IMAGES.ALL_ICON;
        }

        protected String getDescription() {
            return "Select all available profiles to delete.";
        }
    }


    /**
     * Provides the user a way to quickly clear all selected profiles.
     */
    private class SelectNoneAction extends AbstractButtonAction {

        private static final long serialVersionUID = 1L;

        public SelectNoneAction() {
            super("None");
        }

        protected void handleEvent(ActionEvent event) {
            multicheckBox.clearSelection();
        }

        protected Icon getIcon() {
            return UIProperties.IMAGES.NONE_ICON;
        }

        protected String getDescription() {
            return "Clear selection.";
        }
    }


    /**
     * Deletes the profiles selected by prompting to confirm.
     */
    private class DeleteProfilesAction extends AbstractButtonAction {

        private static final long serialVersionUID = 1L;

        public DeleteProfilesAction() {
            super("Delete");
        }

        protected void handleEvent(ActionEvent event) {
            deleteProfiles();
        }

        protected Icon getIcon() {
            return UIProperties.IMAGES.DELETE_2_ICON;
        }

        protected String getDescription() {
            return "Delete selected data import profiles.";
        }
    }

    /**
     * Really pass-thru implementation over to the <code>profilesUpdated()</code>
     * method of the enclosing panel.
     */
    private class AvailableProfilesListener implements ImportDataProfileListener {

        /**
         * A field initializer, so it is assigned before the constructor body uses it as the ID
         * prefix.
         */
        private final String CLASS_NAME = getClass().getSimpleName();
        private final String listenerID;

        public AvailableProfilesListener() {
            // A separate ID for each panel instance, exposed through getListenerID.
            listenerID = GeneralUtilities.getUniqueID(CLASS_NAME);
        }

        public String getListenerID() {
            return listenerID;
        }

        /**
         * Save, rename and delete events all lead to the same refresh with the manager's current
         * list (a delete event names only the deleted profiles).
         */
        public void profilesSaved(List<String> availableProfiles) throws Throwable {
            profilesUpdated(availableProfiles);
        }

        public void profileRenamed(List<String> availableProfiles) throws Throwable {
            profilesUpdated(availableProfiles);
        }

        public void profilesDeleted(List<String> deletedProfiles) throws Throwable {
            profilesUpdated(profileManager.getAvailableProfiles());
        }
    }
}
