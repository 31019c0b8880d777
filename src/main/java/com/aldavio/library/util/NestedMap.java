package com.aldavio.library.util;

import java.io.Serializable;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * This class provides a basic two-level nested map container.
 */
public class NestedMap implements Serializable {

    /**
     * Maps key1 to an inner HashMap, which maps key2 to the value. An inner map is created on the
     * first put for its key1.
     */
    private Map map = new HashMap();

    /**
     * Put a value with two keys.
     * @param key1 the first key value for the nested map. Can be any object
     * @param key2 the second key value for the nested map. Can be any obejct
     * @param value the value for the nested map.
     */
    public void put(Object key1, Object key2, Object value) {
        Map nestedMap = (Map) map.get(key1);
        if (nestedMap == null) {
            nestedMap = new HashMap();
            map.put(key1, nestedMap);
        }
        // A null value is stored as given, so get(key1, key2) returning null does not tell a null
        // value apart from a missing one.
        nestedMap.put(key2, value);
    }

    /**
     * Get a value with two keys.
     * @param key1 the first key value for the nested map. Can be any object
     * @param key2 the second key value for the nested map. Can be any object
     * @return the value for the nested map
     */
    public Object get(Object key1, Object key2) {
        Map nestedMap = (Map) map.get(key1);
        if (nestedMap == null) {
            return null;
        }
        return nestedMap.get(key2);
    }

    /**
     * Get the value map of the given first-level key.
     * @param key1 the first level key value
     * @return the value map for key1. Returns null if no such value map.
     */
    public Map get(Object key1) {
        Map nestedMap = (Map) map.get(key1);
        if (nestedMap == null) {
            return null;
        }
        // This is a read-only view of the live inner map, not a copy.
        return Collections.unmodifiableMap(nestedMap);
    }

    /**
     * Get the set of first-level keys.
     * @return the set of first-level keys
     */
    public Set keySet() {
        return Collections.unmodifiableSet(map.keySet());
    }

    /**
     * Get the set of second-level keys for a given first-level key.
     * @param key1 the first level key
     * @return the set of second-level keys
     */
    public Set keySet(Object key1) {
        Map nestedMap = (Map) map.get(key1);
        if (nestedMap == null) {
            // An unknown key1 gives null, not an empty set.
            return null;
        }
        return Collections.unmodifiableSet(nestedMap.keySet());
    }

    public boolean equals(Object obj) {
        if (obj instanceof NestedMap) {
            NestedMap other = (NestedMap) obj;
            // Two NestedMaps are equal when their outer maps, including all inner maps, compare
            // equal.
            return Util.equals(map, other.map);
        }
        return false;
    }

    public int hashCode() {
        return map.hashCode();
    }

    public String toString() {
        return map.toString();
    }
}
