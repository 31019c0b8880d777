package com.aldavio.library.conditions.beans;

/**
 * Interface for obtaining the field value of an object using the
 * field Name provided.
 *
 */
public interface IFieldAccessor {

	/**
	 * Get the field value from the object
	 *
	 * @param fieldName Name of field
	 * @param object Object to get field value from
	 * @return Field value (could be null)
	 */
	Object getValue(final String fieldName, final Object object);
}
