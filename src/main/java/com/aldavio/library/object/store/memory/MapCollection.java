/*
 * Uses an ObjectCollection as a string-keyed map: each entry is stored as a KeyValue whose key the
 * key provider returns, and put, remove and get go through the collection by that key.
 */
package com.aldavio.library.object.store.memory;

import com.aldavio.library.object.ObjectKeyProvider;
import com.aldavio.library.util.KeyValue;

public class MapCollection extends ObjectCollection {
    public MapCollection(CollectionManager collectionManager) {
        super(collectionManager, new ObjectKeyProvider() {

            public Object getKey(Object obj) {
                return ((KeyValue)obj).getKey();
            }
            
        });
    }
    
    public void put(String key, Object value) {
        super.add(new KeyValue(key, value), null);
    }
    
    public void remove(String key) {
        super.remove(key, null);
    }
    
    public Object get(String key) {
        KeyValue kv = (KeyValue) super.lookupByKey(key);
        // An absent key and a stored null value both give null.
        if(kv == null) {
            return null;
        }
        return kv.getValue();
    }
    
    /**
     * Exercises put and get with no CollectionManager, including a second put for K1 and a get of
     * K3, which was never put.
     */
    public static void main(String[] args) {
        MapCollection mc = new MapCollection(null);
        mc.put("K1", 11);
        mc.put("K2", 12);
        mc.put("K1", 111);
        
        System.out.println(mc.get("K1"));
        System.out.println(mc.get("K2"));
        System.out.println(mc.get("K3"));
    }
}
