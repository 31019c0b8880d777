/*
 * Tests the asynchronous helpers: SequentialStateMachine chaining states,
 * MultipleAsynchronousRunnable running children together, BlockingStatusListener waiting for an
 * outcome, TimedStatusListener time-outs, and Poller. AddOne reports on a new thread, so every
 * result arrives off the test thread. Each test therefore waits through block or latches with time
 * limits rather than checking right away.
 */
package com.aldavio.library.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.aldavio.library.event.SuccessEvent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.CyclicBarrier;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;

public class AsyncToolkitTest {

    /** Adds one to its input on another thread; fails on a negative input. */
    static class AddOne implements StateMachine.State, AsynchronousRunnable {
        private final int input;

        AddOne(int input) {
            this.input = input;
        }

        public void run(final Object in, final StatusListener listener) {
            new Thread() {
                public void run() {
                    int value = (Integer) in;
                    // "negative <value>" is the message failedStateEndsTheMachine matches.
                    if (value < 0) {
                        listener.failed("negative " + value, null);
                    } else {
                        // The status message comes before success, so listeners see progress
                        // first.
                        listener.status("adding");
                        listener.succeeded(value + 1);
                    }
                }
            }.start();
        }

        public void run(StatusListener listener) {
            run(input, listener);
        }
    }

    @Test
    public void sequentialStatesPassResultsOn() throws Exception {
        SequentialStateMachine machine = new SequentialStateMachine();
        machine.addState(new AddOne(0));
        machine.addState(new AddOne(0));
        machine.addState("last", new AddOne(0));
        final List<Object> events = Collections.synchronizedList(new ArrayList<Object>());
        // The wrapped listener records status messages; the test later counts the SuccessEvents
        // among them.
        BlockingStatusListener result = new BlockingStatusListener(new Util.AbstractStatusListener() {
            public void status(Object message) {
                events.add(message);
            }
        });
        // 5 passes through three AddOne states: 6, 7, 8.
        machine.run(5, result);
        assertEquals(8, result.block(5000));
        // The last state ran under the id it was added with.
        assertEquals("last", machine.getCurrentStateId());
        int successes = 0;
        for (Object e : events) {
            successes += e instanceof SuccessEvent ? 1 : 0;
        }
        // One SuccessEvent per state, so three.
        assertEquals(3, successes);
    }

    @Test
    public void failedStateEndsTheMachine() throws Exception {
        SequentialStateMachine machine = new SequentialStateMachine();
        machine.addState(new AddOne(0));
        machine.addState(new AddOne(0));
        BlockingStatusListener result = new BlockingStatusListener();
        // -1 fails in the first state, so block rethrows with its message, and the current state
        // id stays 1.
        machine.run(-1, result);
        try {
            result.block(5000);
            fail("no failure");
        } catch (Exception e) {
            assertEquals("negative -1", e.getMessage());
        }
        assertEquals(1, machine.getCurrentStateId());
    }

    @Test
    public void multipleRunnableCompletesWhenAllChildrenHave() throws Exception {
        AddOne ok = new AddOne(1);
        AddOne bad = new AddOne(-3);
        // Results are keyed by child: ok, with input 1, yields 2.
        MultipleAsynchronousRunnable all = new MultipleAsynchronousRunnable(Arrays.asList(ok, new AddOne(2)));
        BlockingStatusListener done = new BlockingStatusListener();
        all.run(done);
        Map results = (Map) done.block(5000);
        assertEquals(2, results.get(ok));

        // bad (input -3) fails the whole run, yet ok's success is still recorded and only bad
        // appears among the failed runnables.
        MultipleAsynchronousRunnable some = new MultipleAsynchronousRunnable(Arrays.asList(ok, bad));
        BlockingStatusListener failed = new BlockingStatusListener();
        some.run(failed);
        try {
            failed.block(5000);
            fail("no failure");
        } catch (Exception e) {
            assertTrue(some.isSuccess(ok));
            assertEquals(Collections.singleton(bad), some.getFailedRunnables().keySet());
        }
    }

    @Test
    public void childrenFinishingTogetherCompleteOnce() throws Exception {
        // A hundred rounds. Each round, the barrier releases all four children at once, so their
        // succeeded calls race; exactly one overall success is expected.
        for (int run = 0; run < 100; run++) {
            final CyclicBarrier together = new CyclicBarrier(4);
            final CountDownLatch done = new CountDownLatch(4);
            List<AsynchronousRunnable> children = new ArrayList<AsynchronousRunnable>();
            for (int i = 0; i < 4; i++) {
                children.add(new AsynchronousRunnable() {
                    public void run(final StatusListener listener) {
                        new Thread() {
                            public void run() {
                                try {
                                    together.await();
                                } catch (Exception e) {
                                }
                                listener.succeeded(null);
                                done.countDown();
                            }
                        }.start();
                    }
                });
            }
            final AtomicInteger completions = new AtomicInteger();
            new MultipleAsynchronousRunnable(children).run(new Util.AbstractStatusListener() {
                public void succeeded(Object result) {
                    completions.incrementAndGet();
                }
            });
            // The latch ensures all four succeeded calls have returned before completions is read.
            assertTrue(done.await(5, TimeUnit.SECONDS));
            assertEquals(1, completions.get());
        }
    }

    @Test
    public void taskThatNeverEndsTimesOut() throws Exception {
        BlockingStatusListener result = new BlockingStatusListener();
        // A 50 ms timer with no outcome: block then throws an exception whose cause is
        // TimeOutException.
        TimedStatusListener timed = new TimedStatusListener("Search", result, 50);
        timed.startTimer();
        try {
            result.block(5000);
            fail("no time out");
        } catch (Exception e) {
            assertTrue(e.getCause() instanceof TimeOutException);
        }
        // A success that arrives after the time-out leaves isTimedOut true.
        timed.succeeded("late");
        assertTrue(timed.isTimedOut());

        try {
            // Unwrapped, block itself throws TimeOutException when nothing arrives within 50 ms.
            new BlockingStatusListener().block(50);
            fail("no time out");
        } catch (TimeOutException expected) {
        }
    }

    /**
     * Returns a fixed value from every poll and counts cleanup calls.
     */
    static class CountingPollable implements Pollable {
        final Object found;
        int cleanups;

        CountingPollable(Object found) {
            this.found = found;
        }

        public void init() {
        }

        public Object poll() {
            return found;
        }

        public void cleanup() {
            cleanups++;
        }
    }

    @Test
    public void pollerReturnsWhatIsFoundOrFailsAfterItsAttempts() throws Exception {
        CountingPollable pollable = new CountingPollable("ready");
        // The first poll finds "ready", and cleanup runs once afterwards.
        assertEquals("ready", new Poller(pollable, 1, 3).poll());
        assertEquals(1, pollable.cleanups);

        CountingPollable nothing = new CountingPollable(null);
        try {
            // With last argument 1, one empty poll ends in failure; the message reports one try,
            // and cleanup still runs once.
            new Poller(nothing, 1, 1).poll();
            fail("no failure");
        } catch (Exception e) {
            assertEquals("Tried Polling 1 times. Polling Failed", e.getMessage());
        }
        assertEquals(1, nothing.cleanups);
    }

    @Test
    public void pollerCanBeCancelledWhilePollBlocks() throws Exception {
        final CountDownLatch polled = new CountDownLatch(1);
        // The first poll opens the latch. The helper thread then cancels while the poller still
        // has attempts left, and poll fails with "Poller cancelled".
        final Poller poller = new Poller(new CountingPollable(null) {
            public Object poll() {
                polled.countDown();
                return null;
            }
        }, 1, 10);
        new Thread() {
            public void run() {
                try {
                    polled.await();
                    poller.cancel();
                } catch (Exception e) {
                }
            }
        }.start();
        try {
            poller.poll();
            fail("no failure");
        } catch (Exception e) {
            assertEquals("Poller cancelled", e.getMessage());
        }
    }
}
