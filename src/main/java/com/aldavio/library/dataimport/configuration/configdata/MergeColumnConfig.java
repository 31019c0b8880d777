/*
 * Merge settings for several source columns and one target field, kept as a serializable bean.
 * validate reports the first missing setting, copy gives an independent column list, and equals
 * and hashCode compare the same three fields, including the order of the source columns.
 */
package com.aldavio.library.dataimport.configuration.configdata;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Joins the values of several source columns, in order and separated by a separator, into one
 * target field.
 */
public class MergeColumnConfig implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<String> sourceColumns = new ArrayList<String>();
    /**
     * Starts empty, so columns are joined with nothing between them unless a separator is set;
     * validate accepts the empty string.
     */
    private String separator = "";
    private String targetField;

    public List<String> getSourceColumns() {
        return sourceColumns;
    }

    public void setSourceColumns(List<String> sourceColumns) {
        this.sourceColumns = sourceColumns;
    }

    public String getSeparator() {
        return separator;
    }

    public void setSeparator(String separator) {
        this.separator = separator;
    }

    public String getTargetField() {
        return targetField;
    }

    public void setTargetField(String targetField) {
        this.targetField = targetField;
    }

    /**
     * @return null when the merge can run, else what is missing
     */
    public String validate() {
        // The checks run in this order and the first failure is returned, so a list of one column
        // fails here before the separator or target are looked at.
        if (sourceColumns == null || sourceColumns.size() < 2) {
            return "At least two Source Columns must be selected";
        }
        if (separator == null) {
            return "Separator is not set";
        }
        // A target of only spaces counts as unset, since it is trimmed before the length test.
        if (targetField == null || targetField.trim().length() == 0) {
            return "Target Field is not set";
        }
        return null;
    }

    public MergeColumnConfig copy() {
        MergeColumnConfig copy = new MergeColumnConfig();
        // A new list, so adding to or removing from the copy's columns leaves this config
        // unchanged.
        copy.setSourceColumns(sourceColumns == null ? null : new ArrayList<String>(sourceColumns));
        copy.setSeparator(separator);
        copy.setTargetField(targetField);
        return copy;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((separator == null) ? 0 : separator.hashCode());
        result = prime * result + ((sourceColumns == null) ? 0 : sourceColumns.hashCode());
        result = prime * result + ((targetField == null) ? 0 : targetField.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (!(obj instanceof MergeColumnConfig))
            return false;
        MergeColumnConfig other = (MergeColumnConfig) obj;
        return eq(separator, other.separator) && eq(sourceColumns, other.sourceColumns)
                && eq(targetField, other.targetField);
    }

    private static boolean eq(Object a, Object b) {
        return (a == null) ? b == null : a.equals(b);
    }

    @Override
    public String toString() {
        // Brackets show an empty or blank separator: columns [A, B], separator "-" and target F
        // give "Source Columns=[A, B] Separator=[-] Target Field=F".
        return "Source Columns=" + sourceColumns + " Separator=[" + separator + "] Target Field=" + targetField;
    }
}
