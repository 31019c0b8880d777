/*
 * Index key converter that upper-cases String keys so lookups ignore letter case; for example, abc
 * becomes ABC. Null passes through unchanged, and a non-String key fails the cast with
 * ClassCastException. getInstance lazily creates one shared instance.
 */
package com.aldavio.library.object.store.memory;

public class UpperCaseIndexKeyConverter implements IndexKeyConverter {
    private static UpperCaseIndexKeyConverter indexKeyConverter = null;

    public static IndexKeyConverter getInstance() {
        if (indexKeyConverter == null) {
            indexKeyConverter = new UpperCaseIndexKeyConverter();
        }        
        return indexKeyConverter;                 
    }
                     
    protected UpperCaseIndexKeyConverter() {        
    }
                               
    public Object convertKey(Object obj) {
        if (obj == null) {
            return obj;
        }           
        String text = (String) obj;
        return text.toUpperCase();
    }
}
