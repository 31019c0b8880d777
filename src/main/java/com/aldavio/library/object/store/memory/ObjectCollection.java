package com.aldavio.library.object.store.memory;

import com.indigo.utils.Log;
import com.aldavio.library.event.CollectionLoadedEvent;
import com.aldavio.library.event.ObjectAddedEvent;
import com.aldavio.library.event.ObjectRemovedEvent;
import com.aldavio.library.event.ObjectUpdatedEvent;
import com.aldavio.library.io.ObjectExternalizer;
import com.aldavio.library.object.ObjectKeyProvider;
import com.aldavio.library.object.PropertiedObject;
import com.aldavio.library.object.property.Property;
import com.aldavio.library.object.store.ObjectStore;
import com.aldavio.library.object.store.StoreListener;
import com.aldavio.library.object.store.StoreListenerSupport;
import com.aldavio.library.util.Filter;
import com.aldavio.library.util.StatusListener;
import com.aldavio.library.util.Util;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * <code>ObjectCollection</code> implements local (in-memory)
 * representation of an in-memory collection.
 *
 * <p>
 * Provides indexing and capabilities to synchronize the changes
 * between the local collection and the remote collection.
 * </p>
 *
 * <p>
 * Synchronization is performed by setting <code>underlyingStore</code>
 * and calling <code>load</code>.
 * </p>
 *
 * @see CollectionManager
 * @see ObjectStore
 */
public class ObjectCollection implements ObjectStore, Externalizable {
    ////////// Fields
    private static ObjectExternalizer defaultExternalizer = new ObjectExternalizer.DefaultExternalizer();

    /**
     * Filled by the overridable createStore() during field initialisation, before any subclass
     * constructor body runs, so an override cannot rely on its own subclass fields.
     */
    private Map map = createStore();
    private transient CollectionManager collectionManager;
    private transient List indices = new LinkedList();
    private transient ConstraintSupport constraintSupport = new ConstraintSupport();
    private transient ObjectKeyProvider keyProvider;
    private transient StoreListenerSupport listenerSupport = new StoreListenerSupport();

    private ObjectStore underlyingStore;

    ////////// Constructors
    public ObjectCollection(CollectionManager collectionManager, ObjectKeyProvider keyProvider) {
        Util.assertNotNull(keyProvider);
        this.collectionManager = collectionManager;
        this.keyProvider = keyProvider;
    }

    public ObjectCollection(CollectionManager collectionManager, Property keyProperty) {
        Util.assertNotNull(keyProperty);
        this.collectionManager = collectionManager;
        this.keyProvider = Util.createObjectKeyProvider(keyProperty);
    }

    public ObjectCollection(CollectionManager collectionManager, Property[] keyProperties) {
        Util.assertNotNull(keyProperties);
        this.collectionManager = collectionManager;
        this.keyProvider = Util.createObjectKeyProvider(keyProperties);
    }

    ////////// ObjectStore interface
    /**
     * Adds the object to the collection.
     * Under the hood it simply calls <code>addToCollection</code> to
     * add the object to the local copy of the collection.
     * <p>
     * If <code>underlyingStore</code> is set,
     * the object is passed to <code>underlyingStore.add</code> instead.
     * </p>
     */
    public synchronized void add(Object obj, StatusListener statusListener) {
        try {
            constraintSupport.checkAdditon(obj);
        } catch (Exception ex) {
            if (statusListener != null)
                statusListener.failed(ex.getMessage(), ex);
            return;
        }
        // With an underlying store set, the local map is not touched here. It changes only when
        // the store notifies the listener registered in load().
        if (underlyingStore != null) {
            underlyingStore.add(obj, statusListener);
        } else {
            addToCollection(obj, true);
            if (statusListener != null)
                statusListener.succeeded(obj);
        }
    }

    /**
     * A key already present is overwritten in the map, and the indices drop the object it replaces.
     */
    private synchronized void addToCollection(Object obj, boolean notify) {
        Object key = getKey(obj);
        Object replaced = map.put(key, obj);
        for (Iterator itr = indices.iterator(); itr.hasNext(); ) {
            UpdateableIndex ind = (UpdateableIndex) itr.next();
            if (replaced != null)
                ind.remove(replaced);
            ind.add(obj);
        }
        if (notify) {
            listenerSupport.notifyAddition(obj);
        }
    }

    /**
     * Updates the object with the changes.
     * Under the hood it simply calls <code>updateInCollection</code> to
     * update the object in the local copy of the collection.
     * <p>
     * If <code>underlyingStore</code> is set,
     * the changes are passed to <code>underlyingStore.update</code> instead.
     * </p>
     */
    public synchronized void update(Object key, Object changes, StatusListener statusListener) {
        Object obj = lookupByKey(key);
        if (obj == null) {
            if (statusListener != null) {
                Exception ex = new Exception("Cannot find the object for the key: " + key);
                statusListener.failed(ex.getMessage(), ex);
            }
            return;
        }

        try {
            constraintSupport.checkUpdation(obj, changes);
        } catch (Exception ex) {
            if (statusListener != null)
                statusListener.failed(ex.getMessage(), ex);
            return;
        }

        if (underlyingStore != null) {
            underlyingStore.update(key, changes, statusListener);
        } else {
            updateInCollection(key, obj, changes, true);
            if (statusListener != null)
                statusListener.succeeded(obj);
        }
    }

    /**
     * preUpdate runs before the changes so indices can still see the old property values.
     * postUpdate runs in finally so indices re-register the object even if applyChanges throws
     * partway. The map entry stays under the given key.
     */
    private synchronized void updateInCollection(Object key,
                                                 Object obj,
                                                 Object changes,
                                                 boolean notify) {
        Iterator itr = getIndices().iterator();
        for (; itr.hasNext(); ) {
            UpdateableIndex ind = (UpdateableIndex) itr.next();
            ind.preUpdate(obj);
        }
        try {
            applyChanges(obj, changes);
        } finally {
            itr = getIndices().iterator();
            for (; itr.hasNext(); ) {
                UpdateableIndex ind = (UpdateableIndex) itr.next();
                ind.postUpdate(obj);
            }
        }
        if (notify) {
            listenerSupport.notifyUpdate(key, changes);
        }
    }

    /**
     * Only Map changes are applied; any other kind of change is silently ignored.
     */
    protected void applyChanges(Object object, Object changes) {
        if (changes instanceof Map) {
            Util.updateObject(object, (Map) changes);
        }
    }

    /**
     * Returns null when nothing differs, so reload skips objects that did not change. It compares
     * using the old object's property map. Any object that is not a PropertiedObject throws, which
     * aborts reloadFromUnderlyingStore.
     */
    protected Object findChanges(Object oldObject, Object newObject) {
        if (oldObject instanceof PropertiedObject) {
            Map changes = Util.findChanges(oldObject,
                                           newObject,
                                           ((PropertiedObject) oldObject).getPropertyMap());
            if (changes.isEmpty()) {
                return null;
            } else {
                return changes;
            }
        } else {
            throw new UnsupportedOperationException("Reload is not supported for non-propertied objects");
        }
    }

    /**
     * Removes the object from the collection.
     * Under the hood it simply calls <code>removeFromCollection</code> to
     * remove the object from the local copy of the collection.
     * <p>
     * If <code>underlyingStore</code> is set,
     * the key is passed to <code>underlyingStore.remove</code> instead.
     * </p>
     */
    public synchronized void remove(Object key, StatusListener statusListener) {
        // The key must exist locally even when an underlying store is set. Otherwise the call
        // fails and is never forwarded.
        Object obj = lookupByKey(key);
        if (obj == null) {
            if (statusListener != null) {
                Exception ex = new Exception("Cannot find the object for the key: " + key);
                statusListener.failed(ex.getMessage(), ex);
            }
            return;
        }
        try {
            constraintSupport.checkRemoval(obj);
        } catch (Exception ex) {
            if (statusListener != null)
                statusListener.failed(ex.getMessage(), ex);
            return;
        }
        if (underlyingStore != null) {
            underlyingStore.remove(key, statusListener);
        } else {
            removeFromCollection(key, obj, true);
            if (statusListener != null)
                statusListener.succeeded(obj);
        }
    }

    private synchronized void removeFromCollection(Object key, Object obj, boolean notify) {
        map.remove(key);
        Iterator itr = getIndices().iterator();
        while (itr.hasNext()) {
            UpdateableIndex ind = (UpdateableIndex) itr.next();
            ind.remove(obj);
        }
        if (notify) {
            listenerSupport.notifyRemoval(obj);
        }
    }

    /**
     * Looks up object by key.
     */
    public synchronized Object lookupByKey(Object key) {
        return map.get(key);
    }

    /**
     * Returns an unmodifiable iterator over this collection.
     */
    public synchronized Iterator iterator() {
        return values().iterator();
    }

    /**
     * This is a live read-only view, not a copy. Iterating it happens outside this object's lock.
     */
    public synchronized Collection values() {
        return Collections.unmodifiableCollection(map.values());
    }

    public synchronized Set keys() {
        return Collections.unmodifiableSet(map.keySet());
    }

    public synchronized Set entries() {
        return Collections.unmodifiableSet(map.entrySet());
    }

    public synchronized boolean isEmpty() {
        return map.isEmpty();
    }

    public synchronized int size() {
        return map.size();
    }


    ////////// Collection synchronization

    /**
     * Loads the collection from the underlying store
     * and keeps both stores in sync.
     */
    public synchronized void load() throws Exception {
        // Without an underlying store this does nothing.
        if (underlyingStore == null)
            return;

        // The initial contents are added without notifications. Later changes arrive through the
        // listener and do notify.
        Iterator itr = underlyingStore.iterator();
        while (itr.hasNext()) {
            addToCollection(itr.next(), false);
        }

        underlyingStore.addListener(new StoreListener() {
            public void objectAdded(Object obj) {
                addToCollection(obj, true);
            }

            // Updates and removals for keys not held locally are dropped.
            public void objectUpdated(Object objKey, Object changes) {
                Object obj = lookupByKey(objKey);
                if (obj == null) {
                    return;
                }

                ObjectCollection.this.updateInCollection(objKey, obj, changes, true);
            }

            public void objectRemoved(Object objKey) {
                Object obj = lookupByKey(objKey);
                if (obj == null) {
                    return;
                }

                ObjectCollection.this.removeFromCollection(objKey, obj, true);
            }
        });
    }

    /**
     * Reloads collection to pick up latest changes
     * in the underlying store.
     * <p>
     * Will generate add or update
     * notifications to the local listeners.
     * </p>
     */
    public synchronized void reload() throws Exception {
        if (underlyingStore == null)
            return;
    
        // A ClientSideObjectStore handles its own reload. Any other store is diffed here.
        if (underlyingStore instanceof ClientSideObjectStore) {
            ClientSideObjectStore clientSideObjectStore = (ClientSideObjectStore) underlyingStore;
            clientSideObjectStore.reload();
        } else {
            reloadFromUnderlyingStore();
        }
    }
    
    /**
     * Diffs the local map against a fresh iteration of the underlying store by key. Example: local
     * {A, B}, underlying {B', C}: B is updated if findChanges sees a difference, C is added, and A
     * is removed. Local listeners are told of all three.
     * A ServerSideObjectStore publishes all three, then CollectionLoadedEvent last.
     */
    private synchronized void reloadFromUnderlyingStore() throws Exception {
        if (underlyingStore == null)
            return;
    
        ServerSideObjectStore serverStore = null;
        if (underlyingStore instanceof ServerSideObjectStore) {
            serverStore = (ServerSideObjectStore) underlyingStore;
        }
    
        Map<Object, Object> newObjectsMap = new HashMap<Object, Object>();
        Iterator itr = underlyingStore.iterator();
        while (itr.hasNext()) {
            Object obj = itr.next();
            newObjectsMap.put(getKey(obj), obj);
        }
    
        // Removals are collected and applied after the loop because removing from map while
        // iterating its entry set would break the iteration.
        Map removedMap = new HashMap();
        for (Iterator it = map.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry entry = (Map.Entry) it.next();
            Object key = entry.getKey();
            Object oldObject = entry.getValue();
    
            Object newObject = newObjectsMap.get(key);
            if (newObject == null) {
                removedMap.put(key, oldObject);
                continue;
            }
    
            Object changes = findChanges(oldObject, newObject);
            if (changes != null) {
                Log.info(this.getClass().getName(),
                         "reloadFromUnderlyingStore",
                         "Updating object: " + key + " with changes: " + changes);
                // The changes are applied in place to the existing local object; newObject itself
                // is never stored.
                updateInCollection(key, oldObject, changes, true);
                if (serverStore != null) {
                    serverStore.publish(new ObjectUpdatedEvent(serverStore.getObjectType(), key, changes));
                }
            }
            // Whatever stays in newObjectsMap after this loop exists only in the underlying store
            // and is added below.
            newObjectsMap.remove(key);
        }
    
        for (Iterator it = newObjectsMap.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry entry = (Map.Entry) it.next();
            Log.info(this.getClass().getName(), "reloadFromUnderlyingStore", "Adding object: " + entry.getValue());
            addToCollection(entry.getValue(), true);
            if (serverStore != null) {
                serverStore.publish(new ObjectAddedEvent(entry.getValue()));
            }
        }
    
        for (Iterator it = removedMap.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry entry = (Map.Entry) it.next();
            Log.info(this.getClass().getName(), "reloadFromUnderlyingStore", "Removing object: " + entry.getValue());
            removeFromCollection(entry.getKey(), entry.getValue(), true);
            if (serverStore != null) {
                serverStore.publish(new ObjectRemovedEvent(serverStore.getObjectType(), entry.getKey()));
            }
        }
    
        if (serverStore != null) {
            Log.info(this.getClass().getName(), "reloadFromUnderlyingStore", "Publishing collection loaded event: " + serverStore.getObjectType());
            serverStore.publish(new CollectionLoadedEvent(serverStore.getObjectType()));
        }
    }

    /**
     * Clears the collection and all its indices.
     */
    public synchronized void clear() {
        map.clear();
        Iterator itr = getIndices().iterator();
        while (itr.hasNext()) {
            UpdateableIndex ind = (UpdateableIndex) itr.next();
            ind.clear();
        }
    }

    /**
     * Adds index to the collection.
     */
    public synchronized void addIndex(UpdateableIndex index) {
        // The new index is immediately populated with every object already in the collection.
        indices.add(index);
        Iterator itr = iterator();
        if (itr != null) {
            while (itr.hasNext()) {
                index.add(itr.next());
            }
        }
    }

    /**
     * Removes index from the collection.
     */
    public synchronized void removeIndex(UpdateableIndex index) {
        indices.remove(index);
    }

    /**
     * Returns collection of indices defined for this collection.
     * 
     * @return indices defined for this collection
     */
    public synchronized List getIndices() {
        return Collections.unmodifiableList(indices);
    }

    /**
     * Checks the existing objects against the constraint before adding it.
     */
    public synchronized void addConstraint(Constraint constraint) throws Exception {
        // Every existing object must pass before the constraint is registered. The first failure
        // throws, and the constraint is then not added.
        Iterator itr = iterator();
        if (itr != null) {
            while (itr.hasNext()) {
                Object obj = itr.next();
                constraint.checkAdditon(obj);
            }
        }
        constraintSupport.addConstraint(constraint);
    }

    public synchronized void removeConstraint(Constraint constraint) {
        constraintSupport.removeConstraint(constraint); 
    }

    public CollectionManager getCollectionManager() {
        return collectionManager;
    }

    public synchronized void addListener(StoreListener l) {
        listenerSupport.addListener(l);
    }

    public synchronized void removeListener(StoreListener l) {
        listenerSupport.removeListener(l);
    }

    public synchronized ObjectStore getUnderlyingStore() {
        return underlyingStore;
    }

    public synchronized void setUnderlyingStore(ObjectStore underlyingStore) {
        this.underlyingStore = underlyingStore;
    }

    public ObjectKeyProvider getKeyProvider() {
        return keyProvider;
    }

    /**
     * Searches the collection for the objects that are accepted by the filter 
     * and returns a collection of the objects that were accepted.
     * 
     * @param filter the filter
     * @return collection of the objects that are accepted by the filter
     */
    public synchronized Collection filter(Filter filter) {
        // This is a new list filled under the lock, and it is empty when nothing matches.
        List list = new LinkedList();
        Iterator itr = map.values().iterator();
        while (itr.hasNext()) {
            Object obj = itr.next();
            if (filter.accept(obj)) {
                list.add(obj);
            }
        }
        return list;
    }

    ////////// Externalizable interface

    /**
     * Externalizes the objects in the collection using
     * <code>writeExternal(out, defaultExternalizer)</code>.
     */
    public void writeExternal(ObjectOutput out) throws IOException {
        writeExternal(out, defaultExternalizer);
    }

    /**
     * Reads the objects using
     * <code>readExternal(in, defaultExternalizer)</code>.
     */
    public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
        readExternal(in, defaultExternalizer);
    }

    /**
     * Externalizes the objects in the collection
     * with the given externalizer.
     */
    public void writeExternal(ObjectOutput out, ObjectExternalizer externalizer) throws IOException {
        // Only a count followed by the values is written. Keys are recomputed on read by getKey.
        synchronized (this) {
            out.writeInt(map.size());
            for (Iterator itr = map.values().iterator(); itr.hasNext(); ) {
                Object value = itr.next();
                externalizer.writeExternal(out, value);
            }
        }
    }

    /**
     * Reads the objects with the given externalizer
     * and adds them to the collection.
     */
    public void readExternal(ObjectInput in, ObjectExternalizer externalizer) throws IOException, ClassNotFoundException {
        // Each value goes through add(), so constraints apply and an underlying store, if set,
        // receives it. Failures go to the error status listener instead of being thrown.
        int size = in.readInt();
        for (int i = 0; i < size; i++) {
            Object value = externalizer.readExternal(in);
            add(value, Util.getErrorStatusListener());
        }
    }

    ////////// Internal methods

    /**
     * Returns the underlying map.
     */
    protected Map getStore() {
        return map;
    }

    /**
     * Override to create a custom map for the "key to object" store.
     */
    protected Map createStore() {
        return new HashMap();
    }

    /**
     * This key decides identity both in the map and in the reload diff.
     */
    protected Object getKey(Object obj) {
        return keyProvider.getKey(obj);
    }
}
