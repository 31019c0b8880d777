package com.aldavio.library.util;

/**
 * Progress callbacks for one task. succeeded and failed are the terminal calls.
 */
public interface StatusListener {
    public void started(Object input);

    public void status(Object message);

    public void succeeded(Object result);

    /**
     * Called if the task failed. Null Throwable means the failure is not caused by an exception. It is
     * a logical failure
     */
    public void failed(Object message, Throwable e);
}
