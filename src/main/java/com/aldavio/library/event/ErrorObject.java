/*
 * Serializable pair of an object and a Throwable; toString renders them as "object, caused by
 * throwable", showing null for a missing part.
 */
package com.aldavio.library.event;

import java.io.Serializable;

public class ErrorObject implements Serializable {
	
	private Object object;
	private Throwable throwable;
	
	public ErrorObject(Object object, Throwable throwable) {
		this.object = object;
		this.throwable = throwable;
	}
	
	public Object getObject() {
		return object;
	}
	public Throwable getThrowable() {
		return throwable;
	}
	
	public String toString() {
		return object + ", caused by " + throwable;
	}
}
