package com.aldavio.library.object.store.db;

import java.util.Map;

/**
 * Where a DatabaseStore reads its objects: a table or a query, and which column fills which
 * property (null: each column fills the property of its name).
 */
public class DbTableMapping {
    private String queryOrTableName;
    private boolean isQuery;
    private Map<String, String> columnToPropertyMapping;

    public DbTableMapping(String queryOrTableName, boolean isQuery, Map<String, String> columnToPropertyMapping) {
        this.queryOrTableName = queryOrTableName;
        this.isQuery = isQuery;
        this.columnToPropertyMapping = columnToPropertyMapping;
    }

    public String getQueryOrTableName() {
        return queryOrTableName;
    }

    public boolean isQuery() {
        return isQuery;
    }

    public Map<String, String> getColumnToPropertyMapping() {
        return columnToPropertyMapping;
    }
}
