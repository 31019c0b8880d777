/*
 * Stages a named process can be in, stored inside ProcessStatus and logged by ProcessStateTracker.
 */
package com.aldavio.library.util;

public enum ProcessState {
	
	START,
	INPROGRESS,
	COMPLETE;
}
