package com.aldavio.library.event;

import java.io.Serializable;

/**
 Serializable request asking to add the wrapped object.
 */
public class AddObjectRequest implements Serializable {
		
	/**
	 * The wrapped object must be Serializable as well, or serializing the request fails.
	 */
	private Object object;
		
	public AddObjectRequest(Object object) {
		this.object = object;
	}
			
	public Object getObject() {
		return object;
	}
		
}
