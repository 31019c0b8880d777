/*
 * Integer constants marking a property as mandatory (1) or optional (2).
 */
package com.aldavio.library.object.property;

public interface PropertyType {
	public static final int MANDATORY = 1;
	public static final int OPTIONAL = 2;	
}
