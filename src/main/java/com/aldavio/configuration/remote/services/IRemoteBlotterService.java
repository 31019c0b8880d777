package com.aldavio.configuration.remote.services;

import com.aldavio.configuration.remote.services.data.UserData;

import java.util.List;
import java.util.Map;
import java.util.Set;

/** Service to get filters, algorithms, blotters and custom columns for users and
    the ones common between users
 */
public interface IRemoteBlotterService extends IRemoteDirectoryService
{

    /** Get filters common across users. */
    Map<Short, Set<String>> getCommonFilters() throws Exception;
    /**
     * Like getCommonFilters, these return sets of names keyed by a Short. UserData takes the same
     * key type, named ptsData.
     */
    Map<Short, Set<String>> getCommonAlgorithms() throws Exception;
    Map<Short, Set<String>> getCommonBlotters() throws Exception;

    /**
     * Each list holds one UserData per user, carrying that user's map for the kind of object
     * named.
     */
    List<UserData> getAlgorithmsForAllUsers() throws Exception;
    
    List<UserData> getFiltersForAllUsers() throws Exception;
    
    List<UserData> getPermanentFiltersforAllUsers() throws Exception;
    
    List<UserData> getBlotterInstancesForAllUsers() throws Exception;
    
    List<UserData> getDefaultBlottersforAllUsers() throws Exception;
    
    Map<String, Set<String>> getBlotterIdsMap() throws Exception;
    
    Map<String, String> getIdToDisplayNameMap() throws Exception;
    
	/**
	 * Every method declares Exception, so callers must handle any failure of the lookup.
	 */
	List<String> getExcludedUsers() throws Exception;
	
	List<String> getAllUsers() throws Exception;
    
    List<UserData> getCustomColumnsForAllUsers() throws Exception;
    
    /**
     * Gives one set for a single Short id and group, rather than the whole map returned by
     * getCommonCustomColumns.
     */
    Set<String> getCommonCustomColumnsForGroup(Short id, String group) throws Exception;
    
    Map<Short,Set<String>> getCommonCustomColumns() throws Exception;

    /**
     * Checks if the column whose name is passed in and is 
     * present in the specified story is numeric
     * @param storyId The story Id for the story that has the column
     * which we want to check for.
     * @param columnName Name of the column that should be checked for 
     * being numeric or not.
     */
    boolean isNumericCustomColumn(String storyId, Short ptsData, String columnName) throws Exception;
}
