package com.aldavio.library.dataimport.configuration.configdata.valuemapping;

import com.indigo.utils.StringUtils;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * CrossReferenceMappingFunction defines how a method may be used to translate
 * source data to a form meaningful to the system where a user has already
 * defined all of the specific key/value pairs for translating the data. Cross
 * Reference mapping usually involves a lookup table which is already defined
 * for the system and needs to be imported as part of the data configuration.
 * 
 * 
 */
public class CrossReferenceMappingFunction extends AbstractMappingFunction {

    /**
     * The version of this serializable class.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Public no-arg constructor to support serialization and setting the
     * system-wide mapping type.
     */
    public CrossReferenceMappingFunction() {
        super(MappingType.CROSS_REFERENCE);
    }
    
    @Override
    public String translateValue(final String sourceColumn, final String targetField, final String oldValue) throws Throwable {
        // Null or empty input yields null, rather than being passed through as in the final
        // fallback.
        if (StringUtils.isNullOrEmpty(oldValue)) {
            return null;
        }
        // Lookups run from most to least specific. Example: with key "m" mapped to "1", input "M"
        // misses the exact lookup and hits the lowercase one. Unmatched input such as "X" comes
        // back unchanged.
        String newValue = null;
        
        // First match will be an exact, case-sensitive match
        newValue = properties.get(oldValue);
        if (newValue != null) {
            return newValue;
        }
        
        // Next, attempt to match the lowercase value
        newValue = properties.get(oldValue.toLowerCase());
        if (newValue != null) {
            return newValue;
        }
        
        // Finally, try with uppercase alone
        newValue = properties.get(oldValue.toUpperCase());
        if (newValue != null) {
            return newValue;
        }
        
        // The old value is the only recourse we have
        return oldValue;
    }
    
    @Override
    public MappingFunction copy() {
        AbstractMappingFunction copy = new CrossReferenceMappingFunction();
        // The copy gets its own LinkedHashMap, so later edits to either map stay separate, and
        // insertion order is kept.
        copy.setProperties(new LinkedHashMap<String, String>(properties));
        return copy;
    }
    
    @Override
    protected String convertPropertiesToString() {
        StringBuilder builder = new StringBuilder();
        
        Map<String, String> properties = getProperties();
        if (properties != null && properties.size() > 0) {
            int index = 0;
            for (Map.Entry<String, String> entry : properties.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();
                if (StringUtils.isNullOrEmpty(value)) {
                    value = "";
                }
                
                // Produces "key|value" pairs joined by commas, e.g. "M|1,F|0"; a null value is
                // written as nothing after the bar.
                builder.append(key).append("|").append(value);
                if (index + 1 < properties.size()) {
                    // Not the last element
                    builder.append(",");
                }
                index++;
            }
        }
        
        return builder.toString();
    }    
}
