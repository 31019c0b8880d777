/*
 * Wraps a StatusListener with a java.util.Timer so that the wrapped listener receives a failure
 * carrying a TimeOutException if the task neither succeeds nor fails within waitMillis. Nothing is
 * timed until startTimer is called. Succeeded and failed mark the task complete, cancel the timer
 * and forward; if the timer fires first, the listener is marked timed out and every later callback
 * is dropped. State changes happen under this object's lock, so whichever of completion or timer
 * firing takes it first decides the outcome.
 */
package com.aldavio.library.util;

import com.indigo.utils.Log;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Wrapper of a StatusListener where a timer will be scheduled. If the task does not complete within
 * the schedule time then the timer will call failed(...) with a TimeOutException.
 */
public class TimedStatusListener implements StatusListener {
    private String underlyingTaskName;
    private StatusListener underlyingTaskStatusListener;
    private long waitMillis;
    private long period;
    private Timer timer;
    /**
     * Together these two flags decide whether stopTimer reports a timeout and whether later
     * callbacks are forwarded.
     */
    private boolean isTaskCompleted = false;
    private boolean isTimedOut = false;

    public TimedStatusListener(String underlyingTaskName, StatusListener underlyingTaskStatusListener, long waitMillis) {
        // A period of -1 makes startTimer schedule a single firing.
        this(underlyingTaskName, underlyingTaskStatusListener, waitMillis, -1);
    }

    public TimedStatusListener(String underlyingTaskName,
                               StatusListener underlyingTaskStatusListener,
                               long waitMillis,
                               long period) {
        Util.assertNotNull(underlyingTaskName);
        Util.assertNotNull(underlyingTaskStatusListener);
        this.underlyingTaskName = underlyingTaskName;
        this.underlyingTaskStatusListener = underlyingTaskStatusListener;
        this.waitMillis = waitMillis;
        this.period = period;
    }

    /**
     * Start the TimedStatusListener
     */
    public synchronized void startTimer() {
        // Repeat calls do nothing once a timer exists, and a task that has already finished never
        // gets a timer.
        if (timer != null) {
            return;
        }
        if (isTaskCompleted) {
            log("startTimer", "The task " + underlyingTaskName + " is already completed, so not starting the timer");
            return;
        }
        TimerTask t = new TimerTask() {
            public void run() {
                TimedStatusListener.this.onTimer();
            }
        };
        // new Timer() runs its tasks on a non-daemon thread, which keeps the JVM alive until the
        // timer is cancelled.
        timer = new Timer();

        if (period <= 0) {
            log("startTimer", "Scheduling timer for the task " +
                    underlyingTaskName + " with delay: " + waitMillis);
            timer.schedule(t, waitMillis);
        } else {
            log("startTimer", "Scheduling timer for the task " +
                    underlyingTaskName + " with delay: " + waitMillis
                    + " and with period: " + period);
            timer.schedule(t, waitMillis, period);
        }
    }

    /**
     * Start events are not forwarded to the wrapped listener.
     */
    public void started(Object input) {
    }

    public synchronized void failed(Object message, Throwable e) {
        if (isTimedOut) {
            return;
        }
        isTaskCompleted = true;
        // Because isTaskCompleted is set first, stopTimer only cancels the timer here and does not
        // report a timeout.
        stopTimer();
        underlyingTaskStatusListener.failed(message, e);
    }

    public synchronized void status(Object message) {
        if (isTimedOut) {
            return;
        }
        underlyingTaskStatusListener.status(message);
    }

    public synchronized void succeeded(Object result) {
        if (isTimedOut) {
            return;
        }
        isTaskCompleted = true;
        stopTimer();
        underlyingTaskStatusListener.succeeded(result);
    }

    /**
     * Stop the timer
     */
    public synchronized void stopTimer() {
        if (timer != null) {
            log("stopTimer", "Stopping the timer for the task " + underlyingTaskName);
            timer.cancel();
        }
        // A stop before completion, whether from the timer or an outside caller, counts as a
        // timeout.
        if (isTaskCompleted) {
            return;
        }
        isTimedOut = true;
        timedOut();
    }

    /**
     * When the timer goes off then it calls this method
     */
    protected synchronized void onTimer() {
        // Runs on the timer thread but takes the same lock as succeeded and failed, so it cannot
        // interleave with them.
        stopTimer();
    }

    /**
     * Called when the timer is stopped before the task has completed
     */
    protected void timedOut() {
        String message = underlyingTaskName + " timed out";
        log("stopTimer", message);
        // Runs while stopTimer holds the lock, with isTimedOut already set, so overriding
        // subclasses see the timed-out state.
        underlyingTaskStatusListener.failed(message, new TimeOutException(message));
    }

    public boolean isTimedOut() {
        return isTimedOut;
    }

    protected void log(String methodName, String message) {
        Log.info(getClass().getName(), methodName, message);
    }

    public static void main(String[] args) {
        TimedStatusListener timedListener = new TimedStatusListener("Search", new StatusListener() {
            public void started(Object input) {
                Log.info(getClass().getName(), "started", "Started");
            }

            public void failed(Object message, Throwable e) {
                Log.info(getClass().getName(), "failed", (String)message);
                System.exit(1);
            }

            public void status(Object message) {
                Log.info(getClass().getName(), "status", (String)message);
            }

            public void succeeded(Object result) {
                Log.info(getClass().getName(), "succeeded", result != null ? result.toString() : "null");
                System.exit(0);
            }
        }, 10000);
        // No task reports here, so after 10000 ms the timer fires, and the wrapped failed receives
        // "Search timed out" and exits with status 1.
        timedListener.startTimer();
    }
}
