package com.aldavio.library.util;

import java.io.Serializable;
import java.util.Arrays;

/**
 * Wraps an array so that {@link #hashCode()} and {@link #equals}  are based on the contents
 * of the array.
 * 
  */
@SuppressWarnings("serial")
public class Array implements Serializable {

    private Object[] array;


    public Array(Object[] keys) {
        Util.assertNotNull(keys);
        // The array is kept by reference, not copied; changing its elements later changes equals
        // and hashCode, so don't mutate it while it is a map key.
        this.array = keys;
    }


    /* (non-Javadoc)
     * @see java.lang.Object#hashCode()
     */
    public int hashCode() {
        return hashCode(array);
    }

    /* (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    public String toString() {
        return Arrays.asList(array).toString();
    }

    /* (non-Javadoc)
     * @see java.lang.Object#equals(java.lang.Object)
     */
    public boolean equals(Object o) {
        if (o instanceof Array) {
            Array other = (Array) o;
            // Element-wise comparison; only another Array can be equal, never a raw Object[].
            return Arrays.equals(array, other.array);
        }
        return false;
    }


    public int length() {
        return array.length;
    }


    public Object get(int i) {
        return array[i];
    }


    /**
     * Computes a hash code from all the elements of an array. This is same as invoking
     * {@link Arrays#hashCode(Object[])}.
     * 
     * @param objects The objects.
     * @return hash code of the objects.
     */
    public static int hashCode(Object[] objects) {
        if (objects == null) return 0;
        int i = 1;
        for (int j = 0, k = objects.length; j < k; j++) {
            Object obj = objects[j];
            // Same result as Arrays.hashCode: an empty array gives 1, {null} gives 31 * 1 + 0 =
            // 31, a null array gives 0.
            i = 31 * i + (obj != null ? obj.hashCode() : 0);
        }
        return i;
    }
}
