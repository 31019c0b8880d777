/*
 * Checks one text value against a column descriptor's required flag and declared type, and
 * converts numeric text to Integer, Double or Long. validateData returns null on success or a
 * readable message on failure. On success the converted value is kept in the instance and read
 * afterwards through getConvertedValue, so the two calls go together for each value. setFields
 * must supply the context before a required column is validated.
 */
package com.aldavio.library.dataimport.configuration.beans;

import java.io.Serializable;
import java.text.MessageFormat;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.math.NumberUtils;

/**
 * 
 * Provides simple data type validation for String, Number, Integer, Long and Double   It also converts these objects if they are numeric
 * to their mapped object type.  
 * 
 * This class can be extended and users can write thier own validators.
 * 
 *
 */
public class DefaultColumnDataValidator implements IColumnDataValidator {

	private static final long	serialVersionUID	= 1L;

	private ColumnDataValidatorContext context;
	/**
	 * Set only by a successful validateData call; a call that returns a message leaves the
	 * previous value in place.
	 */
	private Object							convertedValue = null;
	
	@Override
	public String validateData(ColumnDescriptor descriptor, Serializable datum) {
		String columnName = descriptor.getColumnDisplayName();
		Class<?> dataType = descriptor.getType();
		boolean isRequiredField = descriptor.isRequiredColumn();
		String value = (String)datum;
		String missingFieldMessage = MessageFormat.format("Value for {0} not specified.", columnName);
		
		// Short-circuit evaluation means the context is read only for required columns, and an
		// empty optional value passes this step.
		if (isRequiredField && (context.isAllowBlankKeyColumnValues() == false) && StringUtils.isEmpty(value)) {
			return missingFieldMessage;
		}	
		
		if (Number.class.isAssignableFrom(dataType)) {
			// A blank optional numeric value still fails here, since null or empty text is not a
			// number.
			if (NumberUtils.isNumber(value) == false) {
				return MessageFormat.format("The value {0} for column {1} is not a number.", value, columnName);
			}
			if (enforcePositiveNumbersOnly())  {
				Number numberValue = NumberUtils.createNumber(value);
				// Only values below zero are rejected, so 0 passes.
				if (numberValue.doubleValue() < 0.0) {
					return MessageFormat.format("Value of {0} must be greater than zero.", columnName);
				}
			}
		}
		
		try {
			this.convertedValue = convertColumnValue(datum, dataType);
		} catch (NumberFormatException e) {
			// Text such as "1.5" passes isNumber but fails Integer.valueOf for an Integer column,
			// which produces this message.
			return MessageFormat.format("The value {0} for column {1} is not a valid {2}.", value, columnName, dataType.getSimpleName());
		}
		return null;
	}
	
	
	public Object getConvertedValue() {
		return convertedValue;
	}

	@Override
	public boolean enforcePositiveNumbersOnly() {
		return true;
	}

	@Override
	public void setFields(ColumnDataValidatorContext context) {
		this.context = context;
	}

	@Override
	public IColumnDataValidator copy() {
		DefaultColumnDataValidator copy = new DefaultColumnDataValidator();
		return copy;
	}
	
	protected Object convertColumnValue(Serializable datum, Class<?> dataType) {
		
		if (datum == null) {
			return null;
		}

		String value = (String)datum;
		if (Integer.class.equals(dataType)) {
			return Integer.valueOf(value);
		} else if (Double.class.equals(dataType)) {
			return NumberUtils.createDouble(value);
		} else if (Long.class.equals(dataType)) {
			return Long.valueOf(value);
		}
		
		// Other types, including Number itself, keep the original text.
		return datum;
	}


	
	
}
