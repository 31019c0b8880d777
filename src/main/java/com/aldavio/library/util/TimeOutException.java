package com.aldavio.library.util;

// Used to throw a time out when performing an operation
public class TimeOutException extends Exception {
    /**
     * Used as the cause in failed when a TimedStatusListener's timer fires before the task
     * completes.
     */
    public TimeOutException(String message) {
        super(message);
    }
}
