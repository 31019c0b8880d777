/*
 * EventObject describing a removal by type and key, using the removed object's Class as the event
 * source, so the type must not be null.
 */
package com.aldavio.library.event;

import java.util.EventObject;

public class ObjectRemovedEvent extends EventObject {
	
	private Class<?> objectType;
	private Object objectKey;
	
	public ObjectRemovedEvent(Class<?> objectType, Object objectKey)
	{
		super(objectType);
		this.objectType = objectType;
		this.objectKey = objectKey;
	}
	
	public Class<?> getObjectType()
	{
		return objectType;
	}
	
	public Object getObjectKey() {
		return objectKey;
	}
}
