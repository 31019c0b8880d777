/*
 * Describes one named property: its name, value class and the PropertyAccess used to read or write
 * it. The first two constructors build a PropertyReflectionAccess and take the class from its
 * getter's return type; the third takes class and access as given. Equality and hashing use only
 * the name, case-sensitively.
 */
package com.aldavio.library.object.property;

import com.aldavio.library.util.Util;

public class Property {
	private String propertyName;
	private Class propertyClass;
	private PropertyAccess propertyAccess;
	
	public Property(String propertyName, Class propertyOwnerClass) {
		// The getter is resolved here, so an owner class without a matching public getter fails at
		// construction.
		PropertyReflectionAccess access = new PropertyReflectionAccess(propertyName, propertyOwnerClass);
		init(propertyName, access.getPropertyType(), access);
	}

	/**
	 * The writable flag goes to the access object, which finds the setter only on the first
	 * setValue call.
	 */
	public Property(String propertyName, Class propertyOwnerClass, boolean writable) {
		PropertyReflectionAccess access = new PropertyReflectionAccess(propertyName, propertyOwnerClass, writable);
		init(propertyName, access.getPropertyType(), access);
	}
	
	public Property(String propertyName, Class propertyClass, PropertyAccess propertyAccess) {
		init(propertyName, propertyClass, propertyAccess);
	}
	
	public String getPropertyName() {
		return propertyName;
	}
	
	public Class getPropertyClass() {
		return propertyClass;
	}
	
	public PropertyAccess getPropertyAccess() {
		return propertyAccess;
	}

	@Override
	public int hashCode() {
		// Matches equals(): two properties with the same name but different classes are equal.
		return propertyName.hashCode();
	}
	
	@Override
	public boolean equals(Object o) {
		if (o instanceof Property) {
			Property other = (Property)o;
			return propertyName.equals(other.propertyName);
		}
		else {
			return false;
		}
	}
	
	private void init(String propertyName, Class propertyClass, PropertyAccess propertyAccess) {
		// Each argument passes through Util.assertNotNull before any field is assigned.
		Util.assertNotNull(propertyName);
		Util.assertNotNull(propertyClass);
		Util.assertNotNull(propertyAccess);
		this.propertyName = propertyName;
		this.propertyClass = propertyClass;
		this.propertyAccess = propertyAccess;
	}
}
