/*
 * Stand-in for the host platform's run queue (com.indigo.utils.RQueue): runs the queued Runnables one
 * after the other on its own thread.
 */
package com.indigo.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class RQueue {

    private ExecutorService executor;

    public synchronized void start() {
        if (executor == null) {
            executor = Executors.newSingleThreadExecutor(new ThreadFactory() {
                public Thread newThread(Runnable r) {
                    Thread thread = new Thread(r, "RQueue");
                    thread.setDaemon(true);
                    return thread;
                }
            });
        }
    }

    public synchronized void enqueue(final Runnable runnable) {
        if (executor == null) {
            throw new IllegalStateException("RQueue not started");
        }
        executor.execute(new Runnable() {
            public void run() {
                try {
                    runnable.run();
                } catch (RuntimeException e) {
                    Log.error(RQueue.class.getName(), "run", "Queued task failed", e);
                }
            }
        });
    }

    /** Runs what is queued, then stops. */
    public synchronized void shutdown() {
        if (executor != null) {
            executor.shutdown();
            executor = null;
        }
    }
}
