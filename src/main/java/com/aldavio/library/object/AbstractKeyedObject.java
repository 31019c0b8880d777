package com.aldavio.library.object;

/**
 * Base class of the objects that supply their own key: two of them are equal when they are of the
 * same class and their keys are equal.
 */
public abstract class AbstractKeyedObject implements KeyedObject {

    public abstract Object getKey();

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || obj.getClass() != getClass()) {
            return false;
        }
        Object key = getKey();
        Object otherKey = ((AbstractKeyedObject) obj).getKey();
        return key == null ? otherKey == null : key.equals(otherKey);
    }

    public int hashCode() {
        Object key = getKey();
        return key == null ? 0 : key.hashCode();
    }

    public String toString() {
        return getClass().getName() + "[" + getKey() + "]";
    }
}
