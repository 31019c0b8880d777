/*
 * Computes a key for any object the caller supplies, kept outside that object.
 */
package com.aldavio.library.object;

public interface ObjectKeyProvider {
	public Object getKey(Object obj);
}
