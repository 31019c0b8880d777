/*
 * Formats any object to the empty string and parses any text to it.
 */
package com.aldavio.library.format;

public class EmptyFormatter extends FixedValueFormatter {

	public EmptyFormatter() {
		super("");
	}
	
}
