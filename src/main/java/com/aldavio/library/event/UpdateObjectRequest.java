package com.aldavio.library.event;

import java.io.Serializable;

/**
 Serializable request asking to apply changes to the object with the given type and key.
 */
public class UpdateObjectRequest implements Serializable {
	
	private Class objectType;
	private Object objectKey;
	/**
	 * The key and changes must both be Serializable, or writing this request fails. Their content
	 * is not checked here.
	 */
	private Object changes;
	
	public UpdateObjectRequest(Class objectType, Object objectKey, Object changes) {
		this.objectType = objectType;
		this.objectKey = objectKey;
		this.changes = changes;
	}
	
	public Class getObjectType() {
		return objectType;
	}
	
	public Object getObjectKey() {
		return objectKey;
	}
	
	public Object getChanges() {
		return changes;
	}
}
