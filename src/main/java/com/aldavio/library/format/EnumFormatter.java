/*
 * Converts enum constants to their toString text and converts constant names back, within the enum
 * class given at construction.
 */
package com.aldavio.library.format;

import java.text.ParseException;

public class EnumFormatter implements Formatter {
	
	private Class<? extends Enum> enumClass;

	public EnumFormatter( Class<? extends Enum> enumClass ) {
		this.enumClass = enumClass;
	}

	public String format( Object obj ) throws FormatException {
		return obj.toString();
	}

	public Object parse( String str ) throws ParseException {
		// Throws IllegalArgumentException when str names no constant in enumClass.
		return Enum.valueOf( enumClass, str );
	}

}
