package com.aldavio.library.util;

import java.util.HashMap;
import java.util.Map;

/**
 * This is a type of StateMachine which automatically defines the transition between states.
 * Each new state is added after the already existing state, and it is not possible to explicitly 
 * define the next state or define the transition.
 * The result of a state that completes successfully becomes the input of the next state.
 */
public class SequentialStateMachine extends StateMachine {

    private int numberOfStates = 0;
    private Map stateNumberToIdMap = new HashMap();

    public synchronized void addState(final State state) {

        addState(null, state);
    }

    public synchronized void addState(Object stateId, final State state) {

        numberOfStates++;
        final int currentStateNumber = numberOfStates;

        if (stateId == null) {
            stateId = new Integer(currentStateNumber);
        }

        stateNumberToIdMap.put(new Integer(currentStateNumber), stateId);

        super.addState(stateId, state, new StateChangeDecision() {

            public StateInfo nextStateOnFailure(Object message, Throwable exceptionDetail) {
                return null;
            }

            public StateInfo nextStateOnSuccess(Object result) {
                if (currentStateNumber == numberOfStates) {
                    return null;
                } else {
                    int nextStateNumber = currentStateNumber + 1;
                    return new StateInfo(stateNumberToIdMap.get(new Integer(nextStateNumber)), result);
                }
            }
        });

        if (getInitialStateId() == null) {
            super.setInitialState(stateId);
        }
    }

    /* (non-Javadoc)
     * @see com.aldavio.library.util.StateMachine#addState(java.lang.Object, com.aldavio.library.util.StateMachine.State, com.aldavio.library.util.StateMachine.StateChangeDecision)
     */
    public void addState(Object stateId, State state, StateChangeDecision decision) {

        throw new UnsupportedOperationException("This method is not supported, please use addState(State s) method");
    }

    /* (non-Javadoc)
     * @see com.aldavio.library.util.StateMachine#setInitialState(java.lang.Object)
     */
    public void setInitialState(Object stateId) {
        throw new UnsupportedOperationException("This method is not supported");
    }

    /**
     * This is a test method to demonstrate the pattern.
     * @param args
     */
    public static void main(String[] args) {

        SequentialStateMachine sm = new SequentialStateMachine();
        //1 is called first, if successful its result becomes the input of 2, 3 is called if 2 is successfull, 4 is called if 3 is successfull
        sm.addState(new State() { //state 1

                public void run(final Object input, final StatusListener statusListener) {
                    statusListener.succeeded("1");
                }

                public String toString() {
                    return "State1";
                }
            });
        sm.addState(new State() { //state 2

                public void run(final Object input, final StatusListener statusListener) {
                    statusListener.succeeded("2");
                }

                public String toString() {
                    return "State2";
                }
            });
        sm.addState(new State() { //state 3

                public void run(final Object input, final StatusListener statusListener) {
                    statusListener.succeeded("3");
                }

                public String toString() {
                    return "State3";
                }
            });
        sm.addState(new State() { //state 4

                public void run(final Object input, final StatusListener statusListener) {
                    statusListener.succeeded("4");
                }

                public String toString() {
                    return "State4";
                }
            });

        sm.run("0", new StatusListener() {

            public void failed(Object message, Throwable exceptionDetail) {
                System.out.println("StateMachine failed: " + message);
                if (exceptionDetail != null) {
                    exceptionDetail.printStackTrace();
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
