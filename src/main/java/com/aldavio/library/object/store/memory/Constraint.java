package com.aldavio.library.object.store.memory;

/**
 * This interface must be implemented by all constraints.
 * 
 */

public interface Constraint {
    /**
     * Checks if the additon of the object is allowed
     * @throws Exception
     */
    public void checkAdditon(Object obj) throws Exception;
    
    /**
     * Checks if the updation of the object is allowed with given parameters
     * @throws Exception
     */
    public void checkUpdation(Object objectToChange, Object changeParams) throws Exception;
    
    /**
     * Checks if the removal of the object is allowed
     * @throws Exception
     */
    public void checkRemoval(Object objectToRemove) throws Exception;
}
