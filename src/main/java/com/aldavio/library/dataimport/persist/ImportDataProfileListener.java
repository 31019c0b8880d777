package com.aldavio.library.dataimport.persist;

import java.util.List;

/**
 * Listener interface expected to implemented by external classes that want to track import data profile changes.
 */
public interface ImportDataProfileListener {

	/** Method used to obtain the listener ID. **/
	public String getListenerID();
	
	/**
	 * Broadcast event to notify clients that profiles have been saved.
	 * <br><br>
	 * Implementing classes should do as little work as possible in this method.
	 * 
	 * @param profileNames List of profiles in the collection (and the only profile if only one was saved).
	 * @throws Throwable Object thrown via implementing code.
	 */
	public void profilesSaved(List<String> profileNames) throws Throwable;
	
	/**
	 * Broadcast event to notify clients that an existing profile has been renamed.
	 * <br><br>
	 * Implementing classes should do as little work as possible in this method.
	 * 
	 * @param profileNames Profile names and profiles that are saved in the system.
	 * @throws Throwable Object thrown via implementing code.
	 */
	public void profileRenamed(List<String> profileNames) throws Throwable;
	
	/**
	 * Broadcast event to notify clients that one or more profiles have been deleted.
	 * <br><br>
	 * Implementing classes should do as little work as possible in this method.
	 * 
	 * @param deletedProfiles The collection of profile names that were removed (and possibly the only profile name removed).
	 * @throws Throwable Object thrown via implementing code.
	 */
	public void profilesDeleted(List<String> deletedProfiles) throws Throwable;
}
