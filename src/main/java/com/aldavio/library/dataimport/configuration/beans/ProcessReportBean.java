package com.aldavio.library.dataimport.configuration.beans;

import com.aldavio.library.dataimport.services.process.ImportProcessingError;

import java.util.ArrayList;
import java.util.List;

/**
 * this data holder serves to collect any number of  error/warning information from any part of the system, 
 * and produce a comprehensive report in the end.
 *
 */
public class ProcessReportBean {
	
	/**
	 * Data source sequences start at 1.
	 */
	public static final int INITIAL_DATA_SOURCE_SEQUENCE = 1;

	private String					propertyName		= "";
	private List<String>		warningsList		= new ArrayList<String>();
	private List<String>		errorsList			= new ArrayList<String>();
	private List<Throwable>	exceptionList		= new ArrayList<Throwable>();
	private List<String>		additionalInfoList = new ArrayList<String>();

	private int							initialRecordCount = 0;
	private int							failedRecordCount = 0;
	private int							dataSourceIndex = INITIAL_DATA_SOURCE_SEQUENCE;

	public ProcessReportBean(String propertyName) {
		this(propertyName, INITIAL_DATA_SOURCE_SEQUENCE);
	}

	public ProcessReportBean(String propertyName, int dataSourceSequence) {
		this.propertyName = propertyName;
		this.dataSourceIndex = dataSourceSequence;
	}
	
	public int getDataSourceIndex() {
		return dataSourceIndex;
	}
	
	public int getFailureScore() {
		// 2 when any error or exception exists, 1 for only warnings or failed records, 0
		// otherwise.
		int score = 0;
		
		if (hasErrors()) {
			score = 2;
		}
		else if (hasWarnings() || failedRecordCount > 0) {
			score = 1;
		}
		return score;
	}
	
	/**
	 * 
	 * @return commented data from the import process that may or may not be included in a report.
	 */
	public List<String> getAdditionalInfoList() {
		return additionalInfoList;
	}
	
	/**
	 * 
	 * Specialized information that some report consumer might be interested in.
	 * 
	 * @param infoLine
	 */
	public void addAdditionalReportInfo(String infoLine) { 
		additionalInfoList.add(infoLine);
	}
	
	/**
	 * 
	 * @param count sets the count of records that were rejected due to missing data.
	 */
	public void setFailedRecordCount(int count) {
		failedRecordCount = count;
	}

	/**
	 * @return count of records that were rejected due to incomplete data
	 */
	public int getFailedRecordCount() {
		return failedRecordCount;
	}
	
	/**
	 * set the original data count before processing was applied.
	 * 
	 * @param count
	 */
	public void setInitialRecordCount(int count) {
		initialRecordCount = count;
	}
	
	
	/**
	 * 
	 * @return record count of rows as supplied by the external data source.
	 */
	public int getInitialRecordCount() {
		return initialRecordCount;
	}

	/**
	 * This is a convenience field for client code to set if it needs to. 
	 * @return name of property that was processed
	 */
	public String getPropertyName() {
		return propertyName;
	}
	
	/**
	 * add warning that is not considered real failure related to processing
	 * @param warning
	 */
	public void addWarning(String warning) {
		warningsList.add(warning);
	}
	
	/**
	 * 
	 * @return list of only warnings, no thrown exceptions are returned
	 */
	public List<String> getWarnings() {
		// The live list is returned; adding to it changes hasWarnings and the failure score.
		return warningsList;
	}
	
	/**
	 * 
	 * @return list of errors reported by import process
	 */
	public List<String> getErrors() {
		return errorsList;
	}
	
	/**
	 * 
	 * @return list of exceptions that were encountered within the import process. 
	 */
	public List<Throwable> getExceptions() {
		return exceptionList;
	}
	
	/**
	 * 
	 * adds an error message about some condition that cannot be determined by a StackTrace.
	 * 
	 * @param error
	 */
	public void addError(String error) {
		errorsList.add(error);
	}
	
	/**
	 * 
	 * specifies that a thrown exception was thrown in the import process.
	 * 
	 * @param throwable
	 */
	public void addError(Throwable throwable) {
		// ImportProcessingError is kept only as its message in the error list, so it appears in
		// toString and getErrors, not getExceptions. A null throwable goes to the exception list
		// and counts as an error.
		if (throwable instanceof ImportProcessingError) {
			addError(throwable.getMessage());
		} else {
			exceptionList.add(throwable);
		}
	}
	
	/**
	 * 
	 * Convenience method which adds the list of errors to the processing report
	 * 
	 * @param errors
	 */
	public void addErrors(List<String> errors) {
		// A null list throws NullPointerException.
		errorsList.addAll(errors);
	}

	/**
	 * 
	 * a quick check to determine if this bean has anything of interest to someone so they can decide to print or not print 
	 * 
	 * @return true if the processing report doesn't have any errors or warnings (or exceptions).
	 */
	public boolean isClear() {
		// Failed records and additional info are ignored, so a clear report can still have a
		// failure score of 1.
		return errorsList.isEmpty() && warningsList.isEmpty() && exceptionList.isEmpty();
	}
	
	/**
	 * 
	 * @return true if the gathered list of errors or the list of exceptions is not empty.
	 */
	public boolean hasErrors() {
		return (errorsList.size() > 0) || (exceptionList.size() > 0);
	}
	
	/**
	 * 
	 * @return true if the list of warnings is not empty.
	 */
	public boolean hasWarnings() {
		return warningsList.size() > 0;
	}

	/**
	 * convenience method for printing out errors/warnings
	 */
	public String toString() {
		
		// Exceptions aren't printed: with only exceptions the result is "Errors: []", with errors
		// [a] and warnings [w] it is "Errors: [a]; Warnings: [w]", and it is empty when nothing is
		// recorded.
		StringBuilder builder = new StringBuilder();
		
		if (hasErrors()) {
			
			builder.append("Errors: ");
			builder.append(errorsList);
			
			if (hasWarnings()) {
				builder.append("; ");
			}
			
		}
		
		if (hasWarnings()) {
			builder.append("Warnings: ");
			builder.append(warningsList);
		}		
		
		return builder.toString();
	}

	
}
