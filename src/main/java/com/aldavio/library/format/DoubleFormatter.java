/*
 * Parses decimal text into a Double and leaves formatting to the DecimalFormat held by
 * NumberFormatter.
 */
package com.aldavio.library.format;

import java.text.DecimalFormat;
import java.text.ParseException;

public class DoubleFormatter extends NumberFormatter {

	public DoubleFormatter() {
		super();
	}
	
	public DoubleFormatter(DecimalFormat format) {
		super(format);
	}
	
	public DoubleFormatter(int precision, int groupingSize) {
		super(precision, groupingSize);
	}
	
	public Object parse(String str) throws ParseException {
        try {
        	// Removing grouping commas lets formatted output such as "1,234.5" parse back to
        	// 1234.5.
        	str = str.replace(",","");
            return Double.valueOf(str);
        } catch (NumberFormatException e) {
            // The offset is always 0 because Double.valueOf reports no error position.
            throw new ParseException(e.getMessage(), 0);
        }	    
	}
}
