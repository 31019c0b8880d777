package com.aldavio.library.dataimport.common.util;

/**
 * This data object represents whether a source file must be available for import.
 */
public enum FileAvailabilityType {
    MANDATORY("Mandatory"), OPTIONAL("Optional");

    private final String displayName;

    FileAvailabilityType(String displayName) {
        this.displayName = displayName;
    }

    /**
     * @return the displayName
     */
    public String getDisplayName() {
        return displayName;
    }

    /**
     * Matching ignores case, so "optional" yields OPTIONAL; null or unknown values return null,
     * never a default.
     */
    public static FileAvailabilityType fromDisplayName(String propertyValue) {
        for (FileAvailabilityType sourceType : values()) {
            if (sourceType.getDisplayName().equalsIgnoreCase(propertyValue)) {
                return sourceType;
            }
        }

        return null;

    }

}
