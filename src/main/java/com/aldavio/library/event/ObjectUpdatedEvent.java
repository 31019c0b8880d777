package com.aldavio.library.event;

import java.util.EventObject;

/**
 * Event describing changes made to an object, with the object key as source.
 */
public class ObjectUpdatedEvent extends EventObject {
	
	private Class objectType;
	private Object objectKey;
	private Object changes;
	
	public ObjectUpdatedEvent(Class objectType, Object objectKey, Object changes)
	{
		// The key becomes the source, so a null key makes EventObject throw
		// IllegalArgumentException. changes is untyped and passed through as given.
		super(objectKey);
		this.objectType = objectType;
		this.objectKey = objectKey;
		this.changes = changes;
	}
	
	public Class getObjectType()
	{
		return objectType;
	}
	
	public Object getObjectKey() {
		return objectKey;
	}
	
	public Object getChanges()
	{
		return changes;
	}
}
