package com.aldavio.library.format;

import java.text.ParseException;

/**
 * A class for fixed length string formatting.  This class is helpful in 
 * creating fixed length flat files.
 */
public class FixedWidthStringFormatter implements Formatter {
	
	/** List of filling/truncating rules */
	private int myWidth;
	private Filler myFiller;
	
	/** A filler is used to fill a string to adhere to a specified width */
	public static class Filler {
		/**
		 * Shared by every filling formatter built without an explicit filler.
		 */
		public static Filler DEFAULT_FILLER = new Filler(' ', Justification.LEFT);
	
		private char myFillingChar;
		/**
		 * Should be one of the Justification constants. Any other value is accepted here but makes
		 * fill throw.
		 */
		private int myJustification;
		
		/**
		 * Constructs a filler for a particular character and justification.  
		 * @param fillingChar The filling character.
		 * @param justification The justification.
		 */
		public Filler(char fillingChar, int justification) {
			myFillingChar = fillingChar;
			myJustification = justification;
		}
		
		/**
		 * Fills a string such that its final width matches a specific length.  If
		 * the specified width is less than the width of the source string, the 
		 * source string is returned unmodified.
		 * @param source The source string.
		 * @param width The desired final width of the source string. 
		 * @return A string as specified.  This method will never return a null reference.
		 */
		public String fill(String source, int width) {
			// Example: width 5, source "ab", right justification with '0' gives extra 3 and
			// "000ab".
			int extra = width - source.length();
			if (extra <= 0) return source;
			StringBuffer buf = new StringBuffer(width);
			switch (myJustification) {
				case Justification.LEFT:
					buf.append(source);
					for (int i=0; i < extra; i++) {
						buf.append(myFillingChar);
					}
					break;
				case Justification.RIGHT:
					for (int i=0; i < extra; i++) {
						buf.append(myFillingChar);
					}
					buf.append(source);
					break;				
				default:
					throw new RuntimeException("Unhandled justification: "+myJustification);
			}
			return buf.toString();
		}
	}

	/** List of possible justifications */
	public static interface Justification {
		public static final int LEFT = 1;
		public static final int RIGHT = 2;
	}

	/**
	 * Constructs a fixed width string formatter for a specific width.  This formatter
	 * will fill with spaces, and left justify.
	 * @param width The specific width of the resulting string.
	 */
	public FixedWidthStringFormatter(int width) {
		// Defaults to filling, which uses the shared space-filled, left-justified filler.
		this(width, true);
		
	}	
	
	/**
	 * Constructs a fixed width string formatter for a specific width.
	 * @param width The specific width of the resulting string.
	 * @param filling Is the formatter filling?  Basically this will cause the constructor
	 *   to fill with spaces, and left justify.
	 */
	public FixedWidthStringFormatter(int width, boolean filling) {
		this(width, filling ? Filler.DEFAULT_FILLER : null);
	}
	
	/**
	 * Constructs a fixed width string formatter for a specific width.
	 * @param width The specific width of the resulting string.
	 * @param fillingChar The filling character.
	 * @param justification The justification.
	 */
	public FixedWidthStringFormatter(int width, char fillingChar, int justification) {
		this(width, new Filler(fillingChar, justification));
	}

	/**
	 * Constructs a fixed width string formatter for a specific width.
	 * @param width The specific width of the resulting string.
	 * @param filler The filler.  If <code>null</code>, then the 
	 *   resulting string will not be filled, only truncated if necessary.
	 * @throws IllegalArgumentException If the desired width is not greater than zero.
	 */
	public FixedWidthStringFormatter(int width, Filler filler) {
		if (width <= 0) throw new IllegalArgumentException("Width cannot be negative or zero: "+width);
		this.myWidth = width;
		this.myFiller = filler;
	}

	/**
	 * Formats a string by adhering to the filling and truncation rules.
	 * @param obj The source object.
	 * @return The formatted string.
	 */
	public String format(Object obj) throws FormatException {
		// Accepts only a String. Other types throw ClassCastException and null throws
		// NullPointerException.
		String source = (String) obj;
		int sWidth = source.length();
		if (sWidth == myWidth) return source;
		// Longer strings keep their first characters, so width 3 turns "abcdef" into "abc".
		// Shorter ones are padded only when a filler is set.
		if (sWidth > myWidth) {
			return source.substring(0, myWidth);
		}
		if (myFiller == null) return source;
		return myFiller.fill(source, myWidth);
	}

	public Object parse(String str) throws ParseException {
		// Every call throws, so fixed-width input cannot be parsed through this formatter.
		throw new UnsupportedOperationException();
	}

}
