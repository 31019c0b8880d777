/*
 * PropertyAccess built on reflection. The constructor finds the public getter "get" + name with no
 * parameters, and its return type becomes the property type. The setter is found on the first
 * setValue and cached. The name is used exactly as given, so "Price" needs getPrice and "price"
 * needs getprice. Every reflection error is wrapped in a RuntimeException.
 */
package com.aldavio.library.object.property;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class PropertyReflectionAccess implements PropertyAccess {
	private static final Object[] NO_ARGS = new Object[0];

	private String propertyName;
	private Class ownerClass;
	private boolean writable;
	private Method gettorMethod;
	private Method settorMethod;
	
	public PropertyReflectionAccess(String propertyName, Class ownerClass) {
		this(propertyName, ownerClass, false);
	}
	
	public PropertyReflectionAccess(String propertyName, Class ownerClass, boolean writable) {
		this.propertyName = propertyName;
		this.ownerClass = ownerClass;
		this.writable = writable;
		// Resolved eagerly; a missing getter throws a RuntimeException that wraps
		// NoSuchMethodException.
		gettorMethod = getGettorMethod(propertyName, ownerClass);
	}
	
	@Override
	public Object getValue(Object obj) {
		try {
			return gettorMethod.invoke(obj, NO_ARGS);
		} 
		catch (IllegalArgumentException e) {
			throw new RuntimeException(e);
		} 
		catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		} 
		catch (InvocationTargetException e) {
			throw new RuntimeException(e);
		}
	}
	
	@Override
	public void setValue(Object obj, Object value) {
		// Only instances built with writable true may set values.
		if (!writable) {
			throw new RuntimeException("Property " + propertyName + " of " + ownerClass + " is not writable");
		}
		
		// Searched once and reused on later calls.
		if (settorMethod == null) {
			settorMethod = getSettorMethod(propertyName, gettorMethod.getReturnType(), ownerClass); 
		}
		
		try {
			// A value of the wrong type makes invoke throw IllegalArgumentException, which is
			// wrapped like the others.
			settorMethod.invoke(obj, value);
		} 
		catch (IllegalArgumentException e) {
			throw new RuntimeException(e);
		} 
		catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		} 
		catch (InvocationTargetException e) {
			throw new RuntimeException(e);
		}
	}
	
	public Class getPropertyType() {
		return gettorMethod.getReturnType();
	}

	private static Method getGettorMethod(String propertyName, Class type) {
		try {
			return type.getMethod(getGettorMethodName(propertyName));
		}
		catch (SecurityException e) {
			throw new RuntimeException(e);
		}
		catch (NoSuchMethodException e) {
			throw new RuntimeException(e);
		}
	}
	
	private static Method getSettorMethod(String propertyName, Class propertyType, Class ownerClass) {
		String settorMethodName = getSettorMethodName(propertyName);
		Class currentClass = ownerClass;
		// Walks declared methods from the owner class up through its superclasses, so an inherited
		// or non-public setter can be found.
		while (currentClass != null) {
			Method[] methods = currentClass.getDeclaredMethods();
			for (int i = 0; i < methods.length; i++) {
				Method method = methods[i];
				if (method.getName().equals(settorMethodName)) {
					if (method.getParameterTypes().length == 1) {
						// The types must match exactly: a getter returning int needs set…(int),
						// not set…(Integer).
						if (method.getParameterTypes()[0].equals(propertyType)) {
							// Allows calling setters that are private or otherwise not public.
							method.setAccessible(true);
							return method;
						}
					}
				}
			}
			currentClass = currentClass.getSuperclass();
		}				
		// Reached when no class in the chain has a one-argument setter of the right name and type.
		throw new RuntimeException("No settor for property \"" + propertyName + "\" of " + ownerClass);
	}
	
	private static String getGettorMethodName(String propertyName) {
		return "get" + propertyName;
	}
	
	private static String getSettorMethodName(String propertyName) {
		return "set" + propertyName;
	}
}
