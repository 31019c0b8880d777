/*
 * Gives callers an IFileSystemService, choosing by the server flag in the property file. A server
 * looks the service up in its local registry, and creates and registers one if it is absent. A
 * client instead fetches a remote object by the shared name.
 */
package com.aldavio.library.filesystem;

import com.indigo.utils.Log;
import com.indigo.utils.properties.PropertyFile;
import com.aldavio.io.RegistrySource;
import com.aldavio.io.RemoteObjectSource;
import com.aldavio.library.filesystem.impl.FileSystemServiceImpl;

/**
 * This is a client service helper class that provides the proxy object for the IFileSystemService.
 *
 */
public class FileSystemServiceProxy
{
    private static final String CLASS_NAME = FileSystemServiceProxy.class.getName();
    
    /**
     * NOTE : 
     * Registers the implementation of the service in the registry.
     * This only takes effect on the server.
     */
    public static void registerFileSystemService()
    {
        // On a client this call does nothing.
        if(PropertyFile.getInstance().isServer())
        {   
            RegistrySource.getRegistry().put(PersistencePreferences.REMOTE_OBJECT_NAME.FILE_SYSTEM_SERVICE, new FileSystemServiceImpl());
            Log.info(CLASS_NAME, "registerFileSystemService", " Successfully registred filesystem service, " + PersistencePreferences.REMOTE_OBJECT_NAME.FILE_SYSTEM_SERVICE);        
        }
        
    }
    
    public static IFileSystemService getFileSystemService()
    {
        IFileSystemService service = null;
        if(PropertyFile.getInstance().isServer()){
            service = (IFileSystemService)RegistrySource.getRegistry().get(PersistencePreferences.REMOTE_OBJECT_NAME.FILE_SYSTEM_SERVICE);
            if(service == null)
            {
                Log.info(CLASS_NAME, "getFileSystemService", "File System Service not available on the server, attempting to register the service");
                // After registering, the method calls itself to repeat the registry lookup.
                registerFileSystemService();
                return getFileSystemService();
            }
        }
        else{
            // Looks up the remote object by the same name the server uses when registering.
            service = 
                (IFileSystemService) RemoteObjectSource.getRemoteObject(PersistencePreferences.REMOTE_OBJECT_NAME.FILE_SYSTEM_SERVICE, IFileSystemService.class);
            if(service == null)
            {
                // A client has no fallback, so a missing remote object ends in an unchecked
                // exception.
                throw new RuntimeException("There is no filesystem service registered with the name : " + PersistencePreferences.REMOTE_OBJECT_NAME.FILE_SYSTEM_SERVICE );
            }            
        }
        return service;
        
    }
}
