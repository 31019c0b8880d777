/*
 * Reads and writes one property's value on a target object passed in each call.
 */
package com.aldavio.library.object.property;

public interface PropertyAccess {
	public Object getValue(Object obj);
	public void setValue(Object obj, Object value);
}
