/*
 * Checks that a task given to runInNonEDT runs off the Swing event thread and one given to
 * runSyncInEDT runs on it. A latch of two is counted down only by a task that finds itself on the
 * expected thread.
 */
package com.aldavio.library.util;

import static org.junit.Assert.assertTrue;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.swing.SwingUtilities;

import org.junit.Test;

public class SimpleExecutorServicesTest {

    @Test
    public void runsOffAndOnTheEventThread() throws Exception {
        final CountDownLatch done = new CountDownLatch(2);
        SimpleExecutorServices.runInNonEDT(new Runnable() {
            public void run() {
                if (!SwingUtilities.isEventDispatchThread()) {
                    done.countDown();
                }
            }
        }, false);
        SimpleExecutorServices.runSyncInEDT(new Runnable() {
            public void run() {
                if (SwingUtilities.isEventDispatchThread()) {
                    done.countDown();
                }
            }
        });
        // await returns false after five seconds if either task ran on the wrong thread or never
        // ran, and that fails the test.
        assertTrue(done.await(5, TimeUnit.SECONDS));
    }
}
