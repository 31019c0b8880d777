/*
 * Finds the data files for an import and supplies a row validator that lets every row through.
 * init reads the data source type, import directory, file prefix and file suffix from the profile.
 * getDataFilesToUpload then either returns the one file chosen through
 * updateSelectedFileDirectory, or lists the import directory through a name filter and sorts the
 * matches oldest first. init must run before any listing, since both the filter and the directory
 * come from the fields it sets.
 */
package com.aldavio.library.dataimport.services.beans;

import com.indigo.utils.Log;
import com.indigo.utils.properties.PropertyFile;
import com.aldavio.library.dataimport.common.util.StringMethods;
import com.aldavio.library.dataimport.configuration.beans.ColumnDescriptor;
import com.aldavio.library.dataimport.configuration.beans.IRowData;
import com.aldavio.library.dataimport.configuration.beans.datacollectors.DataSourceType;
import com.aldavio.library.dataimport.configuration.configdata.AbstractDataImportConfig;
import com.aldavio.library.dataimport.services.process.ImportProcessingError;
import com.aldavio.library.util.StringUtils;
import com.aldavio.utils.AldavioAnnotation;

import java.io.File;
import java.io.FilenameFilter;
import java.io.Serializable;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;

@AldavioAnnotation(
        version = "20150918_1730_01",
        description = "The default data import validator for all application build onto this framework.",
        nameToDisplay = "Default Validator")
public class DefaultImportDataSourceValidator implements ImportDataSourceValidator {

    protected final String CLASS_NAME = this.getClass().getSimpleName();
    protected DataSourceType dataSourceType;
    protected String uploadFolder;
    protected String filePrefix;
    protected String fileSuffix;
    protected File selectedFile = null;

    @Override
    public void init(AbstractDataImportConfig importOptions)
            throws Throwable {
        String caller = MessageFormat.format("{0}$init", CLASS_NAME);
        String type = importOptions.getProfileType();
        // An unrecognized profile type yields null here and ends initialization with a Throwable
        // before any other field is set.
        this.dataSourceType = DataSourceType.fromName(type);
        if (this.dataSourceType == null) {
            throw new Throwable(MessageFormat.format("Unknown Data Source type: {0}", type));
        }
        Map<String, Serializable> properties = importOptions.getDataSourceProperties();
        String propertyID = "ImportDirectory";
        // The backup directory from the shared property file is passed as the default for a
        // missing ImportDirectory, while the prefix and suffix get null defaults.
        this.uploadFolder = StringMethods.getStringProperty(properties, propertyID,
                PropertyFile.getInstance().getBackupDir(), caller);
        propertyID = "FilePrefix";
        this.filePrefix = StringMethods.getStringProperty(properties, propertyID, null, caller);
        propertyID = "FileSuffix";
        this.fileSuffix = StringMethods.getStringProperty(properties, propertyID, null, caller);
    }

    @Override
    public List<File> getDataFilesToUpload() throws Throwable {
        String method = "getPositionFilesToUpload";
        List<File> selectedFiles = new ArrayList<File>();
        // Once a file has been chosen through updateSelectedFileDirectory, it is returned alone,
        // and the directory is neither checked nor listed.
        if (selectedFile != null) {
            selectedFiles.add(selectedFile);
        }
        else {
            File uploadDirectory = new File(uploadFolder);
            if (!uploadDirectory.exists() || !uploadDirectory.isDirectory()) {
                String message = MessageFormat.format("Upload file directory {0} does not exist.", uploadFolder);
                Log.warning(CLASS_NAME, method, message);
                throw new ImportProcessingError(message);
            }
            File[] files = uploadDirectory.listFiles(new FilenameFilter() {
                @Override
                public boolean accept(File dir, String name) {
                    // Both parts apply only when prefix and suffix are non-empty: with prefix pos
                    // and suffix .csv, pos_1.csv passes and pos_1.txt fails. Otherwise only the
                    // prefix counts, and a null prefix accepts every name, so a suffix set without
                    // a prefix is not applied.
                    if (StringUtils.notNullOrEmpty(filePrefix) && StringUtils.notNullOrEmpty(fileSuffix)) {
                        return (name.startsWith(filePrefix) && name.endsWith(fileSuffix));
                    }
                    return filePrefix == null || name.startsWith(filePrefix);
                }
            });

            // listFiles returns null when the directory cannot be read, which leaves the result
            // empty.
            if (files != null && files.length > 0) {
                for (File file : files) {
                    selectedFiles.add(file);
                }
            }
            // sort selectedFiles so the files with older modification date come first
            if (selectedFiles.size() > 0) {
                sortFilesToImport(selectedFiles);
            }
        }
        return selectedFiles;
    }

    @Override
    public void updateSelectedFileDirectory(File selectedFile) {
        // Keeps the upload folder in line with the chosen file; getParent returns null for a bare
        // file name with no directory part.
        this.uploadFolder = selectedFile.getParent();
        this.selectedFile = selectedFile;
    }

    @Override
    public String validateCollectedDataRow(IRowData<?> rowData, List<ColumnDescriptor> columnDescriptors,
            AbstractDataImportConfig importOptions) {
        // A null result marks the row as valid, so this default accepts every row; a subclass can
        // override it to reject rows.
        return null;
    }

    protected void sortFilesToImport(List<File> selectedFiles) {
        // Sorts ascending by last-modified milliseconds. Collections.sort is stable, so files with
        // equal times keep their listing order, and a file whose time cannot be read reports 0 and
        // sorts first.
        Collections.sort(selectedFiles, new Comparator<File>() {

            @Override
            public int compare(File o1, File o2) {
                Date modifyDate1 = new Date(o1.lastModified());
                Date modifyDate2 = new Date(o2.lastModified());
                return modifyDate1.compareTo(modifyDate2);
            }
        });

    }

}
