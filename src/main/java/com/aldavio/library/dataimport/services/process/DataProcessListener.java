package com.aldavio.library.dataimport.services.process;

import com.aldavio.library.dataimport.configuration.beans.ProcessReportBean;

import java.util.List;

/**
 * This interface defines the data import processing event listener. To support data import processing
 * event updates, implement the methods defined in this interface and register these methods as event 
 * listeners to be notified at various stages of data import processing such as an error, warning, processing 
 * completion and other updates occur.
 */
public interface DataProcessListener {
	
	String getListenerID();
	
	/**
	 * Every callback may throw any Throwable, so code that notifies listeners has to handle a
	 * failure from each one.
	 */
	void onProcessUpdate(final String updateMessage) throws Throwable;

	void onProcessWarning(final String warningMessage) throws Throwable;

	void onProcessError(final String errorMessage, final Throwable e) throws Throwable;

	void onProcessingComplete(final String message, final List<ProcessReportBean> statusReports) throws Throwable;
}
