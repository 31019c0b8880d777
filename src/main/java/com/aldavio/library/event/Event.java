package com.aldavio.library.event;

import java.util.EventObject;

/**
 * An event for the EventManager, which passes it to the handlers registered under its id.
 */
public class Event extends EventObject {

	private String id;

	public Event(Object source, String id) {
		super(source);
		this.id = id;
	}

	public String getId() {
		return id;
	}

	public String toString() {
		return super.toString() + ", id: " + id;
	}
}
