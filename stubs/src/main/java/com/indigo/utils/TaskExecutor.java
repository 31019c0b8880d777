/*
 * Stand-in for the host platform's task executor (com.indigo.utils.TaskExecutor), which is not
 * available: one named daemon thread that runs the submitted tasks one after another, in order,
 * from start() until stop(). A task that throws is logged and the thread goes on.
 */
package com.indigo.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class TaskExecutor {

    private final String name;
    private volatile ExecutorService executor;
    private volatile Thread thread;

    public TaskExecutor(String name) {
        this.name = name;
    }

    public synchronized void start() {
        if (executor != null) {
            return;
        }
        executor = Executors.newSingleThreadExecutor(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, name);
                t.setDaemon(true);
                thread = t;
                return t;
            }
        });
    }

    public synchronized void stop() {
        if (executor != null) {
            executor.shutdown();
            executor = null;
        }
    }

    public void execute(final Runnable task) {
        ExecutorService current = executor;
        if (current == null) {
            throw new IllegalStateException("Task executor " + name + " is not running");
        }
        current.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    task.run();
                } catch (RuntimeException e) {
                    Log.error(TaskExecutor.class.getName(), "execute", "Task failed on " + name, e);
                }
            }
        });
    }

    public boolean isInTaskExecutorThread() {
        return Thread.currentThread() == thread;
    }
}
