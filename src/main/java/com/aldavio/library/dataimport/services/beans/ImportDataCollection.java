/*
 * Validates the rows collected from one data source and drops those the configured
 * ImportDataSourceValidator rejects. The constructor reads the error handling option and a source
 * description from the profile. validateSourceData then checks the rows in order, logging each
 * failure and adding it to the given ProcessReportBean, and stops at the first failure when the
 * profile asks to halt. Afterwards getValidatedData returns the same ImportSourceData without the
 * removed rows, and getFailedRowCount gives how many were removed.
 */
package com.aldavio.library.dataimport.services.beans;

import com.indigo.utils.Log;
import com.aldavio.library.dataimport.common.util.StringMethods;
import com.aldavio.library.dataimport.configuration.beans.ColumnDescriptor;
import com.aldavio.library.dataimport.configuration.beans.GenericProcessingConstants;
import com.aldavio.library.dataimport.configuration.beans.IRowData;
import com.aldavio.library.dataimport.configuration.beans.ImportSourceData;
import com.aldavio.library.dataimport.configuration.beans.ProcessReportBean;
import com.aldavio.library.dataimport.configuration.beans.datacollectors.DataSourceType;
import com.aldavio.library.dataimport.configuration.configdata.AbstractDataImportConfig;
import com.aldavio.library.dataimport.datatable.columnproviders.AbstractTargetColumnProvider;

import java.io.Serializable;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * An ImportDataCollection holds the source data collected for an import together with its column descriptors, and validates
 * each collected row with the configured data source validator. Rows that fail validation are reported and removed.
 * <p>
 */
public class ImportDataCollection {
    protected final String CLASS_NAME;
    protected AbstractDataImportConfig importDataProfile;
    protected ImportSourceData sourceData;
    protected List<ColumnDescriptor> columnDescriptors;
    protected AbstractTargetColumnProvider columnProvider;
    protected ImportDataSourceValidator dataSourceValidator;

    /**
     * Set only by extractImportOptions. When true, validateSourceData returns at the first failed
     * row and leaves the rows after it unchecked in the data.
     */
    protected boolean haltProcessingOnFailedRow = false;
    protected String dataSourceMetaData = "";
    protected String dataSourceDescription = "";

    /**
     * Adds up failures over every validateSourceData call on this instance and is never reset.
     */
    private int failedRowCount = 0;
    // defaults to a file data source.
    private DataSourceType dataSourceType = DataSourceType.FILE;

    /**
     * ImportDataCollection constructor with arguments.
     * 
     * @param importDataProfile
     * @param sourceData
     * @param columnDescriptors
     * @param columnProvider
     * @param dataSourceValidator
     * @param dataSourceMetaData
     */
    public ImportDataCollection(AbstractDataImportConfig importDataProfile, ImportSourceData sourceData,
            List<ColumnDescriptor> columnDescriptors, AbstractTargetColumnProvider columnProvider,
            ImportDataSourceValidator dataSourceValidator, String dataSourceMetaData) {
        CLASS_NAME = getClass().getSimpleName();
        this.importDataProfile = importDataProfile;
        this.sourceData = sourceData;
        this.columnDescriptors = columnDescriptors;
        this.columnProvider = columnProvider;
        this.dataSourceValidator = dataSourceValidator;
        // dataSourceMetaData must be assigned before extractImportOptions runs, because the data
        // source description built there depends on it.
        this.dataSourceMetaData = dataSourceMetaData;
        extractImportOptions();
    }

    public final void validateSourceData(ProcessReportBean report) {

        int rowIndex = 0;
        List<IRowData<?>> dataRows = sourceData.getData();
        // An explicit Iterator lets failed rows be removed while looping; removing through the
        // list itself would break the iteration.
        for (Iterator<IRowData<?>> iterator = dataRows.iterator(); iterator.hasNext();) {
            IRowData<?> rowData = iterator.next();
            String error = null;
            try {
                error = dataSourceValidator.validateCollectedDataRow(rowData, columnDescriptors, importDataProfile);
            }
            catch (Throwable t) {
                // A validator that throws counts as rejecting the row. Its message becomes the
                // error, or the exception text when it has no message.
                error = (t.getMessage() != null) ? t.getMessage() : t.toString();
            }
            // Only null passes; an empty string still counts as a failure.
            if (error != null) {
                ++failedRowCount;
                recordFailedRow(rowIndex, rowData, report, error);
                // remove the failed record from the data set.
                iterator.remove();
                
                // release the resources held by the removed row
                rowData.cleanUp();
                if (haltProcessingOnFailedRow) {
                    return;
                }
            }
            // rowIndex also advances for failed rows, so it keeps each row's position in the
            // original data. If the first row fails and is removed, the next one is still reported
            // as Row 2.
            ++rowIndex;
        }

    }

    public final int getFailedRowCount() {
        return failedRowCount;
    }

    public final ImportSourceData getValidatedData() {
        return sourceData;
    }

    public DataSourceType getDataSourceType() {
        // Defaults to FILE and changes only through setDataSourceType; extractImportOptions
        // resolves the profile type into a local variable, not into this field.
        return dataSourceType;
    }
    
    public void setDataSourceType(DataSourceType dataSourceType) {
        this.dataSourceType = dataSourceType;
    }

    /**
     * Get the column names of the collected column descriptors.
     * <p>
     * 
     * @return the imported column names, or an empty list if there are no column descriptors
     */
    public List<String> getImportedColumnNames() {
        // Builds a new list on each call, empty when there are no descriptors, so callers never
        // receive null.
        List<String> columnNames = new ArrayList<String>();
        if (columnDescriptors != null && !columnDescriptors.isEmpty()) {
            for (ColumnDescriptor descriptor : columnDescriptors) {
                columnNames.add(descriptor.getColumnName());
            }
        }
        return columnNames;
    }

    public String getDataSourceMetaData() {
        return dataSourceMetaData;
    }

    public void cleanUp() {
        
        // no-op by default
    }
    protected void recordFailedRow(int rowIndex, IRowData<?> rowData, ProcessReportBean report, String error) {
        // Row numbers are shown one-based, and MessageFormat groups large numbers in the default
        // locale, so index 1233 appears as Row 1,234.
        String message = MessageFormat.format("Validation failed on Row {0}: {1}", rowIndex + 1, error);
        Log.warning(CLASS_NAME, "addRow", "Invalid data detected in data source {0}: {1}",
                new Object[]{dataSourceDescription, message});
        report.addError(message);
    }

    protected void extractImportOptions() {

        Map<String, Serializable> importProperties = importDataProfile.getCustomImportDataOptions();
        String caller = MessageFormat.format("{0}$extractImportOptions", CLASS_NAME);
        String profileType = importDataProfile.getProfileType();
        DataSourceType dataSourceType = DataSourceType.fromName(profileType);
        // For an unknown profile type the description stays empty in the log messages.
        if (dataSourceType != null) {
            dataSourceDescription = dataSourceType.getDataSourceDescription(dataSourceMetaData);
        }
        // gather error handling option.
        String propertyID = "ErrorHandlingOption";
        String errorHandlingOption = StringMethods.getStringProperty(importProperties, propertyID,
                GenericProcessingConstants.OptionDefaults.DefaultErrorHandlingOption, caller);
        GenericProcessingConstants.ErrorHandlingOption option = GenericProcessingConstants.ErrorHandlingOption.fromName(errorHandlingOption);
        // Only HALT_PROCESSING stops at a failed row. Any other option, or no match from fromName,
        // lets the loop go on past failed rows.
        this.haltProcessingOnFailedRow = (option == GenericProcessingConstants.ErrorHandlingOption.HALT_PROCESSING);
    }

}
