/*
 * Checks that the copy constructor gives a NestedMap whose contents no longer follow the original.
 * A put into the original after copying must show only in the original, and the copy keeps its old
 * entry.
 */
package com.aldavio.library.collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class NestedMapTest {

    @Test
    public void copyIsIndependentOfOriginal() {
        NestedMap<String, String, Integer> map = new NestedMap<String, String, Integer>();
        map.put("IBM", "bid", 1);
        NestedMap<String, String, Integer> copy = new NestedMap<String, String, Integer>(map);
        map.put("IBM", "ask", 2);
        assertEquals(Integer.valueOf(1), copy.get("IBM", "bid"));
        assertNull(copy.get("IBM", "ask"));
        assertEquals(Integer.valueOf(2), map.get("IBM").get("ask"));
    }
}
