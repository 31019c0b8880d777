/*
 * Turns Boolean values into one of two configurable words, "Yes" and "No" by default, and turns a
 * fixed set of truthy words back into a Boolean.
 */
package com.aldavio.library.format;

import java.text.ParseException;

/**
 * A formatter for Boolean objects.
 */
public class BooleanFormatter implements Formatter {

	public static Formatter DEFAULT = new BooleanFormatter();
	
	private String trueString, falseString;
	
	public BooleanFormatter() {
		this("Yes", "No");
	}
	
	public BooleanFormatter(String trueString, String falseString) {
		this.trueString = trueString;
		this.falseString = falseString;
	}
	
	public String format(Object obj) throws FormatException {
		// A non-Boolean argument fails this cast, and a null argument fails on booleanValue().
		Boolean b = (Boolean) obj;
		return b.booleanValue() ? trueString : falseString;
	}
	
	public Object parse(String str) throws ParseException {
	    // Matching ignores trueString and falseString: only YES, TRUE, ON or 1 (any case) give
	    // true, everything else including null gives false.
	    return "YES".equalsIgnoreCase(str) || "TRUE".equalsIgnoreCase(str) || "ON".equalsIgnoreCase(str) || "1".equalsIgnoreCase(str);
	}
	
}
