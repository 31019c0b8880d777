package com.aldavio.library.object.store.memory;

/**
 * This provides an abstract implementation for the UpdateableIndex interface.
 * makeKey() must be implemented.
 */

public abstract class AbstractIndex implements UpdateableIndex {
    /**
     * Key and validity captured by preUpdate and consumed by the next postUpdate, so only one
     * update per index can be pending at a time.
     */
    private Object oldKey = null;
    private boolean wasValid = false;
    
    public void add(Object obj) {
    Object key = makeKey(obj);
        boolean isValid = isValid(obj);
        // Objects with a null key or that fail isValid are never indexed.
        if (key != null && isValid) {
            add(key, obj);
        }
    }

    public void remove(Object obj) {
        if (!isValid(obj)) {
            // Indices should never contain invalid objects,
            // so we can skip constructing the key.
            return;
        }

        Object key = makeKey(obj);
        if (key != null) {
            remove(key, obj);
        }
    }

    public void preUpdate(Object obj) {
    oldKey = makeKey(obj);
        wasValid = isValid(obj);
    }

    public void postUpdate(Object obj) {
      try {
          Object newKey = makeKey(obj);
          boolean isValid = isValid(obj);

          // Whether the object was indexed before the change is judged from the captured state, so
          // postUpdate must follow preUpdate for the same object.
          boolean isInIndex = wasValid && (oldKey != null);
          boolean shouldBeInIndex = isValid && (newKey != null);
          if (!isInIndex) {
              if (shouldBeInIndex) {
                  add(newKey, obj);
              }
          }
          else if (!shouldBeInIndex) {
              remove(oldKey, obj);
          }
          else if (!newKey.equals(oldKey)) {
              remove(oldKey, obj);
              add(newKey, obj);
          }
      }
      finally {
          oldKey = null;
          wasValid = false;
      }
    }
   
    /**
     * Creates a mapping key for the object, given the index's properties.
     */
    protected abstract Object makeKey(Object obj);
    
    /**
     * Adds an object to the index
     */
    protected abstract void add(Object key, Object obj);

    /**
     * Removes an object from the index
     */
    protected abstract void remove(Object key, Object obj);

    protected boolean isValid(Object obj) {
        return true;
    }
}
