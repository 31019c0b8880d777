package com.aldavio.configuration.remote.services;

/**
 * Paths come back as strings. The no-argument methods give shared locations, and those taking a
 * user give that user's own locations.
 */
public interface IRemoteDirectoryService extends ConfigRemoteService
{

    /** Get the Aldavio Root Directory */
    String getRootDir();
    
    String getDataDir();
    
    /** Get the Aldavio Base Workspace Directory */
    String getWorkspaceDir();

    String getConfDir();
    
    String getUsersDir();
    
    /** Get the User Root Directory for storing user specific data */
    String getRootDir(String user);

    String getDataDir(String user);
 
    String getWorkspaceDir(String user);
 
    String getAlgosDir(String user);
 
    String getMenuAlgosDir(String user);

    /** Get the Directory which stores the blotter filters */
    String getFiltersDir(String user);

    /** Get the user's Custom Columns Directory */
    String getCustomColumnsDir(String user);
  
}
