package com.aldavio.configuration.remote.services;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * Paths come back as strings. The no-argument methods give shared locations, and those taking a
 * user give that user's own locations.
 */
public interface IRemoteDirectoryService extends ConfigRemoteService, Remote
{

    /** Get the Aldavio Root Directory */
    String getRootDir() throws RemoteException;
    
    String getDataDir() throws RemoteException;
    
    /** Get the Aldavio Base Workspace Directory */
    String getWorkspaceDir() throws RemoteException;

    String getConfDir() throws RemoteException;
    
    String getUsersDir() throws RemoteException;
    
    /** Get the User Root Directory for storing user specific data */
    String getRootDir(String user) throws RemoteException;

    String getDataDir(String user) throws RemoteException;
 
    String getWorkspaceDir(String user) throws RemoteException;
 
    String getAlgosDir(String user) throws RemoteException;
 
    String getMenuAlgosDir(String user) throws RemoteException;

    /** Get the Directory which stores the blotter filters */
    String getFiltersDir(String user) throws RemoteException;

    /** Get the user's Custom Columns Directory */
    String getCustomColumnsDir(String user) throws RemoteException;
  
}
