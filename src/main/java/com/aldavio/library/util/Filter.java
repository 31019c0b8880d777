package com.aldavio.library.util;

/**
 * Determines if an object can be accepted or not.
 * 
 */

public interface Filter {

    /**
     * Returns true if the object is accepted.
     */
    public boolean accept(Object obj);
}
