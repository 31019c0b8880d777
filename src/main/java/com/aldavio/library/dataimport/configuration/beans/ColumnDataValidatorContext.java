package com.aldavio.library.dataimport.configuration.beans;

import java.io.Serializable;

/**
 * The import settings a column validator reads (see {@link IColumnDataValidator#setFields}).
 */
public class ColumnDataValidatorContext implements Serializable {

    private static final long serialVersionUID = 1L;

    private final boolean allowBlankKeyColumnValues;

    public ColumnDataValidatorContext(boolean allowBlankKeyColumnValues) {
        this.allowBlankKeyColumnValues = allowBlankKeyColumnValues;
    }

    /**
     * Whether a required (key) column may be left blank.
     */
    public boolean isAllowBlankKeyColumnValues() {
        return allowBlankKeyColumnValues;
    }
}
