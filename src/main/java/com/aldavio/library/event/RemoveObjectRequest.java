package com.aldavio.library.event;

import java.io.Serializable;

/**
 Serializable request asking to remove the object with the given type and key.
 */
public class RemoveObjectRequest implements Serializable {
	
	/**
	 * The key must be Serializable for this request to serialize. Class instances always are.
	 */
	private Class objectType;
	private Object objectKey;
	
	public RemoveObjectRequest(Class objectType, Object objectKey) {
		this.objectType = objectType;
		this.objectKey = objectKey;
	}
	
	public Object getObjectKey() {
		return objectKey;
	}
	public Class getObjectType() {
		return objectType;
	}
}
