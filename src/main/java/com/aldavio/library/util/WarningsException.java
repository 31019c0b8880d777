package com.aldavio.library.util;

import java.util.Collection;
import java.util.Map;

public class WarningsException extends Exception {
    private Map nameToMessageMap;

    /**
     * @param nameToMessageMap map containing warning names and their
     *                          messages
     */
    @SuppressWarnings("unchecked")
    public WarningsException(Map nameToMessageMap) {
        // The exception message is the map's toString, so it lists every warning.
        super(nameToMessageMap.toString());

        this.nameToMessageMap = nameToMessageMap;
    }

    /**
     * @return all warnings
     */
    public Map getNameToMessageMap() {
        return nameToMessageMap;
    }

    /**
     * @return warning names
     */
    public Collection getWarningNames() {
        // The returned collection is a live view of the map.
        return nameToMessageMap.keySet();
    }

    /**
     * @return the message of the warning with the given name
     */
    public String getWarningMessage(String name) {
        // The name must be present in the map, or this throws NullPointerException.
        return nameToMessageMap.get(name).toString();
    }

    /**
     * @return warning messages
     */
    public Collection getWarningMesssages() {
        return nameToMessageMap.values();
    }

    /**
     * @return true if there are any warnings
     */
    public boolean hasWarnings() {
        return !nameToMessageMap.isEmpty();
    }
}
