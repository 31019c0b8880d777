/*
 * Enumerates the three value types a data column may hold, each tied to its Java class and printed
 * by that class's simple name.
 */
package com.aldavio.library.dataimport.common.util;

public enum DataColumnType {

    STRING(String.class), LONG(Long.class), DOUBLE(Double.class);

    private final Class<?> type;

    private final String className;

    DataColumnType(Class<?> type) {
        this.type = type;
        className = type.getSimpleName();
    }

    /**
     * @return the type
     */
    public Class<?> getType() {
        return type;
    }

    @Override
    public String toString() {
        return className;
    }

}
