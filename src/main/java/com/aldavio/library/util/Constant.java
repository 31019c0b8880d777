package com.aldavio.library.util;

/**
 * Represents a constant. All implementations are immutable.
 * 
 */

public interface Constant {

    /**
     * @return -- id corresponding to this constant, unique among constants of same type
     */
    public int getId ();


    /**
     * @return -- short name corresponding to this constant, unique among constants of same type
     */
    public String getShortName();


    /**
     * @return -- name corresponding to this constant, unique among constants of same type
     */
    public String getName ();

}
