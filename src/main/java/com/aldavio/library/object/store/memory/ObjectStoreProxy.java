package com.aldavio.library.object.store.memory;

import java.rmi.Remote;
import java.util.Collection;

/**
 * <code>ObjectStoreProxy</code> is the interface
 * to be implemented in order to control the
 * distribution of the objects and collections of
 * objects.
 */
public interface ObjectStoreProxy extends Remote {
    /**
     * Only addObject omits the object class. The other operations take both the collection name
     * and the type.
     */
    public void addObject(String collectionName, Object object) throws Exception;
    public void updateObject(String collectionName, Class<?> type, Object key, Object data) throws Exception;
    public void removeObject(String collectionName, Class<?> type, Object key) throws Exception;
    public Collection<?> getObjects(String collectionName, Class<?> type) throws Exception;
    public void reloadCollection(String collectionName, Class<?> type) throws Exception;
    public void reloadCollectionManager(String typeName) throws Exception;
}
