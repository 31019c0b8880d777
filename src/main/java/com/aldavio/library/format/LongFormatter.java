/*
 * Parses whole-number text into a Long and leaves formatting to the DecimalFormat held by
 * NumberFormatter.
 */
package com.aldavio.library.format;

import java.text.DecimalFormat;
import java.text.ParseException;

public class LongFormatter extends NumberFormatter {

	public LongFormatter() {
		super();
	}
	
	public LongFormatter(DecimalFormat format) {
		super(format);
	}
	
	public LongFormatter(int precision, int groupingSize) {
		super(precision, groupingSize);
	}
	
	public Object parse(String str) throws ParseException {
        try {
        	str = str.replace(",","");
            // After commas are removed, "1,234" parses to 1234L. Fractions and values outside long
            // range end up as ParseException.
            return Long.valueOf(str);
        } catch (NumberFormatException e) {
            throw new ParseException(e.getMessage(), 0);
        }	    
	}
}
