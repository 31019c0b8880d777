/*
 * Unchecked exception for store failures, made from either a message or the underlying cause.
 */
package com.aldavio.library.object.store;

/**
 * A store operation failed.
 */
public class StoreException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public StoreException(String message) {
        super(message);
    }

    public StoreException(Throwable cause) {
        super(cause);
    }
}
