/*
 * Keeps a registry of object collections keyed by the class they hold, and loads, clears or
 * reloads them together in registration order. Loading runs once until clear resets the flag. On a
 * client, reload goes to the server through ClientSideObjectStore's proxy; elsewhere each
 * collection reloads in place. On a client the manager also subscribes to server events, but it
 * only logs collection-loaded ones.
 */
package com.aldavio.library.object.store.memory;

import com.indigo.basketserver.ClientSideProcessor;
import com.indigo.sahara.communicator.ZConnection;
import com.indigo.utils.Log;
import com.indigo.utils.ObjectListener;
import com.indigo.utils.properties.PropertyFile;
import com.aldavio.library.event.CollectionLoadedEvent;

import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class CollectionManager implements ObjectListener {
    
    private Map<Class<?>, ObjectCollection> collectionMap = new LinkedHashMap<Class<?>, ObjectCollection>();
    /**
     * Maps each collection back to the class it was registered under.
     */
    private Map<ObjectCollection, Class<?>> reverseCollectionMap = new LinkedHashMap<ObjectCollection, Class<?>>();
    /**
     * Volatile so isLoaded() can read it without taking the lock that load and clear hold.
     */
    private volatile boolean isLoaded = false;
    
    public CollectionManager() {
        if(PropertyFile.getInstance().isClient()) {
            ClientSideProcessor.getInstance().addObjectListener(this);
        }        
    }
    
    public synchronized void addCollection(Class objectClass, ObjectCollection collection) {
        collectionMap.put(objectClass, collection);
        reverseCollectionMap.put(collection, objectClass);
    }
    
    public synchronized ObjectCollection getCollection(Class objectClass) {
        return collectionMap.get(objectClass);
    }
    
    public synchronized Collection<ObjectCollection> getCollections(){
        // A read-only view backed by the map, so collections added later show up in it.
        return Collections.unmodifiableCollection(collectionMap.values());
    }
    
    public synchronized Map<Class<?>, ObjectCollection> getCollectionsMap() {
        return Collections.unmodifiableMap(collectionMap);
    }
    
    public synchronized void load() throws Exception {
        // Repeat calls do nothing until clear resets the flag.
        if(isLoaded) {
            return;
        }
        Log.info(this.getClass().getName(), "load", "Loading collections...");
        loadCollections();
        Log.info(this.getClass().getName(), "load", "Loading collections done");
        // Set only after every collection has loaded; if one load throws, the flag stays false and
        // the next load starts again from the first collection, loading the earlier ones once
        // more.
        isLoaded = true;
    }
    
    public synchronized void clear() throws Exception {
        Log.info(this.getClass().getName(), "clear", "Clearing collections...");        
        Iterator itr = collectionMap.values().iterator();
        while(itr.hasNext()) {
            ObjectCollection oc = (ObjectCollection) itr.next();
            Log.info(this.getClass().getName(), "clear", "Clearing " + oc.getClass().getName() + "...");
            oc.clear();
        }
        Log.info(this.getClass().getName(), "load", "Clearing collections done");        
        // Resetting the flag lets a later load fill the collections again.
        isLoaded = false;
    }
    
    public boolean isLoaded() {
        return isLoaded;
    }
    
    public synchronized void reload() throws Exception {
        Log.info(this.getClass().getName(), "reload", "Reloading collections...");
        if (PropertyFile.getInstance().isClient()) {
            // A client reloads nothing locally; it asks the server, through the shared proxy, to
            // reload for the current user's ID.
            ClientSideObjectStore.getObjectStoreProxy().reloadCollectionManager(ZConnection.getInstance().getUserProfile().getUserId());
        } else {
            Iterator itr = collectionMap.values().iterator();
            while (itr.hasNext()) {
                ObjectCollection oc = (ObjectCollection) itr.next();
                oc.reload();
            }
        }
        Log.info(this.getClass().getName(), "reload", "Reloading collections is completed");
    }
    
    protected void loadCollections() throws Exception {
        // The LinkedHashMap keeps insertion order, so collections load in the order they were
        // added.
        Iterator itr = collectionMap.values().iterator();
        while(itr.hasNext()) {
            ObjectCollection oc = (ObjectCollection) itr.next();
            Log.info(this.getClass().getName(), "load", "Loading " + oc.getClass().getName() + "...");
            oc.load();
            Log.info(this.getClass().getName(), "load", "Loaded " + oc.getClass().getName() + " with " + oc.size() + " objectss");
        }
    }

    /**
     * @see com.indigo.utils.ObjectListener#handleObject(java.lang.Object)
     */
    public void handleObject(Object object) {
        // Other event types are ignored.
        if(object instanceof CollectionLoadedEvent) {
            handleCollectionLoadEvent((CollectionLoadedEvent) object);            
        }
    }
    
    private void handleCollectionLoadEvent(CollectionLoadedEvent event) {
        Log.info(this.getClass().getName(), "handleCollectionLoadEvent", "Received collection load event: " + event.getType());
    }
}
