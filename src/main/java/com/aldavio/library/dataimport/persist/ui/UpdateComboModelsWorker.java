package com.aldavio.library.dataimport.persist.ui;

import com.indigo.utils.Log;
import com.aldavio.library.dataimport.persist.IDataImportProfilesManager;

import java.util.List;

import javax.swing.SwingWorker;

/**
 * <code>SwingWorker</code> implementation used to manage refreshes to the
 * profile combo-boxes in a background thread.  It retrieves data from the
 * configured <code>IDataImportProfilesManager</code> and pushes that data to
 * the profile panels registered for the manager's application.
 */
public class UpdateComboModelsWorker extends SwingWorker<List<String>, Object> {

    private IDataImportProfilesManager profilesManager;
    /** The appID is retrieved internally for the combo receiving the update. */
    private String appID;

    public UpdateComboModelsWorker(IDataImportProfilesManager profilesManager) {
        this.profilesManager = profilesManager;
        // Captured at construction so done refreshes the panels of this application.
        this.appID = profilesManager.getAppID();
    }

    /**
     * Retrieves the available profile names on a background thread.
     * @see javax.swing.SwingWorker#doInBackground()
     */
    @Override
    protected List<String> doInBackground() throws Exception {
        // Runs off the event thread, so a slow manager does not block the UI.
        return profilesManager.getAvailableProfiles();
    }

    /**
     * Pushes the retrieved list of profiles to the profile panels of this application,
     * using a placeholder entry when no profiles are available.
     * @see javax.swing.SwingWorker#done()
     */
    @Override
    protected void done() {
        try {
            // The task is finished here, so get returns at once. A failure in doInBackground comes
            // back wrapped, is logged below, and the panels are left unchanged.
            List<String> profilesList = get();
            if (profilesList.isEmpty()) {
                // The placeholder is added to the list the manager returned, so that list must
                // accept add. The combos then show one entry instead of none.
                profilesList.add("[None Available]");
            }
            // done runs on the event thread, so the panels are updated there.
            ProfilePanelDepository.refresh(appID, profilesList);
        } catch (Exception e) {
            Log.error("UpdateComboModelsWorker", "done", "Problem retrieving current list of profiles", e,
                      new Object[] {e.getMessage()});
        }
    }
}
