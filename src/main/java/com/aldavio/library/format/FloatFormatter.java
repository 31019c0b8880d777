/*
 * Parses decimal text into a Float and leaves formatting to the DecimalFormat held by
 * NumberFormatter.
 */
package com.aldavio.library.format;

import java.text.DecimalFormat;
import java.text.ParseException;

public class FloatFormatter extends NumberFormatter {

	public FloatFormatter() {
		super();
	}
	
	public FloatFormatter(DecimalFormat format) {
		super(format);
	}
	
	public FloatFormatter(int precision, int groupingSize) {
		super(precision, groupingSize);
	}
	
	public Object parse(String str) throws ParseException {
        try {
        	// Removing grouping commas lets "1,234.5" parse back to 1234.5f.
        	str = str.replace(",","");
            return Float.valueOf(str);
        } catch (NumberFormatException e) {
            // The offset is always 0 because Float.valueOf reports no error position.
            throw new ParseException(e.getMessage(), 0);
        }	    
	}
}
