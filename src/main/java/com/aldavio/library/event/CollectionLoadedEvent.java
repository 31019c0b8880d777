/*
 * Serializable event carrying only a Class, the type whose collection was loaded.
 */
package com.aldavio.library.event;

import java.io.Serializable;

public class CollectionLoadedEvent implements Serializable {
	
	private Class<?> type;
	
	public CollectionLoadedEvent(Class<?> type) {
		this.type = type;
	}
	
	public Class<?> getType() {
		return type;
	}
}
