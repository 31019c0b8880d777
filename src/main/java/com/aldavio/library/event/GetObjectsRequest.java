package com.aldavio.library.event;

import java.io.Serializable;

/**
 Serializable request asking for all objects of the given type.
 */
public class GetObjectsRequest implements Serializable 
{
	/**
	 * The raw Class type means any type is accepted without a generic check.
	 */
	private Class objectType;
	
	public GetObjectsRequest(Class objectType) 
	{
		this.objectType = objectType;
	}
	
	public Class getObjectType()
	{
		return objectType;
	}
}
