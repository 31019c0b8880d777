/*
 * Runs a group of child AsynchronousRunnables as one task. Each child gets its own listener that
 * records its outcome in maps keyed by the child, forwards its messages wrapped in events, and
 * then checks whether the whole group has started or finished. The outer listener hears started
 * once every child has started, and succeeded or failed once every child has a result, with
 * failure chosen if any child failed. All recording and counting happens under this object's
 * monitor, which run also holds while it launches the children.
 */
package com.aldavio.library.util;

import com.aldavio.library.event.ErrorObject;
import com.aldavio.library.event.FailureEvent;
import com.aldavio.library.event.StartEvent;
import com.aldavio.library.event.StatusEvent;
import com.aldavio.library.event.SuccessEvent;

import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class MultipleAsynchronousRunnable implements AsynchronousRunnable {

    /**
     * Insertion-ordered maps from each child to its start inputs, its result or its ErrorObject;
     * the started and completion checks count their sizes.
     */
    private Map startedRunnables;
    private Map succeededRunnables;
    private Map failedRunnables;
    private Collection asyncRunnables;

    public MultipleAsynchronousRunnable(Collection asyncRunnables) {
        startedRunnables = Collections.synchronizedMap(new LinkedHashMap());
        succeededRunnables = Collections.synchronizedMap(new LinkedHashMap());
        failedRunnables = Collections.synchronizedMap(new LinkedHashMap());
        Util.assertNotNull(asyncRunnables);
        this.asyncRunnables = asyncRunnables;
    }

    public synchronized void run(final StatusListener statusListener) {
        // With no children nothing would ever call back, so completion is reported at once: 0 of 0
        // with no failures yields succeeded with an empty map.
        if (asyncRunnables.isEmpty()) {
            handleCompletion(statusListener);
            return;
        }
        for (Iterator iter = asyncRunnables.iterator(); iter.hasNext();) {
            final AsynchronousRunnable asyncRunnable = (AsynchronousRunnable) iter.next();
            asyncRunnable.run(new StatusListener() {
                public void started(Object inputs) {
                    // Recording and the count check use the same monitor as run, so a child
                    // calling back on another thread waits until all children have been launched.
                    synchronized (MultipleAsynchronousRunnable.this) {
                        startedRunnables.put(asyncRunnable, inputs);
                        status(new StartEvent(asyncRunnable, inputs));
                        handleStarted(statusListener);
                    }
                }

                public void failed(Object message, Throwable e) {
                    ErrorObject eo = new ErrorObject(message, e);
                    // A child's result and the completion check are one step, so children ending
                    // together report the end once.
                    synchronized (MultipleAsynchronousRunnable.this) {
                        failedRunnables.put(asyncRunnable, eo);
                        status(new FailureEvent(asyncRunnable, eo));
                        handleCompletion(statusListener);
                    }
                }

                // Child messages go straight to the outer listener without locking, wrapped in a
                // StatusEvent that names the child; the start, failure and success events also
                // travel this way.
                public void status(Object message) {
                    statusListener.status(new StatusEvent(asyncRunnable, message));
                }

                public void succeeded(Object result) {
                    synchronized (MultipleAsynchronousRunnable.this) {
                        succeededRunnables.put(asyncRunnable, result);
                        status(new SuccessEvent(asyncRunnable, result));
                        handleCompletion(statusListener);
                    }
                }
            });
        }
    }

    private void handleStarted(StatusListener statusListener) {
        int total = asyncRunnables.size();
        int started = startedRunnables.size();
        if (total == started) {
            statusListener.started(startedRunnables);
        }
    }

    private void handleCompletion(StatusListener statusListener) {
        int total = asyncRunnables.size();
        int failure = failedRunnables.size();
        int succeeded = succeededRunnables.size();
        // Completion needs every child to have a recorded result. With 3 children, 1 failed and 2
        // succeeded, the outer listener gets failed with the failure map and a null throwable.
        if (total == failure + succeeded) {
            if (failure > 0) {
                statusListener.failed(failedRunnables, null);
            } else {
                statusListener.succeeded(succeededRunnables);
            }
        }
    }

    /**
     * The maps are returned as read-only views, so they still show results recorded later.
     */
    public Map getStartedRunnables() {
        return Collections.unmodifiableMap(startedRunnables);
    }

    public Map getFailedRunnables() {
        return Collections.unmodifiableMap(failedRunnables);
    }

    public Map getSucceededRunnables() {
        return Collections.unmodifiableMap(succeededRunnables);
    }

    public boolean isSuccess(AsynchronousRunnable runnable) {
        return succeededRunnables.containsKey(runnable);
    }
}
