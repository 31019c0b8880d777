/*
 * Event that carries the result of a finished operation, of any type; toString appends that
 * result.
 */
package com.aldavio.library.event;

import java.util.EventObject;

public class SuccessEvent extends EventObject {

	private Object result;

	public SuccessEvent(Object source, Object result) {
		super(source);
		this.result = result;
	}

	public Object getResult() {
		return result;
	}

	public String toString() {
		return super.toString() + ", result: " + result;
	}
}
