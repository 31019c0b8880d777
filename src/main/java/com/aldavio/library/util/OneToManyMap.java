package com.aldavio.library.util;

import java.io.Serializable;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * A Map class that can manage the case when the value of a key
 * is a Set of one or more values. Note that this object always removes
 * the set of values for a key if no values are left in the set. Please take note
 * of this if using an UnmodifiableSet implementations.
 */
public class OneToManyMap<K, V> implements Serializable {

    private static final long serialVersionUID = 1;

    private Map<K, Set<V>> map;
    /**
     * When setClass is null, value sets are HashSets. Otherwise the class needs a no-argument
     * constructor that newInstance can call.
     */
    private Class<? extends Set<V>> setClass;

    /**
     * Create a new, empty OneToManyMap.
     */
    public OneToManyMap() {
        // createMap() runs inside the constructor, so a subclass override runs before the
        // subclass's own fields are initialised.
        this.map = createMap();
        Util.assertNotNull(this.map);
    }
    
    /**
     * Create a new, empty OneToManyMap backed by
     * a Map implementation.
     * @param map the Map implementation
     */
    public OneToManyMap(Map<K, Set<V>> map) {
        Util.assertNotNull(map);
        // The given map is used directly, not copied, so changes made through either side show in
        // both.
        this.map = map;
    }
    
    /**
     * Create a new, empty OneToManyMap backed by
     * a Map implementation, with Set of value's
     * implemented by the given setClass.
     * @param map the Map implementation
     * @param setClass the class for the Set of values
     */
    public OneToManyMap(Map<K, Set<V>> map, Class<? extends Set<V>> setClass) {
        Util.assertNotNull(map);
        this.map = map;
        this.setClass = setClass;
    }

    /**
     * Return the set of values for this key.
     * @param key the key
     * @return the set of values for the key, or null if none exist
     */
    public Set<V> get(K key) {
        // The live value set is returned. Emptying it directly leaves the key in place, because
        // only remove(key, value) drops empty sets.
        Set<V> values = map.get(key);
        if (values == null) {
            return null;
        }
        return values;
    }

    /**
     * Add a value for this key. Note that if this value already exists, it will not result in a
     * duplicate value being added for the key.
     * @param key the key
     * @param value the value to add
     * @return whether this addition changed the OneToManyMap
     */
    public boolean put(K key, V value) {
        Set<V> values = map.get(key);
        if (values == null) {
            values = createSet();
            map.put(key, values);
        }
        return values.add(value);
    }

    /**
     * Override the current set of value for this key.
     * @param key the key
     * @param values the new Set of values
     */
    public void put(K key, Set<V> values) {
        // The set is stored without copying, and an empty or null set is kept, so containsKey
        // still returns true for that key.
        map.put(key, values);
    }

    /**
     * Remove a value for this key.
     * @param key the key
     * @param value the value to remove
     * @return whether this operation changed the OneToManyMap
     */
    public boolean remove(K key, V value) {
        Set<V> values = map.get(key);
        boolean isRemoved = false;
        if (values != null) {
            isRemoved = values.remove(value);
            // An empty set is removed so that get() returns null rather than an empty set.
            if (values.isEmpty()) {
                map.remove(key);
            }
        }
        return isRemoved;
    }

    /**
     * Remove the set of values for a key
     * @return the set of values for the key
     */
    public Set<V> remove(K key) {
        return map.remove(key);
    }

    /**
     * Remove/clear all key/values
     */
    public void clear() {
        map.clear();
    }

    /**
     * Return whether the OneToManyMap is empty
     * @return true if empty, false otherwise
     */
    public boolean isEmpty() {
        return map.isEmpty();
    }
    
  /**
   * The method returns an unmodifiable set of keys
   * in this map.
   */
    public Set<K> keySet(){
      // This is a read-only view that follows later changes to the map.
      Set<K> set = map.keySet(); 
      set = Collections.unmodifiableSet(set);
      return set;
    }

    @Override
    public String toString() {
        return map.toString();
    }

    /**
     * Sort this Map by its values
     * !!NOT THREAD SAFE!!
     */
    public OneToManyMap<K, V> sortByValues(Comparator<Set<V>> comparator) {
        // The new map shares the same value-set objects. It is built with the map-only
        // constructor, so setClass is not carried over.
        Map<K, Set<V>> sortedMap = MathUtil.sortMapByValues(map, comparator);
        return new OneToManyMap<K, V>(sortedMap);
    }

    /**
     * Returns a Collection of the values in this map  
     */
    public Collection<V> values() {
        // The values of all keys are merged into one set, so a value held under several keys
        // appears once. The set type follows createSet().
        Set<V> retSet = createSet();
        if (map == null) return retSet;
        
        Collection<Set<V>> valueSet = map.values();
        
        for (Set<V> set : valueSet) {
            for (V val : set) {
                retSet.add(val);
            }
        }
        return retSet;
    }

    public boolean containsKey(Object key) {           
        return map.containsKey(key);
    }

    /**
     * Return the underlying map implementation.
     * Protected so subclasses can see this.
     */
    protected Map<K, Set<V>> getMap() {
        return map;
    }

    /**
     * An overridable method to create the underlying Map. Default returns a HashMap.
     * Subclasses can override to provide different implementations, e.g. ConcurrentHashMap.
     * @return the Map implementation
     */
    protected Map<K, Set<V>> createMap() {
        return new HashMap<K, Set<V>>();
    }
    
    /**
     * An overridable method to create the underlying Set of value's. 
     * Default returns a HashSet.
     * @return the Set implementation
     */
    protected Set<V> createSet() {
      if (setClass != null) {
        try {
          return setClass.newInstance();
        } catch (Exception e) {
          // Any failure of newInstance, such as a missing or inaccessible no-argument constructor,
          // is rethrown unchecked.
          throw new RuntimeException(e);
        }
      }
      return new HashSet<V>();
    }

    public static void main(String[] args) {
        OneToManyMap<String, Integer> map = new OneToManyMap<String, Integer>();
        map.put("K2", 22);
        map.put("K1", 12);
        map.put("K1", 1);
        map.put("K2", 2);
        System.out.println(map);
        System.out.println();
    }
}
