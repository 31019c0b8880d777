/*
 * Identity key converter: convertKey returns its argument as is, so an index uses the raw property
 * value.
 */
package com.aldavio.library.object.store.memory;

/**
 * Implementation of IndexKeyConverter that returns the same object
 * 
 * @see IndexKeyConverter
 * 
 */

public class DefaultIndexKeyConverter implements IndexKeyConverter {
    private static DefaultIndexKeyConverter indexKeyConverter = null;
    
    /**
     * Creates the shared instance on the first call and returns that same one afterwards.
     */
    public static IndexKeyConverter getInstance() {
        if(indexKeyConverter == null) {
            indexKeyConverter = new DefaultIndexKeyConverter();
        }
        return indexKeyConverter;
    }

    protected DefaultIndexKeyConverter() {
    }

    /**
     * @see IndexKeyConverter#convertKey(java.lang.Object)
     */
    public Object convertKey(Object o) {     
        return o;
    }
}
