package com.aldavio.library.util;

import java.io.Serializable;

/**
 * A key and its value.
 */
public class KeyValue implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String key;
    private final Object value;

    public KeyValue(String key, Object value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public Object getValue() {
        return value;
    }

    public String toString() {
        return key + "=" + value;
    }
}
