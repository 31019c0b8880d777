/*
 * Stand-in for the host platform's order request (com.indigo.base.OrderData): the user defined
 * fields of an order being created (UDF tag to value).
 */
package com.indigo.base;

import java.util.HashMap;
import java.util.Map;

public class OrderData {

    private final Map<Integer, String> userDefinedFields = new HashMap<Integer, String>();

    public synchronized String getUserDefinedField(int tag) {
        return userDefinedFields.get(tag);
    }

    public synchronized void setUserDefinedField(int tag, String value) {
        userDefinedFields.put(tag, value);
    }
}
