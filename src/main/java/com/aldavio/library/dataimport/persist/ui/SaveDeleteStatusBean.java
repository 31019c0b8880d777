package com.aldavio.library.dataimport.persist.ui;

/**
 * Simple bean used to hold the status of the save/delete options dialog.
 */
class SaveDeleteStatusBean {

    /** Defines the type of user action performed to dismiss the dialog. */
    public enum UserAction {CANCEL, DELETE_PROFILES, SAVE_PROFILE}

    /**
     * Defaults to CANCEL, so a bean built without any setter reports no action.
     */
    private UserAction userAction = UserAction.CANCEL;

    /**
     * Set only for DELETE_PROFILES. It stays null otherwise, and the array is kept as passed.
     */
    private String[] profilesToDelete = null;
    /**
     * Set only for SAVE_PROFILE, already trimmed. It stays null otherwise.
     */
    private String newProfileName = null;

    /**
     * Gets the userAction.
     * @return the userAction.
     */
    public UserAction getUserAction() {
        return userAction;
    }

    /**
     * Sets the userAction.
     * @param userAction the userAction to set.
     */
    public void setUserAction(UserAction userAction) {
        this.userAction = userAction;
    }

    /**
     * Gets the profilesToDelete.
     * @return the profilesToDelete.
     */
    public String[] getProfilesToDelete() {
        return profilesToDelete;
    }

    /**
     * Sets the profilesToDelete.
     * @param profilesToDelete the profilesToDelete to set.
     */
    public void setProfilesToDelete(String[] profilesToDelete) {
        this.profilesToDelete = profilesToDelete;
    }

    /**
     * Gets the newProfileName.
     * @return the newProfileName.
     */
    public String getNewProfileName() {
        return newProfileName;
    }

    /**
     * Sets the newProfileName.
     * @param newProfileName the newProfileName to set.
     */
    public void setNewProfileName(String newProfileName) {
        this.newProfileName = newProfileName;
    }



}
