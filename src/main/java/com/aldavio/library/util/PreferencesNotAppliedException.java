/*
 * Unchecked exception signalling that preferences were not applied; callers need not declare or
 * catch it.
 */
package com.aldavio.library.util;

public class PreferencesNotAppliedException extends RuntimeException {

    private static final long serialVersionUID = 1L;

	public PreferencesNotAppliedException() {
        super();
    }

    public PreferencesNotAppliedException( String msg ) {
        super( msg );
    }

    public PreferencesNotAppliedException( String msg, Throwable t ) {
        super( msg, t );
    }
}
