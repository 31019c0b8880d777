package com.aldavio.library.dataimport.configuration.configdata.valuemapping;

import com.indigo.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * MappingFunctionUtils supports transferring a MappingFunction to and from a
 * String for ease of serialization between the GUI and the actual object.
 * 
 * 
 */
public abstract class MappingFunctionUtils {

    /**
     * Returns a mapping function object from an already-serialized String
     * representation. Property values within the mapping function are converted
     * to Maps which makes it easier to use the mapping function.
     * 
     * @param string
     *            A previously serialized mapping function using the
     *            {@link #toString(Object)} method call with a
     *            {@link MappingFunction} object.
     * @return a MappingFunction, or null of the specified string is not in a
     *         valid format
     */
    public static MappingFunction fromString(String string) {
        if (StringUtils.isNullOrEmpty(string)) {
            // Nothing more to do
            return null;
        }

        // Mapping function and any properties are separated via a colon
        String[] items = string.split(":");
        // items[0] must be an exact display name such as "Direct" or "Cross Reference"; anything
        // else, including an enum constant name, returns null.
        String functionName = items[0];
        MappingType type = MappingType.toMappingType(functionName);
        if (type == null) {
            // Not a format we process
            return null;
        }

        // Handle direct mapping separately since it has no properties
        if (type == MappingType.DIRECT) {
            // Any text after the colon is ignored for Direct.
            return new DirectMappingFunction();
        }

        // Format of a mapping function is:
        // functionName:property1Name|property1Value,property2Name|propertyValue
        // etc., with the separators and '%' inside names and values written as %3A, %2C, %7C and %25.

        String propertyValues = (items.length > 1) ? items[1] : null;
        // Example: "Cross Reference:M|1,F|0" gives a CROSS_REFERENCE function with properties M=1
        // and F=0.
        String[] propertyMapPairs = (propertyValues != null) ? propertyValues.split(",") : new String[0];
        // A HashMap does not keep the pair order written by toString.
        Map<String, String> properties = new HashMap<String, String>();

        for (String pair : propertyMapPairs) {
            String[] elements = pair.split("\\|");
            String key = elements[0];
            // A pair with no bar, or with nothing after it, gets an empty value; String.split
            // drops the trailing empty piece, so "K|" yields one element.
            String value = (elements.length == 2) ? elements[1] : "";
            properties.put(unescape(key), unescape(value));
        }

        AbstractMappingFunction function = null;

        switch (type) {
        case CROSS_REFERENCE:
            function = new CrossReferenceMappingFunction();
            break;
        case CUSTOM:
            function = new CustomMappingFunction();
            break;
        default:
            // We won't create anything here if we get something new
            function = null;
            break;
        }
        
        if (function != null) {
            function.setProperties(properties);
        }

        return function;
    }

    /**
     * Returns a String representation of the mapping function which should be a
     * MappingFunction object. This String can then be deserialized using the
     * {@link #fromString(String)}. The method returns null if no object is
     * specified or the object is not a MappingFunction.
     * 
     * @param object
     *            A MappingFunction
     * @return a String representation of the MappingFunction in a predetermined
     *         format, or null.
     */
    public static String toString(Object object) {
        // Anything that is not a MappingFunction, null included, gives null.
        if (object instanceof MappingFunction) {
            MappingFunction function = (MappingFunction) object;

            StringBuilder builder = new StringBuilder();
            // MappingType:property1Name|property1Value,property2Name|propertyValue
            // format is the mapping name followed by property/value pairs

            builder.append(function.getDisplayName());

            Map<String, String> properties = function.getProperties();
            // A function with no properties is written as its display name alone, e.g. "Direct",
            // which fromString reads back.
            if (properties != null && properties.size() > 0) {
                builder.append(":");
                int index = 0;
                for (Map.Entry<String, String> entry : properties.entrySet()) {
                    String key = entry.getKey();
                    String value = entry.getValue();
                    // Null values are written as empty and fromString reads them back as empty
                    // strings, so null does not survive a round trip.
                    if (StringUtils.isNullOrEmpty(value)) {
                        value = "";
                    }

                    builder.append(escape(key)).append("|").append(escape(value));
                    if (index + 1 < properties.size()) {
                        // Not the last element
                        builder.append(",");
                    }
                    index++;
                }
            }

            return builder.toString();
        }

        return null;
    }

    /** Writes the separators, and the escape character itself, of a name or value as escapes. */
    private static String escape(String text) {
        return text.replace("%", "%25").replace(":", "%3A").replace(",", "%2C").replace("|", "%7C");
    }

    private static String unescape(String text) {
        return text.replace("%3A", ":").replace("%2C", ",").replace("%7C", "|").replace("%25", "%");
    }
}
