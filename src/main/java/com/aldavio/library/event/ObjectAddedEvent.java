/*
 * EventObject whose source is the added object itself; a null object is rejected by the
 * EventObject constructor.
 */
package com.aldavio.library.event;

import java.util.EventObject;

public class ObjectAddedEvent extends EventObject {
	
	private Object object;
	
	public ObjectAddedEvent(Object object)
	{
		super(object);
		this.object = object;
	}
	
	public Object getObject()
	{
		return object;
	}
}
