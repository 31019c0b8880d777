package com.aldavio.library.format;

import java.text.ParseException;

/**
 * The Formatter interface offers a way to format and parse objects.
 */
public interface Formatter {
	
	/**
	 * Formats an object.
	 * @param obj The object to format.
	 * @return The resulting string.
	 * @throws FormatException If formatting cannot take place.
	 */
	public String format(Object obj) throws FormatException;
	
	/**
	 * Parses a string and returns the object's instance.
	 * @param str The string to parse.
	 * @return The object instance.
	 * @throws ParseException If the object cannot be parsed.
	 */
	public Object parse(String str) throws ParseException;
}
