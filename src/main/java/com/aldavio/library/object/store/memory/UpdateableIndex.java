/*
 * Index contract that can be kept in step with its objects: add, remove, clear, and a
 * preUpdate/postUpdate pair for an object being changed.
 */
package com.aldavio.library.object.store.memory;

public interface UpdateableIndex extends Index {
    void add(Object object);
    void preUpdate(Object object);
    void postUpdate(Object object);
    void remove(Object object);
    void clear();
}
