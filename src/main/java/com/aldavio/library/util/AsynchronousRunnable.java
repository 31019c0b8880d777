package com.aldavio.library.util;

/**
 * Replaces the standard java {@link Runnable} interface to execute
 * an asynchronous task.
 * 
 * During processing, a number of status messages can be sent to the callback
 * object supplied. When processing has finally completed, the result should
 * be passed to the same callback object's {@link StatusListener#succeeded(Object)} method.
 * If an error occurs, it should be reported via the {@link StatusListener#failed(Object, Throwable)}
 * method.
 * 
 * To receive a result from this method, the calling code must make itself the callback object.
 * If the result is of no importance to the calling object, a callback object that does nothing
 * can be used.
 * 
 */

public interface AsynchronousRunnable {
    /**
     * Performs this asynchronous operation.
     *
     * @param callback callback for status.
     */
    public void run(StatusListener callback);

}
