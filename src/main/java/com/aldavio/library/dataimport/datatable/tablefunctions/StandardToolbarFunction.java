package com.aldavio.library.dataimport.datatable.tablefunctions;

/**
 * Possible identifiers for the various builtin table functions
 */
public enum StandardToolbarFunction {
    /**
     * The ids are given explicitly, so reordering the constants does not change getActionID.
     */
    TOGGLE_FILTERING_FUNCTION(1), DATA_TRANSFORM_FUNCTION(2), DELETE_COLUMNS_FUNCTION(3), SAVE_DATA_FUNCTION(4);

    private final int actionID;

    StandardToolbarFunction(int id) {
        actionID = id;
    }

    /**
     * @return an internal unique identifier for an action
     */
    public int getActionID() {
        return actionID;
    }
}
