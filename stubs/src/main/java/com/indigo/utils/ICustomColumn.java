/*
 * Stand-in for the host platform's custom column interface (com.indigo.utils.ICustomColumn), which
 * is not available: a named column whose value is computed from a trading object.
 */
package com.indigo.utils;

import java.util.HashMap;

import com.indigo.base.IPTSData;

public interface ICustomColumn {

    String getColumnName();

    void setColumnName(String columnName);

    boolean isNumber();

    double getDoubleValue(IPTSData data, HashMap customColumns);

    Object getValue(IPTSData data, HashMap customColumns);
}
