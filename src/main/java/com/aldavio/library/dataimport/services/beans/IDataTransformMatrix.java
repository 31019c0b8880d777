package com.aldavio.library.dataimport.services.beans;

import com.aldavio.library.dataimport.configuration.beans.ColumnDescriptor;
import com.aldavio.library.dataimport.configuration.beans.ImportSourceData;
import com.aldavio.library.dataimport.configuration.beans.datacollectors.IDataInfoCollector;
import com.aldavio.library.dataimport.configuration.configdata.AbstractDataImportConfig;
import com.aldavio.library.dataimport.datatable.columnproviders.AbstractTargetColumnProvider;

import java.util.List;

/**
 * Turns collected source data into transformed target data. Call setFields, then transformData();
 * the getters return what transformData() stored, so read them only after it runs.
 */
public interface IDataTransformMatrix  {

    /**
     * Overload without a data source id; the other overload takes the same three arguments with
     * the id first.
     */
    public void setFields(IDataInfoCollector dataInfoCollector,
                          AbstractDataImportConfig importDataProfile,
                          AbstractTargetColumnProvider columnProvider);

    /**
     * The same inputs as the overload above, plus the id of the data source being transformed.
     */
    public void setFields(long dataSourceId,
                          IDataInfoCollector dataInfoCollector,
                          AbstractDataImportConfig importDataProfile,
                          AbstractTargetColumnProvider columnProvider);

    /**
     * Users may alter import options.  Any derived classes should be sure to set this value.
     * 
     * @param importOptions
     */
    public void updateImportOptions(AbstractDataImportConfig importOptions);


    /**
     * This method performs the transformations on the data source. The final result could be one or more targets with transformed data.
     * It is also responsible for hooking in the method to generate the target schema. 
     * <p>
     * During the transformation it must account for the following:
     * <ul>
     * <li>Allows row processing to be configured as continue or end. Continued processing gathers errors and presents them to
     * user. 
     * </ul>
     * 
     * @throws Throwable
     */
    public void transformData() throws Throwable;


    /**
     * Each derived data handler must set the transformed data table during the transformData() method.
     * 
     * @return The transformed ImportSourceData.
     */
    public ImportSourceData getConvertedData();

    /**
     * Get size of the converted data if available.  Return 0 if not set.
     * 
     * @return size of the converted data or 0.
     */
    public int getConvertedDataSize();

    /**
     * Each derived data handler must set the original source data table during transformData() method.
     * 
     * @return The original ImportSourceData.
     */
    public ImportSourceData getOriginalData();

    /**
     * If the derived class uses the original data source, this method should be called during the transformData() method.
     * 
     * @param sourceData The original ImportSourceData.
     */
    public void setOriginalData(ImportSourceData sourceData);

    /**
     * Each derived data handler must set new column descriptions during transformData() method.
     * 
     * @return the new column descriptors.
     */
    public List<ColumnDescriptor> getNewColumnDescriptors();

    /**
     * Get any warnings that may have occurred during the transformation process. This is because the derived class
     * may choose not to fail the import on bad data rows.
     * 
     * @return A list of warnings that occurred during transformation.
     */
    public List<String> getTransformWarnings();

    /**
     * Return the original collected description list. The final User-ready descriptions are obtained
     * in getNewColumnDescriptors().
     * 
     * @return the original column descriptors.
     */
    public List<ColumnDescriptor> getOriginalDescriptors();

    /**
     * The transform class is given the original descriptors in case it needs to staff new descriptors. We
     * may also need those original values.
     * 
     * @param descriptors
     */
    public void setOriginalDescriptor(List<ColumnDescriptor> descriptors);

    /**
     * The row size of the original data descriptors. 
     * 
     * @return the number of original descriptors.
     */
    public int getOriginalDescriptorCount();


}
