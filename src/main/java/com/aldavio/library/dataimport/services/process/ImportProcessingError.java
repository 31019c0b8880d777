package com.aldavio.library.dataimport.services.process;

/**
 * This exception handles processing error specific to the data import handling and processing.
 */
public class ImportProcessingError extends Exception{
	/**
	 * This is a checked exception, so callers of a method that throws it must catch it or declare
	 * it.
	 */
	private static final long serialVersionUID = 1L;
	
	public ImportProcessingError() {
		super();
	}
	
	public ImportProcessingError(final String errorMessage, final Throwable cause) {
		super(errorMessage, cause);
	}
	
	public ImportProcessingError(final String errorMessage) {
		super(errorMessage);
	}
}
