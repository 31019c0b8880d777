package com.aldavio.library.dataimport.configuration.configdata.valuemapping;

import com.indigo.utils.StringUtils;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * AbstractMappingFunction defines the basic set of implementation requirements
 * to successfully use a mapping function.
 * 
 * 
 */
public abstract class AbstractMappingFunction implements MappingFunction {
    /**
     * The version of this serializable class.
     */
    private static final long serialVersionUID = 1L;
    
    /* 
     * A reference to the name of this class. Not static, so it reflects the subclass.
     */
    protected final String CLASS_NAME;
    
    /**
     * The MappingType name for this object such as Direct, Cross Reference,
     * etc.
     */
    protected String mappingFunctionName;
    
    /**
     * The properties for this mapping function. Each mapping function type must
     * define its own semantics for this Map.
     */
    protected Map<String, String> properties = new LinkedHashMap<String, String>();
    
    /**
     * No-arg constructor so we can create the CLASS_NAME reference.
     */
    public AbstractMappingFunction() {
        // Taken from getClass at runtime, so log messages from this shared code name the concrete
        // subclass, e.g. CustomMappingFunction.
        CLASS_NAME = this.getClass().getSimpleName();
    }
    
    /**
     * Protected constructor which accepts the MappingType.
     * 
     * @param type
     *            A MappingType for this object.
     */
    protected AbstractMappingFunction(MappingType type) {
        // Delegates to the no-arg constructor so the final CLASS_NAME is assigned on both
        // construction paths.
        this();
        mappingFunctionName = type.getDisplayName();
    }
    
    /**
     * Returns the display name for this mapping function.
     * 
     * @return the display name of this mapping function
     */
    public String getDisplayName() {
        return getMappingFunctionName();
    }    
    
    /**
     * Indicates whether this MappingFunction is one of the standard system
     * types or not.
     * 
     * @return true if this object is for a standard system MappingType, and
     *         false otherwise
     */
    public final boolean isStandardMappingFunction() {
        // A function is standard only if its name exactly matches a MappingType display name, case
        // included: "Direct" is standard, "direct" is not.
        if (StringUtils.isNullOrEmpty(mappingFunctionName)) {
            // Not allowed for the mapping function name to be null or blank
            return false;
        }
        
        // Retrieve the MappingType for our name; if it exists we are standard
        MappingType type = getMappingType();
        return type != null;
    }
    
    /**
     * Returns the MappingType of this object. If it is not a standard
     * MappingType, this method will return null.
     * 
     * @return the MappingType of this object, or null if it is not a standard
     *         MappingType
     */
    public final MappingType getMappingType() {
        return MappingType.toMappingType(mappingFunctionName);
    }    
    
    /**
     * Returns the properties for this mapping function.
     * 
     * @return the properties
     */
    public final Map<String, String> getProperties() {
        // Returns the live map; callers that modify it change this function's mapping data.
        return properties;
    }
    
    /**
     * The default accepts any properties by returning null; subclasses that need checks override
     * it.
     */
    public String validateProperties(String sourceColumn, String targetField) {
        return null;
    }
    
    /**
     * Returns the mapping function name, such as Direct, where it should match
     * exactly with a MappingType.
     * 
     * @return the mappingFunctionName
     */
    public final String getMappingFunctionName() {
        return mappingFunctionName;
    }
    
    /**
     * @param mappingFunctionName
     *            the mappingFunctionName to set
     */
    public final void setMappingFunctionName(String mappingFunctionName) {
        this.mappingFunctionName = mappingFunctionName;
    }    
    
    /**
     * @param properties
     *            the properties to set
     */
    public final void setProperties(Map<String, String> properties) {
        this.properties = properties;
    }

    @Override
    public String toString() {
        String propertiesAsString = convertPropertiesToString();
        // With no property text the result is just the name, e.g. "Direct"; otherwise it looks
        // like "Cross Reference: [M|1,F|0]".
        if (StringUtils.isNullOrEmpty(propertiesAsString)) {
            // No properties; just return the name
            return mappingFunctionName;
        }
        StringBuilder builder = new StringBuilder(mappingFunctionName);
        builder.append(": [");
        builder.append(propertiesAsString);
        builder.append("]");
        return builder.toString();
    }
    
    /**
     * Returns a string representing all of the properties. Subclasses can
     * override this method to return their specific string format.
     * 
     * @return the properties as a String, or null by default
     */
    protected String convertPropertiesToString() {
        return null;
    }
}
