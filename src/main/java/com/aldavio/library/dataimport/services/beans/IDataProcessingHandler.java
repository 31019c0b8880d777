package com.aldavio.library.dataimport.services.beans;

import com.aldavio.library.dataimport.configuration.beans.ProcessReportBean;
import com.aldavio.library.dataimport.configuration.configdata.AbstractDataImportConfig;

import java.util.List;

/**
 * A Data Processing handler is the entry point for managing an import process. It handles such startup details as confirming parameters,
 * creating a processing status, and then calls the appropriate import data services. After processing it must ensure the
 * output details are made available.
 * <p>
 */
public interface IDataProcessingHandler {

    /**
     * Declared to throw Throwable, so callers must catch Throwable, not just Exception, to handle
     * every failure.
     */
    public void initialize(String profileName, String dataSourceName, AbstractDataImportConfig importDataProfile, boolean clearProfileData)
            throws Throwable;

    /**
     * Derived class can perform processing before the upload, such as updating audit fields.
     * 
     * @throws Throwable
     */
    public void handlePreUpload() throws Throwable;

    /**
     * After import is complete you handle specific post-processing activity. Derived class can handle status updates, error handling, etc.
     * 
     * @param processReports
     * 
     * @throws Throwable
     */
    public void handlePostUpload(List<ProcessReportBean> processReports) throws Throwable;

    /**
     * This can throw too, so a caller handling one failure here must be ready for a second.
     */
    public void handleError(String errorMessage, Throwable cause) throws Throwable;

    /**
     * Declares no checked exceptions, unlike the other methods, so implementations must deal with
     * their own cleanup failures.
     */
    public void cleanUp();

}
