/*
 * Formats a number as a percentage through DecimalFormat, which multiplies by 100 and appends the
 * percent sign. Output keeps at most the configured number of fraction digits, and parsing is
 * unsupported.
 */
package com.aldavio.library.format;

import java.text.DecimalFormat;
import java.text.ParseException;

public class PercentFormatter implements Formatter {
	
	private DecimalFormat format = new DecimalFormat("##.##%");

	public PercentFormatter() {
		this(2);
	}
	
	public PercentFormatter(int precision) {
		// This overrides the two fraction digits in the pattern. With 0, 0.2866 becomes 28.66 and
		// then rounds to "29%".
		format.setMaximumFractionDigits(precision);
	}
	
	public String format(Object obj) throws FormatException {
		try {
			return format.format(obj);
		} catch (IllegalArgumentException e) {
			// DecimalFormat rejects an argument that is not a number with
			// IllegalArgumentException, which is rethrown as FormatException.
			throw new FormatException(e);
		}
	}


	public Object parse(String str) throws ParseException {
		throw new UnsupportedOperationException();
	}
		
	public static void main(String [] args) {
		Double d = new Double(0.2866);
		System.out.println(new PercentFormatter(0).format(d));
	}	
}
