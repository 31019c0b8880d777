/*
 * Declares the contract for a data import run, typed by the collection class it builds, so an
 * implementation's createImportDataCollection returns that concrete type. It groups setup through
 * initialize and the configuration getters, and listener registration with broadcast methods for
 * completion, errors and stopping progress. It also covers row validation, collection processing,
 * and a final execute and cleanUp pair.
 */
package com.aldavio.library.dataimport.services.process;

import com.aldavio.library.dataimport.configuration.beans.ColumnDescriptor;
import com.aldavio.library.dataimport.configuration.beans.IRowData;
import com.aldavio.library.dataimport.configuration.beans.ImportSourceData;
import com.aldavio.library.dataimport.configuration.beans.ProcessReportBean;
import com.aldavio.library.dataimport.configuration.configdata.AbstractDataImportConfig;
import com.aldavio.library.dataimport.datatable.columnproviders.AbstractTargetColumnProvider;
import com.aldavio.library.dataimport.services.beans.IDataProcessingHandler;
import com.aldavio.library.dataimport.services.beans.ImportDataCollection;
import com.aldavio.library.dataimport.services.beans.ImportDataSourceValidator;

import java.util.List;

/**
 * Classes implementing this interface provide a processor for executing all data import  
 * processing functions.
 * 
 */
public interface DataImportProcessor<T extends ImportDataCollection> {
	
	String getDataImportAppID();

	String initialize(final String eventSource) throws Throwable;
	
	/**
	 * Overload that receives the configuration directly; the other overload takes only the event
	 * source, and both return a String and may throw any Throwable.
	 */
	String initialize(final String eventSource, final AbstractDataImportConfig dataImportOptions) throws Throwable;
	
	AbstractDataImportConfig getDataImportOptions();
	
	IDataProcessingHandler getCustomUploadHandler();
	
	boolean isFileAvailabilityMandatory();

	boolean prepareDataSource();
		
	String getApplicationDescription();
	
	void addDataProcessListener(DataProcessListener dataProcessListener);
	
	void removeDataProcessListener(DataProcessListener dataProcessListener);

	public AbstractTargetColumnProvider getColumnProvider();

	void broadcastCompleteMessage(final String eventSource, final String message);
		
	void broadcastErrorMessage(final String eventSource, final String message, final Throwable e);
	
	void stopProgressMessage(final String eventSource, final String message);

	List<ProcessReportBean> getStatusReports();

	void setUISupported(final boolean UISupported);

	void setDataImportViewerUsed(boolean dataImportViewerUsed);
	
	/**
	 * Builds the typed collection from the configuration, source data, column descriptors, column
	 * provider, validator and instance ID; the result is of type T, while processDataCollection
	 * accepts any ImportDataCollection.
	 */
	T createImportDataCollection(final AbstractDataImportConfig dataImportOptions, 
								final ImportSourceData sourceData, final List<ColumnDescriptor> columns, 
								final AbstractTargetColumnProvider columnProvider,
								final ImportDataSourceValidator dataSourceValidator, 
								final String appInstanceID);
		
	boolean applyDefaultValidation(final IRowData<?> importRowData, ProcessReportBean rowReport) throws Throwable;
	
	void processDataCollection(final ImportDataCollection importDataCollection, final ProcessReportBean statusReport) throws Throwable;
	
	ProcessMessages getProcessMessages();

	/**
	 * ImportProcessingError is listed alongside Throwable, which already covers it, so catching
	 * Throwable handles both.
	 */
	void execute() throws ImportProcessingError, Throwable;
	
	void cleanUp();
}
