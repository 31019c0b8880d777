/*
 * Chains formatters. The first one formats the input object, and each later one formats the string
 * produced by the step before it. The list is kept by reference, so later changes to it, including
 * through getFormatters, affect later format calls. Parsing is unsupported.
 */
package com.aldavio.library.format;

import com.aldavio.library.util.Util;

import java.text.ParseException;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * A non-regular formatter is a formatter which does multiple
 * formatting steps in order to obtain finish formatted strings
 */
public class NestedFormatter implements Formatter {
	
	private List formatters;
	
	/**
	 * Constructs a non-regular formatter.
	 */
	public NestedFormatter(Formatter[] formatters) {
		// Arrays.asList wraps the array and LinkedList copies it, so the stored list does not
		// share the caller's array.
		this(new LinkedList(Arrays.asList(formatters)));
	}
	
	public NestedFormatter(List formatters) {
		setFormatters(formatters);
	}
	
	public String format(Object obj) throws FormatException {
		String result = null;
		boolean first = true;
		Iterator itr = formatters.iterator();
		while (itr.hasNext()) {
			Formatter formatter = (Formatter) itr.next();
			if (first) {
				// Only the first formatter sees the original object. Every later one receives a
				// String.
				result = formatter.format(obj);
				first = false;
			} else {
				// Null entries after the first are skipped. setFormatters checks only the first
				// entry for null.
				if (formatter != null) {
					result = formatter.format(result);
				}				
			}
		}
		return result;
	}

	public Object parse(String str) throws ParseException {
		throw new UnsupportedOperationException();
	}

	public List getFormatters() {
		return formatters;
	}

	public void setFormatters(List formatters) {
		Util.assertNotNull(formatters);
		// setFormatters passes the list through Util.assertNotNull and Util.assertTrue on its size
		// before storing it.
		Util.assertTrue(formatters.size() > 0, "No formatters specified");
		Util.assertNotNull(formatters.get(0));
		this.formatters = formatters;
	}
	
}
