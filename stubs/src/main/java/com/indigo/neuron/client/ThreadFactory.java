/*
 * Stand-in for the host platform's thread factory (com.indigo.neuron.client.ThreadFactory): threads
 * that tell a progress listener when they start and how they end.
 */
package com.indigo.neuron.client;

import com.indigo.neuron.gui.ThreadFactoryProgressListener;

public final class ThreadFactory {

    private static final ThreadFactory INSTANCE = new ThreadFactory();

    private ThreadFactory() {
    }

    public static ThreadFactory getInstance() {
        return INSTANCE;
    }

    public Thread createThread(final Runnable runnable, final ThreadFactoryProgressListener listener) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                listener.started();
                try {
                    runnable.run();
                    listener.finished(null);
                } catch (RuntimeException e) {
                    listener.finished(e);
                }
            }
        }, "ThreadFactory");
        thread.setDaemon(true);
        return thread;
    }
}
