package com.aldavio.library.format;

import java.text.ParseException;

/**
 * A string formatter which formats an Object into a string.
 */
public class StringFormatter implements Formatter {

	public static Formatter DEFAULT = new StringFormatter();
	
	public StringFormatter() {
	}

	public String format(Object obj) throws FormatException {
		// A null argument throws NullPointerException here. parse returns its input unchanged,
		// null included.
		return obj.toString();
	}

	public Object parse(String str) throws ParseException {
		return str;
	}
}
