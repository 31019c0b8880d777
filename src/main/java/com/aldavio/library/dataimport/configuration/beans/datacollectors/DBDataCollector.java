/*
 * Data collector whose data-source type is an empty string and whose analysis step does nothing,
 * so analyzeData only runs property validation.
 */
package com.aldavio.library.dataimport.configuration.beans.datacollectors;

public class DBDataCollector extends AbstractDataCollector {

    public DBDataCollector() {
    }
    
    @Override
    public String getDataSourceType() {
        return "";
    }

    @Override
    protected void analyzeDataImpl(long stopAfterDataRows) throws Throwable {
    }

}
