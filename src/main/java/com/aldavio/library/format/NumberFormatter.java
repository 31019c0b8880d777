package com.aldavio.library.format;

import com.aldavio.library.util.Util;

import java.text.DecimalFormat;
import java.text.ParseException;

/**
 * A formatter for objects which are of the Number class
 */
public class NumberFormatter implements Formatter {
	
	private DecimalFormat format = null;
	
	/**
	 * Constructs a fixed number of digits formatter using default precision and grouping settings
	 */
	public NumberFormatter() {
		this(2,3);
	}

	/**
	 * Constructs a fixed number of digits formatter
	 */
	public NumberFormatter(int precision, int groupingSize) {
		// The pattern's fraction digits and grouping are then overridden. With precision 2 and
		// grouping 3, 1000000.0 formats as "1,000,000" and 1.234 as "1.23", using default-locale
		// symbols.
		this(new DecimalFormat("#,##0.##"));
		format.setMaximumFractionDigits(precision);
		format.setGroupingSize(groupingSize);
	}
	
	/**
	 * Constructs a formatter using a pattern
	 */
	public NumberFormatter(String pattern) {
		this(new DecimalFormat(pattern));
	}
	
	/**
	 * Constructs a formatter with an already completed decimal format
	 */
	public NumberFormatter(DecimalFormat format) {
		Util.assertNotNull(format);
		this.format = format;
	}
	
	public String format(Object obj) throws FormatException {
		try {
			return format.format(obj);
		} catch (IllegalArgumentException e) {
			throw new FormatException(e);
		}
	}

	public Object parse(String str) throws ParseException {
		// The numeric subclasses supply parsing. This base class only formats.
		throw new UnsupportedOperationException();
	}

	public static void main(String [] args) {
		Double d = new Double(1000000.0);
		System.out.println(new NumberFormatter(2,3).format(d));
	}


}
