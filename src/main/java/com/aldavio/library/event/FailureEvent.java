/*
 * EventObject for a failure that wraps its message and exception in a new ErrorObject; the
 * two-argument constructor reuses a given ErrorObject instead.
 */
package com.aldavio.library.event;

import java.util.EventObject;

public class FailureEvent extends EventObject {
	
	private ErrorObject errorObject;
	
	public FailureEvent(Object source, Object failureMessage, Throwable exception) {
		super(source);
		errorObject = new ErrorObject(failureMessage, exception);
	}
	
	public FailureEvent(Object source, ErrorObject errorObject) {
		super(source);
		this.errorObject = errorObject;
	}
	
	/**
	 * Declared as Object though the field holds an ErrorObject or null, so callers must cast to
	 * reach its getters.
	 */
	public Object getErrorObject() {
		return errorObject;
	}
	
	public Object getFailureMessage() {
		return errorObject.getObject();
	}
	
	public Throwable getThrowable() {
		return errorObject.getThrowable();
	}
	
	public String toString() {
		return super.toString() + ", reason: " + errorObject;
	}
}
