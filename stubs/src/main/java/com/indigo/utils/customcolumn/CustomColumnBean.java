/*
 * Stand-in for the host platform's custom column record (com.indigo.utils.customcolumn.CustomColumnBean):
 * a plain bean of what the host's database keeps about a user's custom column.
 */
package com.indigo.utils.customcolumn;

import java.io.Serializable;

public class CustomColumnBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private final short ptsDataType;
    private final String packageName;
    private final String className;
    private final String formula;
    private final boolean summable;
    private final boolean numeric;
    private final int decimalPlaces;
    private final String prefix;
    private final String toolTip;
    private final String sumType;
    private final String groupFormula;
    private final String refColumn;
    private final boolean absValue;
    private String colName;
    private int colNumber;
    private int type;

    public CustomColumnBean(short ptsDataType, String packageName, String className, String formula, boolean summable,
            boolean numeric, int decimalPlaces, String prefix, String toolTip, String sumType, String groupFormula,
            String refColumn, boolean absValue) {
        this.ptsDataType = ptsDataType;
        this.packageName = packageName;
        this.className = className;
        this.formula = formula;
        this.summable = summable;
        this.numeric = numeric;
        this.decimalPlaces = decimalPlaces;
        this.prefix = prefix;
        this.toolTip = toolTip;
        this.sumType = sumType;
        this.groupFormula = groupFormula;
        this.refColumn = refColumn;
        this.absValue = absValue;
    }

    public short getPtsDataType() {
        return ptsDataType;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getClassName() {
        return className;
    }

    public boolean isNumeric() {
        return numeric;
    }

    public String getColName() {
        return colName;
    }

    public void setColName(String colName) {
        this.colName = colName;
    }

    public void setColNumber(int colNumber) {
        this.colNumber = colNumber;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return "CustomColumnBean [" + packageName + "." + className + ", colName=" + colName + ", ptsDataType="
                + ptsDataType + ", type=" + type + "]";
    }
}
