package com.aldavio.library.format;

/**
 * A runtime exception thrown exclusively when format() fails.
 */
public class FormatException extends RuntimeException {

	/**
	 * Unchecked, so callers of format need not declare it.
	 */
	public FormatException(String message) {
		super(message);
	}

	public FormatException(Throwable e) {
		super(e);
	}

}
