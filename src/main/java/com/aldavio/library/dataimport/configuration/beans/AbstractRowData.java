package com.aldavio.library.dataimport.configuration.beans;

import com.indigo.utils.Log;
import com.aldavio.library.dataimport.configuration.configdata.valuemapping.MappingFunction;

import java.text.MessageFormat;

/**
 * Base implementation of the IRowData interface which provides basic functionality for all rows of data in the generic
 * data import framework.
 * 
 * @param <T>
 *            the type of data
 */
public abstract class AbstractRowData<T> implements IRowData<T>
{

	/**
	 * The Name of the implementing class; used to report the caller.
	 */
	protected final String CLASS_NAME;

	/**
	 * The index of the row.
	 */
	protected int rowIndex;

	/**
	 * Constructor.
	 */
	protected AbstractRowData()
	{
		CLASS_NAME = this.getClass().getSimpleName();
	}

	/**
	 * Initializes the row index.
	 * 
	 * @param rowIndex
	 *            the row index.
	 */
	protected AbstractRowData(int rowIndex)
	{
		// this() runs first so that CLASS_NAME is set before the index is stored.
		this();
		this.rowIndex = rowIndex;
	}

	@Override
	public final int getRowIndex()
	{
		return rowIndex;
	}

	@Override
	public final void setRowIndex(int rowIndex)
	{
		this.rowIndex = rowIndex;
	}

	/**
	 * Invokes the translateValue() method of the given Value Mapping Function.
	 * 
	 * @param mappingFunction
	 *            the IValueMappingFunction.
	 * @param sourceColumnName
	 *            the column name
	 * @param targetFieldName
	 *            the name of the field
	 * @param value
	 *            the field's value
	 * @param method
	 *            the method name to be used in case of error
	 * 
	 * @return the result of calling translateValue(); if there was an error, a warning is logged and <code>null</code>
	 *         is returned. If the given mappingFunction is <code>null</code>, the value is returned.
	 */
	protected String translateValue(MappingFunction mappingFunction, String sourceColumnName, String targetFieldName,
			String value, String method)
	{
		if (mappingFunction == null)
		{
			// With no mapping function, the value passes through unchanged.
			return value;
		}

		String translatedValue = null;
		try
		{
			translatedValue = mappingFunction.translateValue(sourceColumnName, targetFieldName, value);
		}
		catch (Throwable t)
		{
			String message = MessageFormat.format(
					"Problem translating the Source value {0} of the column {1} to a new value. The Target column {2} will remain the same. Error message: {3}",
					value, sourceColumnName, targetFieldName, t.getMessage());
			// A failure is logged as a warning rather than rethrown, and null is returned in place
			// of a translated value.
			Log.warning(CLASS_NAME, method, message);
		}

		return translatedValue;
	}

	@Override
	public final boolean equals(Object obj)
	{
		// equals is final; subclasses define equality by implementing isEqualTo.
		return this.isEqualTo(obj);
	}

	/**
	 * @param obj
	 *            the object to compare
	 * 
	 * @return <code>true</code> if both objects are equal, <code>false</code> if otherwise.
	 */
	protected abstract boolean isEqualTo(Object obj);
}
