package com.aldavio.library.dataimport.datatable.tablefunctions.transformeditors;

/**
 * The kinds of data transform an editor of the "Data Transform" dialog works on.
 */
public enum DataTransformType {
    COLUMN_MAPPINGS("Column Mappings"),
    MERGE_COLUMNS("Merge Columns"),
    EXCLUSIONS("Exclusions");

    private final String displayName;

    private DataTransformType(String displayName) {
        this.displayName = displayName;
    }

    public String getDisplayName() {
        return displayName;
    }
}
