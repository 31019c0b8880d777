package com.aldavio.library.dataimport.configuration.configdata.valuemapping;

import java.io.Serializable;
import java.util.Map;

/**
 * MappingFunction provides the hooks for users to define how values
 * are mapped from an existing source to a target. The user is generally
 * responsible for deciding what value mapping function should be used
 * (overridden from the default
 * {@link com.aldavio.library.dataimport.reading.DataColumnTypes}).
 * 
 * 
 */
public interface MappingFunction extends Serializable {
    
    /**
     * The context name for this interface.
     */
    public static final String CONTEXT_NAME = "MappingFunction";
    
    /**
     * Returns the display name for this mapping function.
     * 
     * @return the display name of this mapping function
     */
    public String getDisplayName();
    
    /**
     * Returns the MappingType of this object. If it is not a standard
     * MappingType, this method will return null.
     * 
     * @return the MappingType of this object, or null if it is not a standard
     *         MappingType
     */
    public MappingType getMappingType();    
    
    /**
     * Indicates whether this MappingFunction is one of the standard system
     * types or not.
     * 
     * @return true if this object is for a standard system MappingType, and
     *         false otherwise
     */
    public boolean isStandardMappingFunction();
    
    /**
     * Returns a collection of properties for this mapping function.
     * 
     * @return A Map of keys/values
     */
    public Map<String, String> getProperties();
    
    /**
     * Returns the value which has been translated based on this mapping
     * function. For example, the value could have originally been "M" for male
     * but the target M-F type is represented by the string 1-0. So a mapping
     * function could be implemented to return 1 (or 0, as necessary) based on
     * the old value.
     * 
     * @param sourceColumn
     *            This is the column key in the source data which is mapped to
     *            the target field. For example, the key could be $B so when a
     *            row ie read, the $B key corresponds to the list value at index
     *            1 (i.e., second column) of the data to read.
     * @param targetField
     *            This is the field to which the source field is applied when
     *            transferred to the target.
     * @param oldValue
     *            The value initially provided on the import data which needs to
     *            be translated to a new value.
     * @return a newly translated value, or the same object passed in if no
     *         translation need occur.
     * @throws Throwable
     *             There are a variety of exceptions which may be thrown up from
     *             this method which must be caught higher up.
     */
    public String translateValue(String sourceColumn, String targetField, String oldValue) throws Throwable;
    
    /**
     * Allows implmementations to perform any necessary validation against the
     * contained properties in order to ensure they are set correctly.
     * 
     * @return null of validation passes successfully, and a context-sensitive
     *         error message if invalid properties are found
     */
    public String validateProperties(String sourceColumn, String targetField);
    
    /**
     * Returns a deep copy of the mapping function.
     * 
     * @return a copy of this mapping function
     */
    public MappingFunction copy();
}
