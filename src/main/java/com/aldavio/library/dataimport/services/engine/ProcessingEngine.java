package com.aldavio.library.dataimport.services.engine;

import com.aldavio.library.dataimport.services.process.DataProcessListener;

/**
 * This interface defines the basic operations that a data processing engine
 * should provide. Client code can simple obtain an instance of
 * <code>ProcessingEngine</code> and directly use it or invoke 
 * 
 * <pre>
 *     initialize() 
 *     addDataProcessListener() / removeDataProcessListener() 
 *     execute()
 *     cleanUp()
 * </pre>
 * 
 * 
 */
public interface ProcessingEngine {

	/**
	 * Initialize the data processing engine instance.
	 * 
	 * @param profileName the profile name for which the instance was initialized
	 * @throws Throwable if any error occurs during initialization
	 */
	void initialize(String profileName) throws Throwable;

	/**
	 * Passes the UI flag to the processor, or in the multi-profile engine to each per-profile
	 * engine built so far. The static flag in DefaultImportProcessingEngine, which decides EDT use
	 * and the progress dialog, is not changed by this call.
	 */
	void setUISupported(boolean uiSupport);

	/**
	 * Register a <code>DataProcessListener</code> to intercept the progress
	 * messages broadcasted by the data processing engine.
	 * 
	 * @param dpListener the data processing listener instance
	 */
	void addDataProcessListener(DataProcessListener dpListener);

	/**
	 * Remove a <code>DataProcessListener</code> registered to intercept the
	 * progress messages broadcasted by the data processing engine.
	 * 
	 * @param dpListener the data processing listener instance
	 */
	void removeDataProcessListener(DataProcessListener dpListener);

	/**
	 * Attempt to perform any cleanup needed (for e.g. close the input streams, if
	 * any). Typically this should be invoked at the end of all import processing
	 * activitiy.
	 */
	void cleanUp();

	/**
	 * Execute the data processing activity contained in this processing engine
	 * instance.
	 */
	void execute();

}
