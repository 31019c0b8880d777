package com.aldavio.library.util;

/**
 * Thrown when an operation is cancelled before it completes, by the user or by its poller.
 */
public class OperationCancelledException extends Exception {

    private static final long serialVersionUID = 1L;

    public OperationCancelledException() {
        super("Operation cancelled");
    }

    public OperationCancelledException(String message) {
        super(message);
    }
}
