/*
 * Routes Runnable tasks either to background threads or to the Swing event dispatch thread (EDT).
 * Each single-task overload ignores a null task and wraps any other task in a one-element array
 * for its array overload. Each array overload returns at once on a null or empty array and
 * otherwise handles the tasks in array order.
 */
package com.aldavio.library.util;

import java.lang.reflect.InvocationTargetException;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import javax.swing.SwingUtilities;

public final class SimpleExecutorServices {
    /**
     * Backs the asynchronous non-EDT calls; it reuses idle threads and adds new ones as needed, so
     * tasks may overlap.
     */
    private static final Executor executor = Executors.newCachedThreadPool();
    private static final Executor singleThreadExecutor = Executors.newSingleThreadExecutor();

    public static void runInNonEDT(Runnable runnable,
            boolean synchronousMode) {
        if (runnable == null) {
            return;
        }
        runInNonEDT(new Runnable[] { runnable }, synchronousMode);
    }

    public static void runInNonEDT(Runnable[] runnables,
            boolean synchronousMode) {
        if (runnables == null || runnables.length == 0) {
            return;
        }
        if (synchronousMode) {
            // Rather than block the EDT, synchronous mode hands the tasks to the single-thread
            // executor, which runs them one after another in order; this call returns without
            // waiting for them.
            if (SwingUtilities.isEventDispatchThread()) {
                for (Runnable r : runnables) {
                    singleThreadExecutor.execute(r);
                }
            } else {
                for (Runnable r : runnables) {
                    r.run();
                }
            }
        } else {
            for (Runnable r : runnables) {
                executor.execute(r);
            }
        }
    }

    public static void runSyncInEDT(Runnable runnable)
            throws InterruptedException, InvocationTargetException {
        if (runnable == null) {
            return;
        }
        runSyncInEDT(new Runnable[] { runnable });
    }

    public static void runSyncInEDT(Runnable[] runnables)
            throws InterruptedException, InvocationTargetException {
        if (runnables == null || runnables.length == 0) {
            return;
        }
        if (SwingUtilities.isEventDispatchThread()) {
            for (Runnable r : runnables) {
                r.run();
            }
        } else {
            for (Runnable r : runnables) {
                // invokeAndWait throws an Error if called on the EDT, hence the check above. Each
                // task finishes before the next is queued, and a thrown InvocationTargetException
                // skips the remaining tasks.
                SwingUtilities.invokeAndWait(r);
            }
        }
    }

    public static void runAsyncInEDT(Runnable runnable) {
        if (runnable == null) {
            return;
        }
        runAsyncInEDT(new Runnable[] { runnable });
    }

    public static void runAsyncInEDT(Runnable[] runnables) {
        if (runnables == null || runnables.length == 0) {
            return;
        }
        for (Runnable r : runnables) {
            // Queued even when the caller is on the EDT, so the tasks run after the current event
            // has been handled.
            SwingUtilities.invokeLater(r);
        }
    }

    public static void runInEDT(Runnable runnable) {
        if (runnable == null) {
            return;
        }
        runInEDT(new Runnable[] { runnable });
    }

    public static void runInEDT(Runnable[] runnables) {
        if (runnables == null || runnables.length == 0) {
            return;
        }
        // A caller already on the EDT runs the tasks inline before this method returns.
        if (SwingUtilities.isEventDispatchThread()) {
            for (Runnable r : runnables) {
                r.run();
            }
        } else {
            for (Runnable r : runnables) {
                SwingUtilities.invokeLater(r);
            }
        }
    }
}
