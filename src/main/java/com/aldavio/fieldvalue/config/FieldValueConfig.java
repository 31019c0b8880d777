/*
 * Collects, for each field name, the ordered list of (source, column) pairs configured for it.
 * FieldValueConfigManager fills a fresh instance row by row while reading the stored
 * configuration, and publishes it only once the instance is complete.
 */
package com.aldavio.fieldvalue.config;

import com.aldavio.fieldvalue.FieldValueConstants;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class FieldValueConfig {
    private Map<String,List<FieldSourceRow>> fieldSourceMap = new HashMap<String, List<FieldSourceRow>>();

    /**
     * Appends instead of replacing, so a field added twice keeps both rows in call order. A
     * field's list is created on its first use.
     */
    public void addValue(String field , FieldValueConstants.FieldSource source, String sourceColumn){
        List<FieldSourceRow> list = fieldSourceMap.get(field);
        if (list == null) {
            list = new LinkedList<FieldSourceRow>();
            fieldSourceMap.put(field, list);
        }
        list.add(new FieldSourceRow(source, sourceColumn));
    }

    /**
     * Returns the internal map itself, not a copy, so changes made by callers show up in this
     * config.
     */
    public Map<String,List<FieldSourceRow>> getSource(){
        return fieldSourceMap;
    }

    private class FieldSourceRow {
        private final FieldValueConstants.FieldSource source;
        private final String columnName;
        public FieldSourceRow(FieldValueConstants.FieldSource source, String columnName) {
            this.source = source;
            this.columnName = columnName;
        }
        public FieldValueConstants.FieldSource getSource() {
            return source;
        }
        public String getColumnName() {
            return columnName;
        }
    }

    @Override
    public String toString() {
        return "FieldValueConfig [fieldSourceMap=" + fieldSourceMap + "]";
    }

}
