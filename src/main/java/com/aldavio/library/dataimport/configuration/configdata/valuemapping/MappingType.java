package com.aldavio.library.dataimport.configuration.configdata.valuemapping;

/**
 * MappingType represents the standard types of mapping functions available to
 * the system. All of its values correspond to actual MappingFunction objects.
 * 
 * 
 */
public enum MappingType {
    /** Source data is unchanged from it's original format */
    DIRECT("Direct"),

    /**
     * Source data will cross reference a given table of translation values
     * between entries (e.g., between one character M or F to 1 or 0).
     */
    CROSS_REFERENCE("Cross Reference"),

    /**
     * Source data will be mapped based on a custom class defined by the user.
     * In order to use it, the user needs to place it on the system classpath.
     */
    CUSTOM("Custom");

    /**
     * The display name of this mapping function.
     */
    private final String displayName;

    /**
     * Constructs the Mapping value types with its specific name.
     * 
     * @param displayName
     *            the display name of this value
     */
    private MappingType(String displayName) {
        this.displayName = displayName;
    }

    /**
     * Returns the display name for this value.
     * 
     * @return the display name of this value
     */
    public String getDisplayName() {
        return displayName;
    }

    /**
     * Returns the MappingType for the specific display name, or null if no
     * mapping function exists.
     * 
     * @param displayName
     *            The name of the MappingType for which we want a system object.
     * @return the MappingType for the specific display name, or null
     */
    public static MappingType toMappingType(String displayName) {
        // Matches the display name exactly and case-sensitively, not the enum constant name:
        // "Cross Reference" finds CROSS_REFERENCE, while "CROSS_REFERENCE" or null return null.
        // Display names are the strings MappingFunctionUtils stores, so changing one stops older
        // strings from parsing.
        for (MappingType type : MappingType.values()) {
            if (type.getDisplayName().equals(displayName)) {
                return type;
            }
        }

        return null;
    }

    @Override
    public String toString() {
        // Returns the display name, so Enum.valueOf cannot read it back; use toMappingType
        // instead.
        return displayName;
    }
}
