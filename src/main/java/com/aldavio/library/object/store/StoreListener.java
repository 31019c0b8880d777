package com.aldavio.library.object.store;

/**
 * Told of the changes of an ObjectStore. A store that keeps no objects (server side, client side,
 * database) names a removed object by its key; an ObjectCollection hands its own listeners (the
 * views, see CollectionListener) the removed object itself, since it can no longer be looked up.
 */
public interface StoreListener {
    public void objectAdded(Object obj);

    public void objectUpdated(Object objKey, Object changes);

    public void objectRemoved(Object objKeyOrObj);
}
