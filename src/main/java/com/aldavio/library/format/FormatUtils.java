/*
 * Picks a default formatter for a class. Strings and booleans share static DEFAULT instances.
 * Integer, Long, Float and Double, boxed or primitive, get a new NumberFormatter subclass on each
 * call with 2 fraction digits and grouping by 3. Any other class yields null.
 */
package com.aldavio.library.format;

/**
 * Collection of important utility functions
 */
public class FormatUtils {
	public static Formatter getDefaultFormatter( Class<?> type ) {
		if ( type == String.class ) {
			return StringFormatter.DEFAULT;
		} else if ( ( type == Integer.class ) || ( type == Integer.TYPE ) ) {
			return new IntegerFormatter();
		} else if ( ( type == Long.class ) || ( type == Long.TYPE ) ) {
			return new LongFormatter();
		} else if ( ( type == Float.class ) || ( type == Float.TYPE ) ) {
			return new FloatFormatter();
		} else if ( ( type == Double.class ) || ( type == Double.TYPE ) ) {
			return new DoubleFormatter();
		} else if ( ( type == Boolean.class ) || ( type == Boolean.TYPE ) ) {
			return BooleanFormatter.DEFAULT;
		} else {
			// Callers must handle null here, for example for enums or dates.
			return null;
		}
	}
}
