/*
 * Contract for objects that expose their own key as an Object.
 */
package com.aldavio.library.object;

public interface KeyedObject {
	public Object getKey();
}
