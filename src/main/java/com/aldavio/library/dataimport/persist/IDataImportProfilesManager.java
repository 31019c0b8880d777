package com.aldavio.library.dataimport.persist;

import com.aldavio.library.dataimport.configuration.configdata.AbstractDataImportConfig;
import com.aldavio.library.dataimport.persist.ui.ImportProfilePanel;

import java.util.List;

/**
 * Contract used to interact with a list of data import profiles saved for an application defined by the
 * appID specified at construction time.
 * 
 * Note: For profiles being saved in this collection, each "profile" has two variations by design.  The
 * first is when used in the context being used by this interface, a profile name would be used simple
 * as its name as defined both in the user interface as well as when persisting (i.e., the top level
 * config id).
 * 
 * In other contexts, the name may take on the variation of being the fully-qualified name where the name
 * is of the format: "appID/profileName".
 */
public interface IDataImportProfilesManager {
	
	/** Used as a key value to store option settings for the import data process. **/
	public static final String DATA_MAPPINGS_OPTION = "DataMappingOption";
	
    /**
     * Returns the appID for this Profile Manager.
     * 
     * @return	Application ID for which this instance was created.
     */
    public String getAppID();
    
    /**
     * Returns the list of available profiles based on the Application ID passed in to the constructor.
     * 
     * @return <code>List</code> containing Local Names/IDs that are assigned that can be applied; never <code>null</code>.
     */
    public List<String> getAvailableProfiles();
    
    /**
     * Returns if the the passed in profile is found.
     * 
     * @param profileName	Name of the profile of interest.
     * @return	<code>true</code> if the profile is found, <code>false</code> otherwise.
     */
    public boolean profileExists(String profileName);

    /**
     * Returns data import configuration options, retrieved from the named profile.
     * 
     * @param profileName Name of profile to retrieve.
     * @return An instance of data import config options for the specified profile, or <code>null</code> if not found.
     */
    public AbstractDataImportConfig getDataImportConfigs(String profileName);

    /**
     * Saves the data import configurations to the specified profile.
     * 
     * @param profileName The name of the profile to save data to.
     * @param configs The configuration options to be saved.
     * @throws Exception Indicates a problem saving the data to the persistent store.
     */
    public void saveDataImportConfigs(String profileName, AbstractDataImportConfig configs) throws Exception;
    
    /**
     * Deletes the named profile.
     * 
     * @param profileName Name of the profile to be deleted.
     * @throws Exception Indicates a problem deleting the named profile.
     */
    public void deleteProfile(String profileName) throws Exception;
    
    /**
     * Deletes all the named profiles.
     * 
     * @param profileNames	Array of strings containing upload profiles to delete.
     * @throws Exception Indicates a problem deleting the specified profiles.
     */
    public void deleteProfiles(String ... profileNames) throws Exception;
    
    /**
     * Registers a listener to be notified with import data profile event changes.
     * 
     * @param listener Listener to notify with profile changes.
     */
    public void addListener(ImportDataProfileListener listener);
    
    /**
     * Unregisters a specified listener so that they are no longer notified of any profile changes.
     * 
     * @param listener Listener to be unregistered.
     */
    public void removeListener(ImportDataProfileListener listener);
    
    /**
     * Creates a {@link ImportProfilePanel} using the defaults specified for the built-in boolean parameters.
     * 
     * @return	A {@link ImportProfilePanel} UI used to interact with the profiles being managed by this manager.
     */
    public ImportProfilePanel createProfilePanel();
    
	/**
	 * Factory method used to create a {@link ImportProfilePanel} instance (or subclass) that has been configured
     * to use this instance for the list of profiles being managed.
	 * 
	 * @param addNoneItem	Indicates if the "None" item option should be added to the combo list (<code>true</code>).
	 * @param supportCustomizeItem	Indicates if the "Customize" bar should be added to the combo list (<code>true</code>).
	 * @return	A <code>ImportProfilePanel</code> instance (or subclass) that has been configured per the boolean params.
	 */
    public ImportProfilePanel createProfilePanel(boolean addNoneItem, boolean supportCustomizeItem);
}
