package com.aldavio.library.object.store.memory;

/**
 * Used when a property value needs to be searched using a different key than the actual value.
 *
 */
public interface IndexKeyConverter {
    /**
     * Converts the property value to the key that will be used to search for the objects.
     */
    public Object convertKey(Object valueToConvert);
}
