/*
 * Contract for objects that describe their named properties through a PropertyMap.
 */
package com.aldavio.library.object;

import com.aldavio.library.object.property.PropertyMap;

public interface PropertiedObject {
	public PropertyMap getPropertyMap();
}
