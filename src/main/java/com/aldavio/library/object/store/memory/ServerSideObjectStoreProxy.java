/*
 * Serves remote requests against the collections of one CollectionManager. Each request method
 * logs the caller and arguments and finds the collection for the class through
 * getObjectCollection, which throws when none is registered. It then adds, updates, removes,
 * copies or reloads. Writes pass a Util.ErrorStatusListener, and any exception is logged and
 * rethrown to the caller unchanged.
 */
package com.aldavio.library.object.store.memory;

import com.indigo.utils.Log;
import com.aldavio.library.util.Util;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class ServerSideObjectStoreProxy implements ObjectStoreProxy {
	/**
	 * Required non-null by the constructor; all lookups and the full reload go through it.
	 */
	private CollectionManager collectionManager;

	public ServerSideObjectStoreProxy(CollectionManager collectionManager) {
        Util.assertNotNull(collectionManager);                        
        
        this.collectionManager = collectionManager;
    }
                                                                     
    /**
     * The collection is chosen by object.getClass(), the runtime class, so the object must be
     * non-null and of a class the manager's getCollection resolves.
     */
    public void addObject(String user, Object object) throws Exception {  
        Log.info(getClass().getName(), "addObject", "Add object request received from " + user + " for type: " + object.getClass() + ": " + object.toString());
        try {
            getObjectCollection(object.getClass()).add(object, new Util.ErrorStatusListener());
            Log.info(getClass().getName(), "addObject", "object " + object + " added successfully");
        } catch (Exception e) {
            Log.logException(5, e);
            throw e;            
        }
    }                       

    /**
     * objKey must be non-null, because toString is called on it while logging, before the lookup.
     */
    public void updateObject(String user, Class<?> clazz, Object objKey, Object changes) throws Exception {
        Log.info(getClass().getName(), "updateObject", "Update object object request received from " + user + " for type: " + clazz + ": " + objKey.toString() + ", " + changes);        
        try {
            getObjectCollection(clazz).update(objKey, changes, new Util.ErrorStatusListener());
            Log.info(getClass().getName(), "updateObject", "object " + objKey + " updated successfully");
        } catch (Exception e) {
            Log.logException(5, e);
            throw e;            
        }
    }               

    public void removeObject(String user, Class<?> clazz, Object objKey) throws Exception {
        Log.info(getClass().getName(), "removeObject", "Remove object object request received from " + user + " for type: " + clazz + ": " + objKey.toString());        
        try {
            getObjectCollection(clazz).remove(objKey, new Util.ErrorStatusListener());
            Log.info(getClass().getName(), "removeObject", "object " + objKey + " removed successfully");
        } catch (Exception e) {
            Log.logException(5, e);
            throw e;
        }
    }

    /**
     * Copies the elements into a new list while holding the collection's monitor, so the caller
     * gets a snapshot. Methods that synchronize on the same collection cannot change it during the
     * copy. Lookup failures propagate without the logging the write methods do.
     */
    public Collection<?> getObjects(String user, Class<?> clazz) throws Exception {
        Log.info(getClass().getName(), "getObjects", "Load objects request received from " + user + " for type: " + clazz);

        List objects = new LinkedList();
                               
        ObjectCollection oc = getObjectCollection(clazz);
        synchronized (oc) {
            for (Iterator i = oc.iterator(); i.hasNext();) {
                objects.add(i.next());
            }
        }
                                                               
        Log.info(getClass().getName(), "getObjects", "Sending " + objects.size() + " objects (" + clazz + ") to " + user);                                

        return objects;
    }    


    private ObjectCollection getObjectCollection(Class clazz) throws Exception {
        ObjectCollection oc = collectionManager.getCollection(clazz);
        if (oc == null) {
            throw new Exception("Cannot find collection for the object class: " + clazz);
        }
        return oc;
    }
 
    /**
     * Reloads only the collection for clazz, unlike reloadCollectionManager.
     */
    public void reloadCollection(String user, Class<?> clazz) throws Exception {
        Log.info(getClass().getName(), "reloadCollection", "Reload Collection request received from " + user + " for type: " + clazz);                
        try {                                                       
            ObjectCollection oc = getObjectCollection(clazz);
            oc.reload();    
            Log.info(getClass().getName(), "reloadCollection", "ReloadCollection "+clazz+" is completed");
        } catch (Exception e) {
            Log.logException(5, e);
            throw e;
        }
    }    

    /**
     * Delegates to the manager's reload; with AldavioCollectionManager on a server, this also
     * reopens the database connection.
     */
    public void reloadCollectionManager(String user) throws Exception {
        Log.info(getClass().getName(), "reloadCollectionManager", "Reload Collection Manager request received from " + user);                
        try {
            collectionManager.reload();
            Log.info(getClass().getName(), "reloadCollectionManager", "Reload Collection Manager is completed");
        } catch (Exception e) {
            Log.logException(5, e);
            throw e;
        }
    }    
}
