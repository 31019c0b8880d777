/*
 * Stand-in for the host platform's shared object (com.indigo.utils.SharedObject): a map of values
 * sent under a topic to every process (main.AlgorithmManager.sendSharedObject); topic listeners
 * get it through basketserver.SharedObjectEventManager.
 */
package com.indigo.utils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class SharedObject implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String topic;
    private final Map<String, Object> values = new HashMap<String, Object>();

    public SharedObject(String topic) {
        this.topic = topic;
    }

    public String getTopic() {
        return topic;
    }

    public void put(String key, Object value) {
        values.put(key, value);
    }

    public Object get(String key) {
        return values.get(key);
    }
}
