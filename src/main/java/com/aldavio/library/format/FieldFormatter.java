package com.aldavio.library.format;

import java.text.ParseException;

/**
 * A named field of a record: formats the record with its formatter (a PropertyFormatter reads the
 * field's property from the record) and parses the field's text back to the field's value.
 */
public class FieldFormatter implements Formatter {

	private String fieldName;
	private Formatter formatter;

	public FieldFormatter(String fieldName, Formatter formatter) {
		this.fieldName = fieldName;
		this.formatter = formatter;
	}

	public String getFieldName() {
		return fieldName;
	}

	public Formatter getFormatter() {
		return formatter;
	}

	public String format(Object record) throws FormatException {
		return formatter.format(record);
	}

	public Object parse(String str) throws ParseException {
		return formatter.parse(str);
	}
}
