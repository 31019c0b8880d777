package com.aldavio.library.dataimport.configuration.beans;

import java.io.Serializable;

/**
 * Simple interface that provides value validation and conversion capabilities.
 * 
 *
 */
public interface IColumnDataValidator extends Serializable {

	/**
	 * Returns null when the datum is accepted, or a user-facing message saying why it was
	 * rejected; DefaultColumnDataValidator sets the converted value only on acceptance.
	 */
	public String validateData(ColumnDescriptor descriptor, Serializable datum);
	
	/**
	 * 
	 * returns the converted value of the last validation.  Will return null if no validations have occured.
	 * 
	 * @return returns the converted column value prived by the simple column validator. 
	 */
	public Object getConvertedValue();
	
	/**
	 * 
	 * @return boolean value indicating if the date import handling code should override the positive only value check.
	 */
	public boolean enforcePositiveNumbersOnly();
	
	/**
	 * 
	 * allows the data import handlers to feed fields to the ColumnDataValidator
	 * 
	 * @param context
	 */
	public void setFields(ColumnDataValidatorContext context);
	
	/**
	 * 
	 * @return returns a copy of the validator.
	 */
	public IColumnDataValidator copy();
}
