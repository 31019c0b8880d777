/*
 * Base for read-only PropertyAccess implementations; setValue always throws
 * UnsupportedOperationException.
 */
package com.aldavio.library.object.property;

public abstract class ReadOnlyPropertyAccess implements PropertyAccess {
	@Override
	public void setValue(Object obj, Object value) {
		throw new UnsupportedOperationException();
	}
}
