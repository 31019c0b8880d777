/*
 * Declares the contract for an import-source collector: it takes a property map and a target
 * column provider, analyzes the source, and then exposes the resulting column descriptors, row
 * data and blank-row count, with a separate check that its properties are valid.
 */
package com.aldavio.library.dataimport.configuration.beans.datacollectors;

import com.aldavio.library.dataimport.configuration.beans.ColumnDescriptor;
import com.aldavio.library.dataimport.configuration.beans.ImportSourceData;
import com.aldavio.library.dataimport.datatable.columnproviders.AbstractTargetColumnProvider;
import com.aldavio.library.dataimport.services.process.ImportProcessingError;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * Collects column and row information from an import data source.
 * 
 */
public interface IDataInfoCollector
{

    public String getDataSourceType();

    public void analyzeData() throws Throwable;

    /**
     * The argument sets how many sample data rows to analyze.
     */
    public void analyzeData(long sampleDataRows) throws Throwable;

    public List<ColumnDescriptor> getColumnDescriptors();

    public ImportSourceData getImportSourceData();

    public int getNumberOfBlankRows();

    public void setTargetColumnProvider(AbstractTargetColumnProvider targetColumnProvider);

    public void setProperties(Map<String, Serializable> properties);

    public Map<String, Serializable> getProperties();

    public void cleanUp();

    /**
     * Reports an invalid configuration by throwing ImportProcessingError rather than returning a
     * result.
     */
    public void validateProperties() throws ImportProcessingError;

}
