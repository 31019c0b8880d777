/*
 * Stand-in for the host platform's quote queue (com.indigo.utils.QuoteQueue), which is not
 * available: quotes offered to it are handed to its listener, in order, on the queue's own thread
 * between start() and shutdown().
 */
package com.indigo.utils;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import com.indigo.sahara.quotefeed.Quote;
import com.indigo.sahara.quotefeed.TickerListener;

public class QuoteQueue implements Runnable {

    private final TickerListener listener;
    private final BlockingQueue<Quote> quotes = new LinkedBlockingQueue<Quote>();
    private volatile Thread thread;

    public QuoteQueue(TickerListener listener) {
        this.listener = listener;
    }

    public synchronized void start() {
        if (thread == null) {
            thread = new Thread(this, "QuoteQueue");
            thread.setDaemon(true);
            thread.start();
        }
    }

    public synchronized void shutdown() {
        if (thread != null) {
            thread.interrupt();
            thread = null;
        }
    }

    /** Queues a quote for the listener. */
    public void offer(Quote quote) {
        quotes.offer(quote);
    }

    public void run() {
        try {
            while (!Thread.currentThread().isInterrupted()) {
                Quote quote = quotes.take();
                try {
                    listener.onQuoteEvent(quote);
                } catch (RuntimeException e) {
                    Log.error("QuoteQueue", "run", e);
                }
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
