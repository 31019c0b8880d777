package com.aldavio.library.dataimport.configuration;

import com.indigo.utils.Log;
import com.indigo.utils.gui.LayoutUtilities;
import com.jidesoft.swing.JideSwingUtilities;
import com.aldavio.library.dataimport.common.ui.AbstractButtonAction;
import com.aldavio.library.dataimport.common.ui.ComponentFactory;
import com.aldavio.library.dataimport.common.ui.MessageAlerts;
import com.aldavio.library.dataimport.common.ui.UIProperties;
import com.aldavio.library.dataimport.common.util.GeneralUtilities;
import com.aldavio.library.dataimport.configuration.beans.ProcessReportBean;
import com.aldavio.library.dataimport.configuration.configdata.AbstractDataImportConfig;
import com.aldavio.library.dataimport.configuration.ui.ProcessStatusReportsDialog;
import com.aldavio.library.dataimport.persist.IDataImportProfilesManager;
import com.aldavio.library.dataimport.persist.ui.ImportProfilePanel;
import com.aldavio.library.dataimport.services.beans.ImportDataCollection;
import com.aldavio.library.dataimport.services.misc.DefaultImportOptionsValidator;
import com.aldavio.library.dataimport.services.process.DataImportProcessor;
import com.aldavio.library.dataimport.services.process.DataProcessListenerAdapter;
import com.aldavio.utils.gui.AldavioJDialog;
import com.aldavio.utils.role.IAccessControlPlugin;
import com.aldavio.utils.role.PluginAccessManager;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.HeadlessException;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;

/**
 * This class is a standalone, stand-up type of editor, which allows orchestration of Data Import -- Mapping & Processing.
 * It shows a <code>DataImportOptionsEditor</code> together with an import profile panel in a modal dialog and,
 * if a <code>DataImportProcessor</code> is set, starts processing once the options are accepted.
 * @see DataImportOptionsEditor
 */

public class DataImportEditorViewer extends JPanel {

  private static final long serialVersionUID = 1L;
  /**
   * This is the simple name of the runtime class, used as the source name in log entries.
   */
  private final String CLASS_NAME;

  // mutable fields
  private IDataImportProfilesManager profilesManager;
  private DataImportOptionsEditor editor;
  private JButton okButton;
  private AbstractButtonAction okButtonAction;
  private AbstractButtonAction cancelButtonAction;
  private JButton cancelButton;
  private ImportProfilePanel profilesPanel;
  /**
   * Each showDialog starts at CANCEL_OPTION; only the OK and Cancel actions change it, so closing
   * the window from its frame returns CANCEL_OPTION.
   */
  private int userResponse = JOptionPane.CANCEL_OPTION;
  private String baseTitle = "";
  private JDialog dialog = null;
  /**
   * This is first set from the access-control permission in the constructor. Every showDialog call
   * then narrows that permission by isEditable.
   */
  private boolean isWriteAllowed = true;
  /** The access-control permission alone, as the constructor found it. */
  private boolean isWritePermitted = true;
  private String originalProfileName = null;
  private AbstractDataImportConfig originalProfileConfigs = null;
  private DataImportProcessor<? extends ImportDataCollection> dataProcessor;

  public DataImportEditorViewer(final IDataImportProfilesManager profilesManager, final DataImportOptionsEditor editor,
                                final Class<? extends IAccessControlPlugin> aclProviderClass) {

    CLASS_NAME = getClass().getSimpleName();
    this.profilesManager = profilesManager;
    this.editor = editor;
    // This must run after profilesManager and editor are assigned, because createComponents uses
    // both.
    initImpl(aclProviderClass);
  }

  /**
   * Call to show the Editor Viewer.
   * @param parent Component
   * @param baseTitle String
   * @return int
   */
  public int showDialog(Component parent, final String baseTitle) {

    return showDialog(parent, baseTitle, null, true);
  }

  /**
   * Call to show the Editor Viewer.
   * @param parent Component
   * @param baseTitle String
   * @param selectedProfile String
   * @param isEditable boolean
   * @return int
   */
  public int showDialog(Component parent, final String baseTitle, final String selectedProfile, final boolean isEditable) {

    // Layout runs once, before the dialog is built, so pack() sizes the dialog around these components.
    if (dialog == null) {
      layoutComponents();
    }

    this.baseTitle = baseTitle;
    // For example, baseTitle "Import" with profile "P1" gives "Import: P1". If read only, the
    // dialog title becomes "Import: P1 - [READ ONLY]".
    final String title = selectedProfile != null ? MessageFormat.format("{0}: {1}", baseTitle, selectedProfile) : baseTitle;
    final String editableDescription = isEditable ? "" : "- [READ ONLY]";
    final String dialogTitle = MessageFormat.format("{0} {1}", title, editableDescription);
    isWriteAllowed = isWritePermitted && isEditable;
    editor.setEditable(isEditable);

    // The dialog is built only once. The parent window and title are applied only on that first
    // call, and later calls reuse the hidden dialog.
    if (dialog == null) {
      final Window window = getWindowForComponent(parent);
      // getWindowForComponent only returns a Frame or a Dialog, so one of these two casts always
      // applies.
      if (window instanceof Frame) {
        dialog = new AldavioJDialog((Frame)window, dialogTitle, true);
      } else {
        dialog = new AldavioJDialog((Dialog)window, dialogTitle, true);
      }
      // The dialog is hidden rather than disposed, so it can be shown again by a later showDialog
      // call.
      dialog.setDefaultCloseOperation(WindowConstants.HIDE_ON_CLOSE);
      dialog.setContentPane(this);
      dialog.pack();
    }
    JideSwingUtilities.centerWindow(dialog);
    userResponse = JOptionPane.CANCEL_OPTION;
    // The dialog is modal, so this blocks until closeDialog hides it or the window is closed.
    dialog.setVisible(true);
    return userResponse;
  }

  /**
   * Returns the internal options Editor.
   * @return DataImportOptionsEditor
   */
  public DataImportOptionsEditor getOptionsEditor() {

    return editor;
  }

  /**
   * Returns the current set of options from the editor.
   * @return DataImportConfig
   */
  public AbstractDataImportConfig getDataImportConfigs() {

    return editor.getDataImportConfigs();
  }

  /**
   * Returns the current selected profile.
   * @return String
   */
  public String getSelectedProfile() {

    return profilesPanel.getSelectedProfile();
  }

  /**
   * Configures the GUI to display the profile matching the 'selectedProfile' passed in, using the configurations
   * the profiles manager holds for that name.
   * @param selectedProfile String
   */
  public void configureGUI(final String selectedProfile) {

    final AbstractDataImportConfig importOptions = profilesManager.getDataImportConfigs(selectedProfile);
    configureGUI(selectedProfile, importOptions);
  }

  /**
   * Configures the GUI with the specified profile name and options.
   * @param profileName String
   * @param dataImportConfigs DataImportConfig
   */
  public void configureGUI(final String profileName, final AbstractDataImportConfig dataImportConfigs) {

    // These values are the baseline that saveProfile compares against to decide whether to ask
    // about saving.
    originalProfileName = profileName;
    originalProfileConfigs = dataImportConfigs;
    profilesPanel.setSelectedProfile(profileName);
    editor.configureGUI(dataImportConfigs);
  }

  /**
   * Overrides default Load button text.
   * @param text String
   */
  public void setOKButtonText(final String text) {

    okButtonAction.updateActionText(text);
  }

  /**
   * Overrides default Load button description.
   * @param description String
   */
  public void setOKButtonDescription(final String description) {

    okButtonAction.updateActionDescription(description);
  }

  /**
   * Overrides default Cancel button text.
   * @param text String
   */
  public void setCancelText(final String text) {

    cancelButtonAction.updateActionText(text);
  }

  /**
   * Overrides default Cancel button description.
   * @param description String
   */
  public void setCancelButtonDescription(final String description) {

    cancelButtonAction.updateActionDescription(description);
  }

  /**
   * Sets the DataImportProcessor to be executed when the options are accepted.
   * @param processor DataImportProcessor<ImportDataCollection>
   */
  public void setOptionsProcessor(final DataImportProcessor<ImportDataCollection> processor) {

    // processor can be null !!!
    if (processor == null) {
      return;
    }
    dataProcessor = processor;
    // Each call registers another listener. Setting the same processor twice therefore produces
    // duplicate callbacks.
    processor.addDataProcessListener(new DataImportProcessorListener());
  }

  // ///////////////////////////////////////////////////////////////////////////////
  // PRIVATE METHODS
  // ///////////////////////////////////////////////////////////////////////////////

  /*
   * initialize the viewer
   */
  private void initImpl(final Class<? extends IAccessControlPlugin> aclProviderClass) {

    // Without an access-control class, writing stays allowed.
    if (aclProviderClass != null) {
      final PluginAccessManager accessMgr = PluginAccessManager.getInstance();
      final PluginAccessManager.Permission userPermission = accessMgr.getPermissionForUser(aclProviderClass);
      // Any permission other than WRITE denies writing.
      isWriteAllowed = isWritePermitted = userPermission == PluginAccessManager.Permission.WRITE;
    }
    createComponents();
  }

  /*
   * create viewer GUI components such as buttons, etc.
   */
  private void createComponents() {

    // The profile panel takes the permission known at construction time. It does not see the
    // isEditable value passed to showDialog later.
    profilesPanel = profilesManager.createProfilePanel(true, isWriteAllowed);
    profilesPanel.setImportPropertyEditor(editor);
    profilesPanel.addActionListener(new ProfilePanelListener());
    okButton = ComponentFactory.createButton(okButtonAction = new OkButtonAction());
    cancelButton = ComponentFactory.createButton(cancelButtonAction = new CancelAction());
    LayoutUtilities.normalizeWidths(new JComponent[] {okButton, cancelButton});
  }

  /*
   * layout viewer GUI components from top to bottom
   */
  private void layoutComponents() {

    setLayout(new BorderLayout(2, 2));
    setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));

    // add the body panel and buttons to main panel
    final JPanel centerPanel = new JPanel(new BorderLayout(1, 1));
    centerPanel.setBorder(ComponentFactory.createRoundCornerBorder(""));
    centerPanel.add(editor.getEditorComponent(), BorderLayout.CENTER);
    add(centerPanel, BorderLayout.CENTER);

    final JPanel buttonPanel = new JPanel(new BorderLayout(2, 2));
    buttonPanel.setBorder(ComponentFactory.createRoundCornerBorder(""));
    buttonPanel.add(profilesPanel.getContentPane(), BorderLayout.WEST);

    final Container buttons = ComponentFactory.createButtonPanel(SwingConstants.RIGHT, okButton, cancelButton);
    buttonPanel.add(buttons, BorderLayout.EAST);
    add(buttonPanel, BorderLayout.PAGE_END);
  }

  /*
   * close the dialog window
   */
  private void closeDialog() {

    if (dialog != null) {
      dialog.setVisible(false);
    }
  }

  /*
   * gets the best parent window to use for modality
   */
  private Window getWindowForComponent(Component component) throws HeadlessException {

    // A component with no Frame or Dialog ancestor ends up with the shared root frame from
    // JOptionPane, which is a Frame.
    if (component == null) {
      return JOptionPane.getRootFrame();
    }
    if (component instanceof Frame || component instanceof Dialog) {
      return (Window)component;
    }
    return getWindowForComponent(component.getParent());
  }

  /*
   * validates and accepts the current options, then closes the dialog or starts processing
   */
  private void handleOKAction() {

    final DefaultImportOptionsValidator validator = new DefaultImportOptionsValidator(editor.getEditorCustomizer());
    final String error = validator.validateImportOptions(editor.getDataImportConfigs());
    // On a validation error the dialog stays open and userResponse is unchanged.
    if (error != null) {
      MessageAlerts.showErrorDialog(dialog, error, "Validation Error ...");
      return;
    }
    if (isWriteAllowed) {
      // The save is handed to another thread. Closing the dialog or starting processing does not
      // wait for it to finish.
      saveProfile();
    }
    // When a processor is set, the dialog stays open during processing. It is closed by the
    // completion callback, not here.
    userResponse = JOptionPane.YES_OPTION;
    if (dataProcessor == null) {
      closeDialog();
      return;
    }
    startProcessing();
  }

  /*
   * save current configurations, if different from an existing profile
   */
  private void saveProfile() {

    if ( !isWriteAllowed) {
      return;
    }
    final AbstractDataImportConfig newOptions = editor.getDataImportConfigs();
    // A null baseline compares unequal under the equals contract, so the user is always asked.
    if (newOptions.equals(originalProfileConfigs)) {
      return; // no changes,nothing to do
    }
    final String question = MessageFormat.format("One or more options have been changed in the global profile {0}.\n\nDo you wish to save the profile?", originalProfileName);
    final String title = MessageFormat.format("Profile {0} modified...", originalProfileName);
    final int answer = MessageAlerts.confirmInputYesNo(dialog, title, question);
    if (answer != JOptionPane.YES_OPTION) {
      return;
    }

    // Save failures are logged and shown to the user from here, so they never propagate to the
    // caller.
    final Runnable runnable = new Runnable() {

      public void run() {

        try {
          profilesManager.saveDataImportConfigs(originalProfileName, newOptions);
        } catch (Throwable t) {
          String message = MessageFormat.format("Problem occurred while saving the import profile: {0}", t.getMessage());
          Log.error(CLASS_NAME, "saveProfile", message, t);
          message = MessageFormat.format("{0}\n\nUse the <strong>Details</strong> button below for further information.", message);
          MessageAlerts.showException(dialog, message, t);
        }
      }
    };
    final String runningMsg = MessageFormat.format("Saving profile {0} ...", originalProfileName);
    final String successMsg = MessageFormat.format("Profile {0} successfully saved.", originalProfileName);
    final String failureMsg = "Problem saving import profile.";
    GeneralUtilities.runInNewThread(runnable, runningMsg, successMsg, failureMsg);
  }

  /*
   * starts processing/importing of data
   */
  private void startProcessing() {

    if (dataProcessor == null) {
      return;
    }
    try {
      // A failure thrown directly from execute is reported and cleaned up here. The dialog stays
      // open so the user can retry. The run uses the accepted options, and its end is broadcast
      // so that the status reports are shown.
      dataProcessor.initialize(originalProfileName, editor.getDataImportConfigs());
      // As the engine does: pick the file if asked, create a missing backup folder.
      if (!dataProcessor.prepareDataSource()) {
        return;
      }
      dataProcessor.execute();
      dataProcessor.broadcastCompleteMessage("startProcessing", dataProcessor.getProcessMessages().getProcessCompleteMessage());
    } catch (Throwable t) {
      final String error = MessageFormat.format("Problem encountered while importing data: {0}", t.getMessage());
      showError("startProcessing", error, t);
      dataProcessor.cleanUp();
    }
  }

  /*
   * show an error dialog
   */
  private void showError(final String method, final String error, final Throwable t) {

    Log.error(CLASS_NAME, method, error, t);
    MessageAlerts.showException(dialog, error, t);
  }

  /*
   * show process status reports dialog
   */
  private void showStatusReports(final String message, final List<ProcessReportBean> reports) {

    final ProcessStatusReportsDialog statusReportDialog = new ProcessStatusReportsDialog(dialog, reports);
    statusReportDialog.showDialog("Status Reports", "Processing of data has completed. Please review the report below for details of what occurred during processing.");
  }

  // ///////////////////////////////////////////////////////////////////////////////
  // INNER CLASSES
  // ///////////////////////////////////////////////////////////////////////////////

  /**
   * Ok button action encapsulation.
   */
  private class OkButtonAction extends AbstractButtonAction {

    private static final long serialVersionUID = 1L;

    public OkButtonAction() {

      super("Load");
    }

    /**
     * Signals the viewer to accept the new options and close the dialog verifying them against the appropriate validators.
     * @param event ActionEvent the event causing the handler to be executed
     */
    protected void handleEvent(ActionEvent event) {

      handleOKAction();
    }

    /**
     * Provides an icon for the action
     * @return the icon for the action
     */
    protected Icon getIcon() {

      return UIProperties.IMAGES.OK_ICON;
    }

    /**
     * Provides a description for the action
     * @return the descrption for the action
     */
    protected String getDescription() {

      return super.getDescription();
    }
  }

  /**
   * Cancel action encapsulation.
   */
  private class CancelAction extends AbstractButtonAction {

    private static final long serialVersionUID = 1L;

    public CancelAction() {

      super("Cancel");
    }

    /**
     * Signals the viewer to close the dialog without taking any action on the new options.
     * @param event Event the event causing the handler to be executed
     */
    protected void handleEvent(ActionEvent event) {

      userResponse = JOptionPane.CANCEL_OPTION;
      closeDialog();
    }

    /**
     * Provides an icon for the action
     * @return the icon for the action
     */
    protected Icon getIcon() {

      return UIProperties.IMAGES.DELETE_2_ICON;
    }

    /**
     * Provides a description for the action
     * @return the descrption for the action
     */
    protected String getDescription() {

      return "Close viewer; all changes ignored.";
    }
  }

  /**
   * Listener for User actions on selection of an import profile.
   */
  private class ProfilePanelListener implements ActionListener {

    public void actionPerformed(ActionEvent event) {

      // Selection events that fire before the first showDialog call are ignored entirely,
      // including the baseline update below.
      if (dialog == null) {
        return;
      }
      final String selectedProfile = profilesPanel.getSelectedProfile();
      originalProfileName = selectedProfile;
      // The picked profile's stored configs become the new baseline, as in configureGUI(String):
      // this listener runs before the profile panel loads the profile into the editor.
      originalProfileConfigs = profilesManager.getDataImportConfigs(selectedProfile);
      // These entries are placeholders, not profile names, so the title shows only the base title.
      if ("[Customize...]".equals(selectedProfile) || "[NONE]".equals(selectedProfile) || "[None Available]".equals(selectedProfile)) {
        dialog.setTitle(baseTitle);
      } else {
        dialog.setTitle(MessageFormat.format("{0}: {1}", baseTitle, selectedProfile));
      }
      editor.setEditable(isWriteAllowed);
    }
  }

  /**
   * Listener for process events invoked by a concrete <code>DataImportProcessor</code> instance.
   */
  private class DataImportProcessorListener extends DataProcessListenerAdapter {

    private final String INNER_CLASS_NAME;

    public DataImportProcessorListener() {

      // For example: "DataImportEditorViewer$DataImportProcessorListener".
      INNER_CLASS_NAME = MessageFormat.format("{0}${1}", CLASS_NAME, getClass().getSimpleName());
    }

    public String getListenerID() {

      return GeneralUtilities.getUniqueID(INNER_CLASS_NAME);
    }

    public void onProcessError(final String message, final Throwable t) throws Throwable {

      final String method = "PositionImportListener$onProcessError";
      // The callback may arrive off the event dispatch thread, so all dialog work is queued onto
      // it. On error the viewer stays open.
      EventQueue.invokeLater(new Runnable() {

        public void run() {

          showError(method, message, t);
          dataProcessor.cleanUp();
        }
      });
    }

    public void onProcessingComplete(final String message, final List<ProcessReportBean> reports) throws Throwable {

      EventQueue.invokeLater(new Runnable() {

        public void run() {

          // The reports are shown and the processor is cleaned up before the viewer closes, so
          // showDialog returns only after that.
          showStatusReports(message, reports);
          dataProcessor.cleanUp();
          closeDialog();
        }
      });
    }
  }
}
