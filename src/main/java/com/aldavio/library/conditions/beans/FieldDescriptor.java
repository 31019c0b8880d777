package com.aldavio.library.conditions.beans;

import java.util.List;

/**
 * Contains the name and type of a data object field
 */
public class FieldDescriptor implements Comparable<FieldDescriptor> {

	private String fieldName;
	private Class<?> type;
	private List<Object> possibleValues;

	/**
	 * Constructor
	 *
	 * @param fieldName
	 * @param type
	 */
	public FieldDescriptor(final String fieldName, final Class<?> type) {
		this(fieldName, type, null);
	}

	/**
	 * Constructor
	 *
	 * @param fieldName
	 * @param type
	 * @param possibleValues
	 */
	public FieldDescriptor(final String fieldName, final Class<?> type, final List<Object> possibleValues) {
		this.fieldName = fieldName;
		this.type = type;

		// Stored without a copy; null means no list of allowed values is known.
		this.possibleValues = possibleValues;
	}

	/**
	 * Get the field name
	 *
	 * @return String
	 */
	public String getFieldName() {
		return fieldName;
	}

	/**
	 * Get the field type
	 *
	 * @return Type, Java Class
	 */
	public Class<?> getType() {
		return type;
	}

	/**
	 * Retrieve a list of allowable values for this field
	 *
	 * @return a list of allowable values, or null if no such list is known.
	 * Clients should be careful to check for null
	 */
	public List<Object> getPossibleValues() {
		return possibleValues;
	}

	/**
	 * {@inheritDoc} 
	 */
	@Override
	public int compareTo(final FieldDescriptor o) {
		// Orders by field name only and throws on a null name. Because equals is not overridden, a
		// TreeSet keeps only one of two descriptors that share a name but differ in type.
		return fieldName.compareTo(o.getFieldName());
	}

	/**
	 * {@inheritDoc} 
	 */
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("Field Name (").append(fieldName).append(") ");
		builder.append("Type (").append(type).append(")");
		return builder.toString();
	}
}
