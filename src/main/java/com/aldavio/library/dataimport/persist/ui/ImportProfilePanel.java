package com.aldavio.library.dataimport.persist.ui;

import com.indigo.ui.BlockComboBoxRenderer;
import com.indigo.ui.SimpleComboBoxModel;
import com.indigo.utils.Log;
import com.indigo.utils.gui.ComboUtilities;
import com.indigo.utils.gui.LayoutUtilities;
import com.jidesoft.swing.JideSwingUtilities;
import com.aldavio.library.dataimport.common.ui.ComponentFactory;
import com.aldavio.library.dataimport.common.ui.MessageAlerts;
import com.aldavio.library.dataimport.common.util.GeneralUtilities;
import com.aldavio.library.dataimport.common.util.StringMethods;
import com.aldavio.library.dataimport.configuration.DataImportOptionsEditor;
import com.aldavio.library.dataimport.configuration.configdata.AbstractDataImportConfig;
import com.aldavio.library.dataimport.persist.IDataImportProfilesManager;
import com.aldavio.library.dataimport.services.misc.DefaultImportOptionsValidator;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Panel that allows user to manage an arbitrary number of {@link AbstractDataImportConfig} configuration objects
 * stored as "profiles" (via an implementation of {@link IDataImportProfilesManager}).
 * <p>Selecting an item from the drop-down causes the associated {@link AbstractDataImportConfig} to be applied to an
 * externally plugged-in {@link DataImportOptionsEditor} editor.</p>
 * <p>Instances can be created either in "generic mode", in which a drop-down will present the profiles names as
 * available at the time of the instance's creation and rely on the {@link #updateAvailableProfiles(List)} method
 * to update its content. This default mode requires the calling application to fully manage the profiles in terms of
 * detecting changes and refreshing the GUI. There are two non-default modes available which alleviate the hassle of
 * updating the drop-down:</p>
 * <ul>
 * <li>Providing the presentation of the profile names panel with a "[None]" item, which will clear the selection</li>
 * <li>Providing the ability to launch the {@link SaveDeleteImportOptionsPanel} and automatically picking up
 * its output</li>
 * </ul>
 * <p>
 * The first mode requires little coding: simply supply the {@code addNoneItem} parameter with {@code true}.</p>
 * For the second mode to work, both the panel instances and the invoking calling application need to interact with
 * and register themselves into a {@link ProfilePanelDepository} instance. In short, every time the registry is
 * refreshed, it will update all deposited {@link ImportProfilePanel}s and fire an event to
 * all listeners. The code looks like:
 * <pre>
 * List<String> profileNames = profilesManager.getAvailableProfiles();
 * ProfilePanelDepository.refresh(myApplicationID, profileNames);
 * </pre>
 * The method will take care of reconciling the list of available data import profiles with the ones held by
 * the {@code ImportProfilePanel}s. Since any instance of an {@code ImportProfilePanel} class can "listen"
 * to profiles GUI updates there is also a mechanism allowing additional logic to be contributed, making use
 * of the same event firing subscription code.
 */
public class ImportProfilePanel {

  /**
   * Uses the runtime class, so a subclass logs under its own simple name.
   */
  private final String CLASS_NAME = this.getClass().getSimpleName();

  /**
   * Constant value for the identifier to represent a "none" selection in the profile selector.
   */
  public final static String NONE_ID = "[NONE]";

  /**
   * Constant value for the identifier to represent "no profiles" available.
   */
  public final static String NO_PROFILES_ID = "[None Available]";

  /**
   * Default text of the label shown next to the profile selector.
   */
  public final static String DEFAULT_TITLE = "Profile:";

  private JLabel compLabel;

  private JComboBox profileSelector;

  private JPanel contentPanel;

  private DataImportOptionsEditor profileEditor;

  private IDataImportProfilesManager profilesMgr;

  private boolean addNoneItem = false;
  private boolean supportCustomizeItem = false;
  private ActionListener editorUpdateListener = new ProfileSelectorAction();

  /**
   * Starts as NONE_ID and is passed to the save/delete dialog as its initial profile. It is
   * updated by programmatic selection and by user selection of a real profile, but not by
   * "[NONE]", "-" or "[Customize...]".
   */
  private String previousSelectedProfileName = NONE_ID;

  public ImportProfilePanel(IDataImportProfilesManager profilesManager) {
    this(profilesManager, false, false);
  }

  public ImportProfilePanel(IDataImportProfilesManager profilesManager, boolean supportNoneSelection,
                            boolean supportCustomize) {
    profilesMgr = profilesManager;
    addNoneItem = supportNoneSelection;
    supportCustomizeItem = supportCustomize;
    createComponents();
    layoutComponents();
  }

  public void setImportPropertyEditor(DataImportOptionsEditor importPropertyEditor) {
    profileEditor = importPropertyEditor;
  }

  /**
   * Returns the component to be added into a container.
   */
  public Component getContentPane() {
    return contentPanel;
  }

  /**
   * Returns the currently selected profile name.
   */
  public String getSelectedProfile() {
    return (String) profileSelector.getSelectedItem();
  }

  public void setTitle(String title) {
    compLabel.setText(title);
  }

  /**
   * Programatically sets the selection of the panel.
   */
  public void setSelectedProfile(String selectFromKey) {
    setSelectedProfileImpl(selectFromKey, false);
  }

  /**
   * Clear the current selection.
   */
  public void clearSelection() {
    // prevent profile selection from calling the editor while we update it
    profileSelector.removeActionListener(editorUpdateListener);
    profileSelector.setSelectedIndex(-1);
    profileSelector.addActionListener(editorUpdateListener);
  }

  public void addActionListener(ActionListener listener) {
    profileSelector.addActionListener(listener);
  }

  public void removeActionListener(ActionListener listener) {
    profileSelector.removeActionListener(listener);
  }

  /**
   * Replaces the profiles shown in the selector, keeping the previous selection if it is still available.
   * Calling application is responsible to call this method any time a profile is saved or deleted.
   */
  public void updateAvailableProfiles(List<String> profilesList) {

    // prevent profile selection from calling the editor while we update it
    profileSelector.removeActionListener(editorUpdateListener);

    // Capture the selection before setModel replaces the model, because the name is needed to find
    // the same profile in the new list.
    int lastSelectedIndex = profileSelector.getSelectedIndex();
    String lastSelectedProfile = (String) profileSelector.getSelectedItem();

    SimpleComboBoxModel model = createComboBoxModel(profilesList);
    profileSelector.setModel(model);

    // Only a name that still exists is restored. A vanished or previously empty selection ends at
    // index -1, and the editor is not notified because its listener is detached here.
    if(lastSelectedIndex >= 0) {
      boolean success = ComboUtilities.setSelectedString(profileSelector, lastSelectedProfile, false);
      if(!success) {
        profileSelector.setSelectedIndex(-1);
      }
    }
    else {
      profileSelector.setSelectedIndex(-1);
    }
    profileSelector.addActionListener(editorUpdateListener);
  }

  private void createComponents() {
    compLabel = new JLabel(DEFAULT_TITLE);
    profileSelector = ComponentFactory.createComboBox();

    List<String> availableProfiles = profilesMgr.getAvailableProfiles();
    // With NO_PROFILES_ID as the first element, createComboBoxModel builds the no-profiles layout.
    if(availableProfiles.isEmpty()) {
      availableProfiles.add(NO_PROFILES_ID);
    }
    SimpleComboBoxModel model = createComboBoxModel(availableProfiles);
    profileSelector.setModel(model);

    // Registers this panel under the manager's app ID so that ProfilePanelDepository.refresh can
    // push new profile lists to it. It is held only weakly there.
    ProfilePanelDepository.deposit(profilesMgr.getAppID(), this);

    // Attached only after the initial model is installed, so the listener sees only selections
    // made afterwards.
    profileSelector.addActionListener(editorUpdateListener);
    profileSelector.setRenderer(new BlockComboBoxRenderer(true));
  }

  private void layoutComponents() {
    contentPanel = new JPanel(new BorderLayout(2, 2));

    JPanel panel = new JPanel();
    panel.add(compLabel);
    panel.add(profileSelector);
    LayoutUtilities.makeCompactGrid(panel, 1, 2, 6, 2);
    contentPanel.add(panel, BorderLayout.NORTH);
  }

  /**
   * Create an enabled combo box model with elements received
   */
  private SimpleComboBoxModel createComboBoxModel(List<String> availableProfiles) {

    List<String> profileNamesList = new ArrayList<String>();
    // "-" and "[Customize...]" are matched by literal text in ProfileSelectorAction, so the
    // strings here and there must stay identical.
    String NONE_PROFILE_DIVIDER = "-";

    // An empty list, or one starting with NO_PROFILES_ID, gives the no-profiles layout, which
    // never contains NONE_ID. With both flags set, ["A","B"] gives [NONE], -, A, B, -,
    // [Customize...], while an empty list gives [None Available], -, [Customize...].
    String firstItem = availableProfiles.isEmpty() ? NO_PROFILES_ID : availableProfiles.get(0);
    if(NO_PROFILES_ID.equals(firstItem)) {
      profileNamesList.add(firstItem);

      if(supportCustomizeItem) {
        // add some separator
        profileNamesList.add(NONE_PROFILE_DIVIDER);

        // add a [Customize...] item
        profileNamesList.add("[Customize...]");
      }
    }
    else {

      if(addNoneItem) {
        profileNamesList.add(NONE_ID);

        // add some separator to help differentiate the [NONE] item from the rest
        profileNamesList.add(NONE_PROFILE_DIVIDER);
      }

      // options are available: insert them all
      profileNamesList.addAll(availableProfiles);

      if(supportCustomizeItem) {
        // add some separator
        profileNamesList.add(NONE_PROFILE_DIVIDER);

        // add a [Customize...] item
        profileNamesList.add("[Customize...]");
      }
    }
    return new SimpleComboBoxModel(profileNamesList);
  }

  private void setSelectedProfileImpl(String selectFromKey, boolean appendOnly) {

    // Recorded even if the name is not in the selector, so the save/delete dialog still starts
    // from it.
    previousSelectedProfileName = selectFromKey;

    // prevent profile selection from calling the editor while we update it
    profileSelector.removeActionListener(editorUpdateListener);
    ComboUtilities.setSelectedString(profileSelector, selectFromKey, appendOnly);
    profileSelector.addActionListener(editorUpdateListener);
  }

  /**
   * Method that launches a "Save -- Delete" dialog.
   */
  private void showSaveDeleteDialog() {

    // Without an editor there is no configuration to validate or save.
    if(profileEditor == null) {
      return;
    }

    // deferred until the pending events have been processed
    EventQueue.invokeLater(new Runnable() {
      @Override
      public void run() {
        showSaveDeleteDialogImpl();
      }
    });
  }

  private void showSaveDeleteDialogImpl() {

    Frame parentFrame = JideSwingUtilities.getFrame(contentPanel);
    DefaultImportOptionsValidator validator = new DefaultImportOptionsValidator(profileEditor.getEditorCustomizer());
    // A non-null message means the current editor settings are invalid, and the dialog is not
    // opened.
    String errorMsg = validator.validateImportOptions(profileEditor.getDataImportConfigs());

    if(errorMsg != null) {
      MessageAlerts.showErrorDialog(parentFrame, errorMsg, "Validation Error ...");
      return;
    }

    SaveDeleteImportOptionsPanel saveDeletePanel = new SaveDeleteImportOptionsPanel(profilesMgr);
    SaveDeleteStatusBean results = saveDeletePanel.showDialog(parentFrame, previousSelectedProfileName);

    SaveDeleteStatusBean.UserAction userAction = results.getUserAction();

    if(userAction == SaveDeleteStatusBean.UserAction.CANCEL) {
      return;
    }

    switch(userAction) {
      case SAVE_PROFILE:

        // we need to listen to the profiles being saved, so we can have the newly added profile selected
        // when the profiles panels have been updated
        String newlySavedProfile = results.getNewProfileName();
        // Registered before the save thread starts, so a depository refresh that follows the save
        // is not missed. The listener selects the new name on the next refresh of any kind, and
        // stays registered until some refresh happens.
        PanelDepositoryListener listener = new ProfileSavedListener(newlySavedProfile);
        ProfilePanelDepository.addListener(listener);
        runSave(results);

        break;

      case DELETE_PROFILES:
        runDelete(results);
        break;
      default:
        break;
    }
  }

  private void runSave(SaveDeleteStatusBean statusBean) {

    if(statusBean.getUserAction() == SaveDeleteStatusBean.UserAction.CANCEL) {
      return;
    }

    final String profileName = statusBean.getNewProfileName();
    // Read on the calling thread before the save moves to a worker thread.
    final AbstractDataImportConfig newOptions = profileEditor.getDataImportConfigs();

    String runningMsg = MessageFormat.format("Saving data import profile {0}", profileName);
    String successMsg = MessageFormat.format("Import profile {0} successfully saved", profileName);
    String failureMsg = MessageFormat.format("Failed to save data import profile {0}", profileName);

    Runnable runnable = new Runnable() {
      public void run() {
        try {
          profilesMgr.saveDataImportConfigs(profileName, newOptions);
        }
        catch(Throwable t) {
          String message = MessageFormat.format("Problem encountered while saving import profile {0}: {1}",
                                                profileName, t.getMessage());
          Log.error(CLASS_NAME, "runSave", message, t);
          MessageAlerts.showException(contentPanel, message, t);
        }
      }
    };
    GeneralUtilities.runInNewThread(runnable, runningMsg, successMsg, failureMsg);
  }

  private void runDelete(SaveDeleteStatusBean statusBean) {

    final String[] keysToDelete = statusBean.getProfilesToDelete();
    // An empty deletion list or a cancelled dialog starts no thread and shows no messages.
    if(keysToDelete.length == 0 || statusBean.getUserAction() == SaveDeleteStatusBean.UserAction.CANCEL) {
      return;
    }

    String runningMsg;
    String successMsg;
    String failureMsg;
    // One key gives a message with the profile's name; several keys give a message with the count,
    // e.g. "Deleting 3 data import profiles...".
    if(keysToDelete.length == 1) {
      runningMsg = MessageFormat.format("Deleting data import profile {0}...", keysToDelete[0]);
      successMsg = MessageFormat.format("Deleted data import profile {0}", keysToDelete[0]);
      failureMsg = MessageFormat.format("Failed to delete data import profile {0}", keysToDelete[0]);
    }
    else {
      runningMsg = MessageFormat.format("Deleting {0} data import profiles...", keysToDelete.length);
      successMsg = MessageFormat.format("Deleted {0} data import profiles.", keysToDelete.length);
      failureMsg = MessageFormat.format("Failed to delete {0} data import profiles", keysToDelete.length);
    }

    Runnable runnable = new Runnable() {
      public void run() {
        try {
          profilesMgr.deleteProfiles(keysToDelete);
        }
        catch(Throwable t) {
          String displayNames = StringMethods.buildDisplayValue(",", keysToDelete);
          String message = MessageFormat.format("Problem encountered while deleting {0}: {1}", displayNames,
                                                t.getMessage());
          Log.error(CLASS_NAME, "runDelete", message, t);
          MessageAlerts.showException(contentPanel, message, t);
        }
      }
    };
    GeneralUtilities.runInNewThread(runnable, runningMsg, successMsg, failureMsg);
  }

  /**
   * Reacts to selector actions. The separator, "[NONE]" and "[None Available]" are ignored and leave the editor
   * unchanged. "[Customize...]" opens the save/delete dialog, and any other item loads that
   * profile's configuration into the editor.
   */
  private class ProfileSelectorAction implements ActionListener {
    @Override
    public void actionPerformed(ActionEvent e) {
      String selectedProfile = getSelectedProfile();

      if("[Customize...]".equals(selectedProfile)) {
        showSaveDeleteDialog();
        return;
      }
      else if("-".equals(selectedProfile)) {
        return;
      }
      else if(NONE_ID.equals(selectedProfile) || NO_PROFILES_ID.equals(selectedProfile)) {
        return;
      }

      if(profileEditor == null) {
        // nothing to configure without an editor
        return;
      }

      previousSelectedProfileName = selectedProfile;
      // The selected name is passed to the manager as shown, so any item not filtered above
      // reaches getDataImportConfigs.
      AbstractDataImportConfig options = profilesMgr.getDataImportConfigs(selectedProfile);
      profileEditor.configureGUI(options);
    }
  }

  /**
   * One-shot listener that selects the newly saved profile after the next depository update and
   * then unregisters itself.
   */
  private class ProfileSavedListener extends PanelDepositoryListener {

    private String profileToSelect;

    public ProfileSavedListener(String profileName) {
      profileToSelect = profileName;
    }

    @Override
    public void profilePanelsUpdated() {

      // Removal is deferred to the event queue because notifyListeners is still iterating the
      // listener list. Removing synchronously there would modify the list during iteration.
      EventQueue.invokeLater(new Runnable() {
        @Override
        public void run() {
          setSelectedProfile(profileToSelect);
          ProfilePanelDepository.removeListener(ProfileSavedListener.this);
        }
      });
    }
  }
}
