package com.aldavio.library.dataimport.services.process;

import com.indigo.utils.Log;
import com.aldavio.library.dataimport.common.util.GeneralUtilities;
import com.aldavio.library.dataimport.configuration.beans.ProcessReportBean;

import java.util.List;

/**
 * This is the default implementation of the {@see DataProcessListener } interface used for 
 * for notifying subscribed clients of events that occur during import data processing.
 */
public class DefaultImportDataProcessListener extends DataProcessListenerAdapter {
	// Import data process event listener
    // *************************************************************************************************
    //    Constants
    // *************************************************************************************************
	private final String CLASS_NAME = getClass().getSimpleName();	
	
	public DefaultImportDataProcessListener() {}
	
	/**
	 * The ID is built on each call rather than stored. CLASS_NAME comes from getClass(), so a
	 * subclass logs and builds IDs under its own name.
	 */
	public String getListenerID(){	
		return GeneralUtilities.getUniqueID(CLASS_NAME);
	}
	
	// Implement DataProcessListener interface methods
	// *************************************************************************************************
	@Override
	public void onProcessingComplete(final String message, final List<ProcessReportBean> statusReports) throws Throwable{
		// Only the message is logged. The status reports are not used here.
		Log.notice(CLASS_NAME, "onProcessingComplete", message);
	};

	@Override
	public void onProcessError(final String message, final Throwable e) throws Throwable{
		String methodName = "onProcessError";
		
		// An ImportProcessingError is logged by message alone. Any other throwable is also passed
		// to the logger, so its details go into the log.
		if(e instanceof ImportProcessingError) {
			Log.error(CLASS_NAME, methodName, "{0}: {1}", new Object[] {message, e.getMessage()});
		}else {
			Log.error(CLASS_NAME, methodName, "{0}: {1}", e, new Object[] {message, e.getMessage()});
		}
	}
}
