/*
 * Parses whole-number text into an Integer and leaves formatting to the DecimalFormat held by
 * NumberFormatter.
 */
package com.aldavio.library.format;

import java.text.DecimalFormat;
import java.text.ParseException;

public class IntegerFormatter extends NumberFormatter {

	public IntegerFormatter() {
		super();
	}
	
	public IntegerFormatter(DecimalFormat format) {
		super(format);
	}
	
	public IntegerFormatter(int precision, int groupingSize) {
		super(precision, groupingSize);
	}

	public Object parse(String str) throws ParseException {
        try {
        	str = str.replace(",","");
            // After commas are removed, "1,234" parses to 1234. A fraction such as "12.5", or a
            // value outside int range, raises NumberFormatException, which is rethrown as
            // ParseException.
            return Integer.valueOf(str);
        } catch (NumberFormatException e) {
            throw new ParseException(e.getMessage(), 0);
        }	    
	}
}
