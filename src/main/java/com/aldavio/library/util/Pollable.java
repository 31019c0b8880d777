package com.aldavio.library.util;

/**
 * 
 * This Interface has 3 methods to Initialize,poll, cleanup which are used by Poller.
 * 
 * Poller class implements Polling of using Timer and calls the methods defined in this Interface.
 *
 */
public interface Pollable {

	/**
	 * Method which will be called once at the beginning of Polling Implemented Methods must throw an Exception when the Initialization was
	 * failed.
	 * 
	 * @throws Exception
	 */
	public void init() throws Exception;

	/**
	 * Method Which will be called at certain Interval defined by the Frequency. If some Object is found ( Retrieved ) while connecting or
	 * reading some resource then the same must be returned else null.<br/>
	 * @throws Exception in case Polling failed
	 */
	public Object poll() throws Exception;

	/**
	 * In case Polling fails or Successful this Method will be called. This Method can be used for closing a Connection or
	 * releasing acquired Resources.
	 */
	public void cleanup() throws Exception;
}
