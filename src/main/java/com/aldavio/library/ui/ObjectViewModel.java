package com.aldavio.library.ui;

import com.aldavio.library.object.ObjectKeyProvider;
import com.aldavio.library.object.store.memory.CollectionListener;
import com.aldavio.library.object.store.memory.ObjectCollection;
import com.aldavio.library.util.Filter;
import com.aldavio.library.util.Util;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.swing.SwingUtilities;

/**
 * ObjectViewModel is used to handle all view related duties.
 *
 */
public abstract class ObjectViewModel { // <O, V>
    /**
     * One view object per key. The key comes from keyProvider, so an object must return the same
     * key for as long as it is shown.
     */
    private Map keyToViewObjectMap = new HashMap();
    private ObjectKeyProvider keyProvider;
    private Collection collection;
    private Filter filter;
    private ObjectCollection objectCollection;
    /**
     * Created during field initialisation, before the constructor body runs. The listener reads
     * objectCollection only when an event arrives.
     */
    private CollectionListener collectionListener = createCollectionListener(); // <O>

    public ObjectViewModel(ObjectKeyProvider keyProvider, Filter filter) { // <O>
        Util.assertNotNull(keyProvider);
        this.keyProvider = keyProvider;
        this.filter = filter;
    }

    /**
     * Sets the model object.
     */
    public void setCollection(Collection collection) { // Collection<O>
        this.collection = collection;
        refresh();
    }

    public void refresh() {
        clear();
        initialize();
    }

    public void clear() {
        keyToViewObjectMap.clear();
        clearView();
    }

    /**
     * A null collection leaves the view empty after the clear in refresh.
     */
    private void initialize() {
        if (collection == null)
            return;
        final Iterator itr = collection.iterator();
        if (itr != null) {
            while (itr.hasNext()) {
                final Object obj = itr.next(); // <O>
                add(obj);
            }
        }
    }

    /**
     * Refreshes (removes) the object from the view if it no longer passes the filter,
     * otherwise updates the object, or adds the object to the view if not present already.
     */
    public boolean refresh(Object object) { // <O>
        // The filter is checked on the object's current state, so an update that stops it passing
        // removes it from the view.
        final Object key = getKey(object);
        if (keyToViewObjectMap.containsKey(key)) {
            if (accept(object))
                return update(key);
            return remove(object);
        } else
            return add(object);
    }

    public boolean add(Object obj) { // <O>
    	if (!accept(obj))
            return false;
        final Object key = getKey(obj);
        // Objects whose key is already shown are not added twice; the existing view object stays.
        if (containsKey(key))
            return false;
        final Object viewObject = createViewObject(obj); // <O, V>
        // The map entry is stored before addObjectToView, so subclasses already see the key as
        // contained.
        keyToViewObjectMap.put(key, viewObject);
        addObjectToView(obj, viewObject);
        return true;
    }

    public boolean update(Object key) {
        final Object viewObject = getViewObject(key); // <V>
        if (viewObject == null)
            return false;
        updateObjectInView(key, viewObject);
        return true;
    }

    public boolean remove(Object object) { // <O>
        final Object key = getKey(object);
        final Object removedViewObject = keyToViewObjectMap.remove(key); // <V>
        if (removedViewObject == null)
            return false;
        removeObjectFromView(object, removedViewObject);
        return true;
    }

    private Object getKey(Object object) { // <O>
        return keyProvider.getKey(object);
    }

    public boolean containsKey(Object key) {
        return keyToViewObjectMap.containsKey(key);
    }

    public Object getViewObject(Object key) { // <V>
        return keyToViewObjectMap.get(key); // <V>
    }

    public Collection getViewObjects() { // Collection<V>
        // This is a read-only live view of the map values, not a snapshot. Later adds and removes
        // show through it.
        return Collections.unmodifiableCollection(keyToViewObjectMap.values());
    }

// Methods overridden by subclasses.

    protected abstract Object createViewObject(Object obj); // <O, V>

    protected abstract void addObjectToView(Object obj, Object viewObject); // <O, V>

    protected abstract void updateObjectInView(Object key, Object viewObject); // <V>

    protected abstract void removeObjectFromView(Object obj, Object viewObject); // <O, V>

    protected abstract void clearView();

    private boolean accept(Object object) { // <O>
        if (filter == null)
            return true;
        return filter.accept(object);
    }

// Object collection methods.

    /**
     * Sets (or clears) the object collection for this collection. If not null, registers a listener
     * to receive updates as objects are added, modified, and removed. This is just a convenience
     * method assuming the initial data should come from the collection (and not another source).
     */
    public void setObjectCollection(ObjectCollection objectCollection) {
        this.setObjectCollection(objectCollection,
                objectCollection != null ? objectCollection.values() : null);
    }

    /**
     * Sets (or clears) the object collection for this collection. If not null, registers a listener
     * to receive updates as objects are added, modified, and removed.
     */
    public void setObjectCollection(ObjectCollection objectCollection, Collection initialData) {
        // The old view is emptied and its listener detached before switching, so no events from
        // the previous collection reach the new view.
        if (this.objectCollection != null) {
            setCollection(null);
            unregisterListeners();
        }
        this.objectCollection = objectCollection;
        if (this.objectCollection != null) {
            // The view is filled from initialData before the listener is registered.
            setCollection(initialData);
            registerListeners();
        }
    }

    private void registerListeners() {
        if (objectCollection == null)
            return;
        objectCollection.addListener(collectionListener);
    }

    public void unregisterListeners() {
        if (objectCollection == null)
            return;
        objectCollection.removeListener(collectionListener);
    }

    public Filter getFilter() {
        return filter;
    }

    public ObjectKeyProvider getKeyProvider() {
        return keyProvider;
    }

    private CollectionListener createCollectionListener() { // <O>
        return new CollectionListener() {
            public void objectAdded(final Object obj) {
                if (!SwingUtilities.isEventDispatchThread()) { // test required only for Swing usage
                    // Events from other threads are re-posted to the Swing event thread and
                    // handled there by the same method.
                    SwingUtilities.invokeLater(new Runnable() { public void run() { objectAdded(obj); }});
                    return;
                }
                // After the hop, events that arrive once the collection has been cleared are
                // dropped.
                if (objectCollection == null)
                    return;
                refresh(obj); // refresh handles adds
            }

            public void objectRemoved(final Object obj) {
                if (!SwingUtilities.isEventDispatchThread()) { // test required only for Swing usage
                    SwingUtilities.invokeLater(new Runnable() { public void run() { objectRemoved(obj); }});
                    return;
                }
                if (objectCollection == null)
                    return;
                remove(obj);
            }

            public void objectUpdated(final Object objKey, final Object changes) {
                // The cast happens on the calling thread, so changes that are not a Map throw
                // there. Beyond that, the changes are not used.
                final Map propertyValueChanges = (Map) changes;
                if (!SwingUtilities.isEventDispatchThread()) { // test required only for Swing usage
                    SwingUtilities.invokeLater(new Runnable() { public void run() { objectUpdated(objKey, propertyValueChanges); }});
                    return;
                }
                if (objectCollection == null)
                    return;
                // The current object is fetched by key. If it is no longer in the collection, the
                // update is ignored.
                final Object obj = objectCollection.lookupByKey(objKey);
                if (obj == null)
                    return;
                refresh(obj); // refresh handles updates
            }
        };
    }

}
