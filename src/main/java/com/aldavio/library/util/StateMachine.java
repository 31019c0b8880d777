/*
 * Runs a set of registered states in sequence: each state reports its outcome to a listener, and
 * the StateChangeDecision registered with it turns that outcome into the next state id and its
 * input. Callers register states with addState, pick a start with setInitialState, then call the
 * public run once. The private run executes one state with a wrapping listener whose succeeded or
 * failed callback consults the decision and calls run again, so transitions travel through
 * callbacks instead of a loop. When a decision returns null, the caller's listener gets the final
 * succeeded or failed.
 */
package com.aldavio.library.util;

import com.indigo.utils.Log;
import com.aldavio.library.event.FailureEvent;
import com.aldavio.library.event.StartEvent;
import com.aldavio.library.event.StatusEvent;
import com.aldavio.library.event.SuccessEvent;

import java.util.HashMap;
import java.util.Map;

public class StateMachine {
    /**
     * A state may report synchronously or later from another thread; the machine advances only
     * when succeeded or failed is called on the listener passed in, so a state that calls neither
     * leaves the machine in that state.
     */
    public static interface State {
        /**
         * Process the current input. Report state's status through the given StatusListener. Ensure that
         * one of the following two happen at the end of the method: 1) statusListener.succeeded(result)
         * is called 2) statusListener.failed(message, e) is called
         */
        public void run(Object input, StatusListener statusListener);
    }

    /**
     * Consulted once each time a state finishes; the returned StateInfo supplies both the next
     * state id and the input handed to that state's run.
     */
    public static interface StateChangeDecision {
        /**
         * Null StateInfo means, that the StateMachine has succeeded
         */
        public StateInfo nextStateOnSuccess(Object result);

        /**
         * Null StateInfo means, that the StateMachine has failed. The failure is then reported to the
         * StatusListener with the same message and exception.
         */
        public StateInfo nextStateOnFailure(Object message, Throwable exception);
    }

    public static class StateAndDecision {
        private State state;
        private StateChangeDecision decision;

        public StateAndDecision(State state, StateChangeDecision decision) {
            this.state = state;
            this.decision = decision;
        }

        public StateChangeDecision getDecision() {
            return decision;
        }

        public State getState() {
            return state;
        }
    }

    /**
     * Helper class for a state
     */
    public static class RunnableState implements State {
        private AsynchronousRunnable runnable;

        public RunnableState(AsynchronousRunnable runnable) {
            Util.assertNotNull(runnable);
            this.runnable = runnable;
        }

        public AsynchronousRunnable getRunnable() {
            return runnable;
        }

        // This method just runs the runnable. The input argument is not used here
        public void run(Object input, StatusListener statusListener) {
            // When the machine runs this state, the listener is its wrapping listener, so whatever
            // the runnable reports drives the next transition.
            runnable.run(statusListener);
        }

        public String toString() {
            return runnable.toString();
        }
    }

    /**
     * Maps each state id to its StateAndDecision; ids are matched by equals and hashCode, and
     * addState rejects duplicates.
     */
    private Map stateAndDecisionMap = new HashMap();
    private Object initialStateId;
    /**
     * Updated each time a state is entered and left unchanged after the final callback, so
     * afterwards it names the last state run.
     */
    private Object currentStateId;
    /**
     * Set by the first public run and never cleared in this class, so every later call to run
     * meets the already-started check.
     */
    private boolean isStarted = false;

    /**
     * Helper method for adding state and decision.
     */
    public synchronized void addState(Object stateId, State state,
            StateChangeDecision decision) {
        Util.assertNotNull(stateId);
        Util.assertNotNull(state);
        Util.assertNotNull(decision);

        // Registering an id a second time throws rather than replacing the earlier state and
        // decision.
        if (stateAndDecisionMap.containsKey(stateId)) {
            throw new IllegalArgumentException(
                    "There is already a state with id: " + stateId);
        }
        stateAndDecisionMap.put(stateId, new StateAndDecision(state, decision));
    }

    public synchronized void setInitialState(Object stateId) {
        Util.assertNotNull(stateId);
        // The initial state can be set only once and must already be registered, so addState has
        // to come first.
        Util.assertNull(initialStateId, "Initial state id is already set");
        Util.assertNotNull(stateAndDecisionMap.get(stateId),
                "Cannot find state for " + stateId);
        initialStateId = stateId;
    }

    public synchronized void run(Object input, StatusListener statusListener) {
        Util.assertNotNull(statusListener);
        Util.assertNotNull(initialStateId, "Initial state is not set");
        Util.assertFalse(isStarted, "StateMachine " + this
                + " is already started");
        isStarted = true;
        // This is the only place the caller's started is called; started calls made by individual
        // states reach the caller as status events.
        statusListener.started(new StartEvent(this, input));
        run(initialStateId, input, statusListener);
    }

    private synchronized void run(Object stateId, Object input, StatusListener statusListener) {
        // Reached from the public run and from every transition; a decision that names an
        // unregistered id throws here, inside whichever callback made the transition.
        StateAndDecision sd = getStateAndDecision(stateId);
        if (sd == null) {
            throw new IllegalArgumentException("Cannot find state for "
                    + stateId);
        }
        final State state = sd.getState();
        currentStateId = stateId;
        // Each entry into a state is announced as a status carrying a StartEvent whose source is
        // the machine and whose payload is a StateInfo of the id and input.
        statusListener.status(new StartEvent(this, new StateInfo(stateId,
                input)));
        // The wrapper re-enters run from inside the state's callback, so when states report
        // synchronously the call stack deepens with each transition; because run is synchronized,
        // a callback from another thread waits for the machine's lock.
        state.run(input, new StatusListener() {
            // before we run the next state, fire an event
            public void failed(Object message, Throwable e) {
                // The result is reported as status before the decision is consulted, so listeners
                // see each state's outcome ahead of the next state's StartEvent.
                statusListener.status(new FailureEvent(state, message, e));

                StateInfo stateInfo = sd.getDecision().nextStateOnFailure(
                        message, e);
                // A null decision ends the machine as failed, passing the state's message and
                // exception through unchanged.
                if (stateInfo == null) {
                    statusListener.failed(message, e);
                    return;
                }
                StateMachine.this.run(stateInfo.getStateId(), stateInfo
                        .getInput(), statusListener);
            }

            public void succeeded(Object result) {
                statusListener.status(new SuccessEvent(state, result));

                // In main, for example, State1 succeeds with 1, its decision returns
                // StateInfo(State2, 1), State2 succeeds with 2, its decision returns null, and the
                // caller receives succeeded(2).
                StateInfo stateInfo = sd.getDecision().nextStateOnSuccess(
                        result);
                if (stateInfo == null) {
                    statusListener.succeeded(result);
                    return;
                }
                StateMachine.this.run(stateInfo.getStateId(), stateInfo
                        .getInput(), statusListener);
            }

            // Events raised inside a state carry that state as their source, unlike the
            // machine-level StartEvent, whose source is the machine.
            public void started(Object input) {
                statusListener.status(new StartEvent(state, input));
            }

            public void status(Object message) {
                statusListener.status(new StatusEvent(state, message));
            }
        });
    }

    // Information about state before moving into it. Contains the input for
    // that state
    public static class StateInfo {
        private Object stateId;
        private Object input;

        public StateInfo(Object stateId, Object input) {
            this.stateId = stateId;
            this.input = input;
        }

        public Object getInput() {
            return input;
        }

        public Object getStateId() {
            return stateId;
        }

        public String toString() {
            return "StateId: " + stateId + ", Input: " + input;
        }
    }

    /**
     * Advanced API
     */
    public Object getInitialStateId() {
        return initialStateId;
    }

    public Object getCurrentStateId() {
        return currentStateId;
    }

    public State getState(Object stateId) {
        // Returns null for an unregistered id instead of throwing as the private run does.
        StateAndDecision sd = getStateAndDecision(stateId);
        if (sd == null) {
            return null;
        }
        return sd.getState();
    }

    public StateChangeDecision getStateChangeDecision(Object stateId) {
        StateAndDecision sd = getStateAndDecision(stateId);
        if (sd == null) {
            return null;
        }
        return sd.getDecision();
    }

    public StateAndDecision getStateAndDecision(Object stateId) {
        return (StateAndDecision) stateAndDecisionMap.get(stateId);
    }

    /**
     * Helper class for logging the status listener
     */
    public static class LogStatusListener extends Util.StatusListenerDelegate {
        private StateMachine stateMachine;

        public LogStatusListener(StateMachine stateMachine,
                StatusListener statusListener) {
            super(statusListener);
            Util.assertNotNull(stateMachine);
            this.stateMachine = stateMachine;
        }

        /**
         * Each callback logs through Log.info and then forwards the same value to the wrapped
         * listener through the superclass.
         */
        public void started(Object input) {
            Log.info(getClass().getName(), "started", "StateMachine "
                    + stateMachine + " started: " + input);
            super.started(input);
        }

        public void status(Object message) {
            Log.info(getClass().getName(), "status", "StateMachine "
                    + stateMachine + " staus: " + message);
            super.status(message);
        }

        public void succeeded(Object result) {
            Log.info(getClass().getName(), "succeeded", "StateMachine "
                    + stateMachine + " succeded: " + result);
            super.succeeded(result);
        }

        public void failed(Object message, Throwable e) {
            Log.info(getClass().getName(), "failed", "StateMachine "
                    + stateMachine + " failed: " + message);
            if (e != null) {
                // The exception is logged separately only when present; a logical failure with a
                // null Throwable logs just the message.
                Log.logException(5, e);
            }
            super.failed(message, e);
        }

        public StateMachine getStateMachine() {
            return stateMachine;
        }
    }

    /**
     * Runs three states starting at State1 with input 0; State3 is reachable only through State1's
     * failure branch, which this run never takes because State1 always succeeds.
     */
    public static void main(String[] args) {
        final String STATE1 = "State1";
        final String STATE2 = "State2";
        final String STATE3 = "State3";
        StateMachine sm = new StateMachine();
        sm.addState(STATE1, new State() {
            public void run(Object input, StatusListener statusListener) {
                // Reaches the caller as a status StartEvent whose source is this state, not as a
                // second started call.
                statusListener.started(input);
                statusListener.succeeded(new Integer(1));
            }

            public String toString() {
                return STATE1;
            }
        }, new StateChangeDecision() {
            public StateInfo nextStateOnFailure(Object message, Throwable exception) {
                return new StateInfo(STATE3, message);
            }

            public StateInfo nextStateOnSuccess(Object result) {
                return new StateInfo(STATE2, result);
            }
        });
        sm.addState(STATE2, new State() {
            public void run(Object input, StatusListener statusListener) {
                statusListener.succeeded(new Integer(2));
            }

            public String toString() {
                return STATE2;
            }
        }, new StateChangeDecision() {
            public StateInfo nextStateOnFailure(Object message, Throwable exception) {
                return null;
            }

            public StateInfo nextStateOnSuccess(Object result) {
                return null;
            }
        });
        sm.addState(STATE3, new State() {
            public void run(Object input, StatusListener statusListener) {
                statusListener.succeeded(null);
            }

            public String toString() {
                return STATE3;
            }
        }, new StateChangeDecision() {
            public StateInfo nextStateOnFailure(Object message, Throwable exception) {
                return null;
            }

            public StateInfo nextStateOnSuccess(Object result) {
                return null;
            }
        });
        sm.setInitialState(STATE1);
        sm.run(new Integer(0), new StatusListener() {
            public void failed(Object message, Throwable e) {
                System.out.println("StateMachine failed: " + message);
                if (e != null) {
                    e.printStackTrace();
                }
            }

            public void started(Object input) {
                System.out.println("StateMachine started: " + input);
            }

            public void status(Object message) {
                System.out.println("StateMachine status: " + message);
            }

            public void succeeded(Object result) {
                System.out.println("StateMachine succeded: " + result);
            }
        });
    }
}
