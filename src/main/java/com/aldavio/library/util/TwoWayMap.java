/*
 * Keeps a forward map and a reverse map in step, so a key can be found from its value and a value
 * from its key; put and both remove methods change the two maps together.
 */
package com.aldavio.library.util;

import java.util.HashMap;
import java.util.Map;

public class TwoWayMap<K, V>
{
    private Map<K, V> forwardMap;
    private Map<V, K> reverseMap;

    public TwoWayMap()
    {
        forwardMap = createForwardMap();
        reverseMap = createReverseMap();
    }

    public void put(K key, V value)
    {
        // Replacing a key's value drops the old value's reverse entry: put("a",1) then put("a",2)
        // leaves only 2 mapped back to "a".
        V oldValue = forwardMap.put(key, value);
        if (oldValue != null)
        {
            reverseMap.remove(oldValue);
        }
        reverseMap.put(value, key);
    }

    public V getByKey(Object key)
    {
        return forwardMap.get(key);
    }

    public K getByValue(Object value)
    {
        return reverseMap.get(value);
    }

    public V removeByKey(Object key)
    {
        V value = forwardMap.remove(key);
        if (value != null)
        {
            reverseMap.remove(value);
        }
        return value;
    }

    public K removeByValue(Object value)
    {
        K key = reverseMap.remove(value);
        if (key != null)
        {
            forwardMap.remove(key);
        }
        return key;
    }

    /**
     * Returns the same map instance the class uses, not a copy.
     */
    public Map getForwardMap()
    {
        return forwardMap;
    }

    public Map getReverseMap()
    {
        return reverseMap;
    }

    /**
     * Called from the constructor, so subclasses can choose the map types.
     */
    protected Map<K, V> createForwardMap()
    {
        return new HashMap<K, V>();
    }

    protected Map<V, K> createReverseMap()
    {
        return new HashMap<V, K>();
    }
}
