package com.aldavio.library.util;

import java.util.Timer;
import java.util.TimerTask;

/**
 * An abstract periodic Service class.
 */
public abstract class PeriodicService extends AbstractService {

    private long period;

    private Timer timer;
    
    private boolean daemon;

    /**
     * Create a new PeriodicService for the given name, description, startupType and period.
     * A daemon timer thread will be used.
     * @param name the name of the service
     * @param description the description of the service
     * @param startupType the startup type of the service
     * @param period how often to call the run() method
     *
     */
    public PeriodicService(String name, String description, String startupType, long period) {
        this(name, description, startupType, period, true);
    }

    /**
     * Create a new PeriodicService for the given name, description, startupType, period and daemon.
     * If daemon is true, the thread will be a Java daemon thread which won't prevent the
     * app running to completion.
     * @param name the name of the service
     * @param description the description of the service
     * @param startupType the startup type of the service
     * @param period how often to call the run() method
     * @param daemon whether the timer thread should be a daemon thread
     */
    public PeriodicService(String name, String description, String startupType, long period, boolean daemon) {
        super(name, description, startupType);
        // The period must be positive. It is used both as the first delay and as the interval
        // between runs.
        Util.assertTrue(period > 0, "Invalid period: " + period);
        this.daemon = daemon;
        this.period = period;
    }

    /**
     * @inheritDoc
     */
    public synchronized void start() throws Exception {
        if (getStatus().equals("Started")) {
            return;
        }
        if (timer != null) {
            // timer already running
            return;
        }
        // This runs before the timer exists. If it throws, no timer is created and the status
        // stays unchanged, so start() can be called again.
        runOnStartUp();
        timer = new Timer(daemon);
        // The first timed run comes one period after start. Timer.schedule uses fixed delay, so
        // each run is timed from the actual start of the previous one. An exception escaping run()
        // ends the Timer thread, and no later runs happen.
        timer.schedule(new TimerTask() {

            public void run() {
                PeriodicService.this.run();
            }
        }, period, period);
        setStatus("Started");
    }

    /**
     * @inheritDoc
     */
    public synchronized void stop() throws Exception {
        if (!getStatus().equals("Started")) {
            return;
        }
        if (timer == null) {
          // timer not started yet
            return;
        }
        // cancel() lets a run already in progress finish. A cancelled Timer cannot be reused, so
        // the next start() creates a new one.
        timer.cancel();
        timer = null;
        setStatus("Stopped");
    }

    /**
     * This method will be called every time the period expires.
     */
    public abstract void run();
    
    /**
     * By default, this calls run() once when the service is about to be started. Subclasses can
     * override this if they wish to provide their own implementation.
     */
    protected void runOnStartUp() {
        run();
    }
}
