/*
 * Event that carries a status message of any type from its source; toString appends the message to
 * EventObject's text.
 */
package com.aldavio.library.event;

import java.util.EventObject;

public class StatusEvent extends EventObject {

	private Object statusMessage;

	public StatusEvent(Object source, Object statusMessage) {
		super(source);
		this.statusMessage = statusMessage;
	}

	public Object getStatusMessage() {
		return statusMessage;
	}

	public String toString() {
		return super.toString() + ", message: " + statusMessage;
	}
}
