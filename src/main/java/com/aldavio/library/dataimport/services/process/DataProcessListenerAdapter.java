package com.aldavio.library.dataimport.services.process;

import com.aldavio.library.dataimport.configuration.beans.ProcessReportBean;

import java.util.List;

/**
 * Abstract adapter for the event listener class {@see DataProcessListener} that is 
 * intended as a base for providing custom implementation of the adapter class by 
 * minimizing the amount of code required by the subclass implementation.
 */
public abstract class DataProcessListenerAdapter implements DataProcessListener{
	
	/**
	 * All four callbacks do nothing. getListenerID stays abstract, so a subclass must at least
	 * supply an ID and override only the events it needs.
	 */
	public void onProcessUpdate(final String updateMessage) throws Throwable {}

	public void onProcessWarning(final String warningMessage) throws Throwable  {}

	public void onProcessError(final String errorMessage, final Throwable e) throws Throwable  {}

	public void onProcessingComplete(final String message, final List<ProcessReportBean> statusReports) throws Throwable  {}
	
}
