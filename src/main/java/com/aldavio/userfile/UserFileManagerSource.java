/*
 * Builds the per-process UserFileManager lazily, based on the process role. Client processes fetch
 * the remote interface and wrap it. Basket and strategy servers create a RemoteUserFileManager,
 * wrap it and publish it in the shared registry, which is where clients fetch it from. Roles that
 * match neither branch get null.
 */
package com.aldavio.userfile;

import com.aldavio.base.AldavioProcess;
import com.aldavio.io.RegistrySource;
import com.aldavio.io.RemoteObjectSource;

import java.util.Map;

/**
 * The UserFileManager factory to return the remote and local UserFileManager.
 */
public final class UserFileManagerSource {
    
    /**
     * Shared by the server that publishes the manager and the client that looks it up.
     */
    private static final String REGISTRY_KEY = "UserFileManager";
    private static UserFileManager userFileManager = null;


    /**
     * Private constructor
     */
    private UserFileManagerSource() {
        super();
    }

    /**
     * Gets the singleton class
     *
     * @return A singleton of type UserFileManager
     */
    public synchronized static UserFileManager getManager() {
        
        if (null == userFileManager) {
            AldavioProcess aldavioProcess = AldavioProcess.getInstance();
            
            // Clients get the manager through RemoteObjectSource under REGISTRY_KEY.
            if (aldavioProcess.isClient() || aldavioProcess.isFaceLessClient()) {
                IRemoteUserFileManager remoteUserFileManager =
                        (IRemoteUserFileManager) RemoteObjectSource.getRemoteObject(REGISTRY_KEY, IRemoteUserFileManager.class);
                userFileManager = getUserFileManager(remoteUserFileManager);
            } else if (aldavioProcess.isBasketServer() || aldavioProcess.isStrategyServer()) {
                Map<String, Object> registry = RegistrySource.getRegistry();
                // Locking the registry means only one server-side manager is published. If an
                // entry already exists, nothing is assigned here, so this call returns null and a
                // later call repeats the check.
                synchronized (registry) {
                    IRemoteUserFileManager remoteUserFileManager = (IRemoteUserFileManager) registry.get(REGISTRY_KEY);
                    if (null == remoteUserFileManager) {
                        remoteUserFileManager = getRemoteUserFileManager();
                        userFileManager = getUserFileManager(remoteUserFileManager);
                        registry.put(REGISTRY_KEY, remoteUserFileManager);
                    }
                }
            }
        }
        return userFileManager;
    }


    /*
     * Obtains the implementation of the remote UserFileManager
     */
    private static IRemoteUserFileManager getRemoteUserFileManager() {
        // The constructor also starts the one-minute refresh timer.
        IRemoteUserFileManager returnValue = new RemoteUserFileManager();
        return returnValue;
    }

    /*
     * Obtains the implementation of the local UserFileManager
     */
    private static UserFileManager getUserFileManager(IRemoteUserFileManager remoteUserFileManager) {
        UserFileManager returnValue = null;
        returnValue = new UserFileManager(remoteUserFileManager);
        return returnValue;
    }
}
