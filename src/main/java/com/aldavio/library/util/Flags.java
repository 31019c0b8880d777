package com.aldavio.library.util;

/**
 * A collection of flags that can be turned on or off. These can be combined together to form
 * larger number of states read off a single properties object. A set of {@link Flag}s can
 * be maintained via this interface. Please see {@link Flag} for information how this is accomplished.
 * 
 * @see Flag
 */
public interface Flags {
    /**
     * Return the particular flag for the particular flag. If no values have been set, this is false.
     * 
     * @param flag The flag value to be used.
     * @return The state of the flag -- false if it was never set.
     */
    public boolean get(Flag flag);


    /**
     * Sets individual flags in the bit map.
     * 
     * @param flag The flag to set.
     * @param on Flag state.
     */
    public void set(Flag flag, boolean on);
}
