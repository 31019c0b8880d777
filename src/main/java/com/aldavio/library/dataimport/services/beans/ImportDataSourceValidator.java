package com.aldavio.library.dataimport.services.beans;

import com.aldavio.library.dataimport.configuration.beans.ColumnDescriptor;
import com.aldavio.library.dataimport.configuration.beans.IRowData;
import com.aldavio.library.dataimport.configuration.configdata.AbstractDataImportConfig;

import java.io.File;
import java.util.List;

/**
 * ImportDataCollection calls validateCollectedDataRow once per row. A non-null return, or the
 * message of a thrown exception, removes that row.
 */
public interface ImportDataSourceValidator {

    /**
     * Call this before getDataFilesToUpload; the default implementation reads the import
     * directory, prefix and suffix here and throws on an unknown profile type.
     */
    public void init(AbstractDataImportConfig importOptions) throws Throwable;

    /**
     * Perform any validation on a row of a data source before it is added to the data table. This is a good place to address
     * any specialized dates, parse custom numbers, do common type coercions or null checking. After this, the transform matrix
     * can coerce the object into an acceptable generic type such as numeric, date, char sequence, etc.
     * <p>
     * 
     * @param rowData
     * @param columnDescriptors the column descriptors to update if needed.
     * @param importOptions the import options of the profile.
     * @return a error string if the data is invalid, null otherwise. An empty string also counts as an error.
     */
    public String validateCollectedDataRow(IRowData<?> rowData, List<ColumnDescriptor> columnDescriptors,
            AbstractDataImportConfig importOptions);

    /**
     * Get the data files to upload. Check the upload directory and set specified selectedFile as a single File to upload,
     * if applicable.
     * 
     * @return the files to upload.
     * @throws Throwable if there is any error.
     */
    public List<File> getDataFilesToUpload() throws Throwable;

    /**
     * Use the given file as the selected file and its directory as the upload directory.
     * <p>
     * 
     * @param selectedFile
     */
    void updateSelectedFileDirectory(File selectedFile);

}
