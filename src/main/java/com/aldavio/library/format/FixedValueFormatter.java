/*
 * Ignores its input in both directions: every format and parse call returns the one stored string,
 * which setValue may replace.
 */
package com.aldavio.library.format;

import com.aldavio.library.util.Util;

import java.text.ParseException;

/**
 * A formatter for a value which always returns the same string value.
 */
public class FixedValueFormatter implements Formatter {

	private String value;
	
	public FixedValueFormatter(String fieldValue) {
		// The constructor and setValue both pass the value through Util.assertNotNull before
		// storing it.
		Util.assertNotNull(fieldValue);
		this.value = fieldValue;
	}
	
	public String format(Object obj) throws FormatException {
		return value;
	}

	public Object parse(String str) throws ParseException {
		return value;
	}
	
	public String getValue() {
		return value;
	}
	
	public void setValue(String value) {
		Util.assertNotNull(value);
		this.value = value;
	}
}
