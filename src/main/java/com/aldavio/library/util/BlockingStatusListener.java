package com.aldavio.library.util;

import com.indigo.utils.Log;
import com.aldavio.library.ui.BlockingDialog;

import java.awt.Component;
import java.lang.reflect.InvocationTargetException;

import javax.swing.JDialog;
import javax.swing.SwingUtilities;

/**
 * A status listener that blocks the calling thread until the success or
 * failure message is received. After blocking for the first message, the same
 * messages are returned.
 * 
 */

public class BlockingStatusListener extends Util.StatusListenerDelegate {

    /**
     * Volatile so values written by the notifying thread are seen by the thread returning from
     * block.
     */
    private volatile Object message;
    private volatile Throwable exception;

    private volatile boolean completed = false;
    private volatile boolean succeeded = false;

    /**
     * Must be set before block is called; otherwise block creates a ThreadWaitBlocker with its own
     * timeout.
     */
    private Blocker blocker;


    public BlockingStatusListener() {
        super(new Util.AbstractStatusListener());
    }


    public BlockingStatusListener(StatusListener sl) {
        super(sl);
    }


    /**
     * Sets the blocker to use to block on this object.
     * 
     * @param blocker The blocker.
     */
    public void setBlocker(Blocker blocker) {
        this.blocker = blocker;
    }


    /**
     * Blocks the current client thread until a message completing the
     * task has been sent (either succeeded or failed). The given status
     * listener is notified of all the status messages, except for
     * completion.
     * 
     * @return the result message.
     * @throws Exception thrown from the start of the invocation.
     * @throws TimeOutException if the time has expired before receiving a message.
     */
    public Object block() throws Exception {
        // -1 means wait with no timeout.
        return block(-1);
    }


    /**
     * Blocks the current client thread until a message completing the
     * task has been sent (either succeeded or failed).
     * 
     * @param timeOut The time out in milli seconds; -1 means there is no timeout.
     * @return the result message.
     * @throws Exception if a problem occurs starting the task
     *             or receiving the result.
     * @throws TimeOutException if the time has expired before receiving a message.
     */
    public Object block(long timeOut) throws Exception {

        // A blocker set earlier is kept, so the timeout here is ignored; a ModalDialogBlocker
        // never times out.
        if (blocker == null) blocker = new ThreadWaitBlocker(timeOut);

        // Once completed, later calls return the same result or throw again without blocking.
        if (completed) {
            if (succeeded)
                return message;
            else
                throw new Exception(message != null ? message.toString() : "", exception);
        }

        // TimeOutException or OperationCancelledException from the blocker goes straight to the
        // caller.
        blocker.block();

        if (succeeded) {
            return message;
        }

        throw new Exception(message != null ? message.toString() : "", exception);
    }


    /**
     * Records the failure, unblocks the waiting thread and delegates to the
     * wrapped listener.
     */
    public void failed(Object message, Throwable e) {
        // Only the first of succeeded or failed counts; later calls change nothing and don't reach
        // the wrapped listener.
        if (completed) return; // Already completed, ignore.

        // Result is stored before unblocking so the woken thread sees it.
        completed = true;
        succeeded = false;
        this.message = message;
        this.exception = e;


        // With no blocker yet, the result is just stored; a later block call returns it at once
        // through the completed check.
        if (blocker != null) {
            // Unblock errors are logged, not thrown, so the wrapped listener is still told.
            try {
                blocker.unblock();
            } catch (Exception e1) {
                Log.logException(5, e1);
            }
        }
        super.failed(message, e);
    }


    /**
     * Records the result, unblocks the waiting thread and delegates to the
     * wrapped listener.
     */
    public void succeeded(Object result) {
        // Same first-wins rule as failed.
        if (completed) return; // Already completed, ignore.

        completed = true;
        succeeded = true;
        this.message = result;

        if (blocker != null) {
            try {
                blocker.unblock();
            } catch (Exception e1) {
                Log.logException(5, e1);
            }
        }
        super.succeeded(result);
    }

    /**
     * Returns the message which was returned after blocking.
     */

    public Object getMessage() {
        return message;
    }

    /**
     * Returns the exception which was returned after blocking.
     */
    public Throwable getException() {
        return exception;
    }

    /**
     * Returns the succeeded field after blocking.
     */
    public boolean isSucceeded() {
        return succeeded;
    }


    /**
     * Blocks the current thread by showing a modal dialog until
     * {@link #unblock()} is called.
     */
    public class ModalDialogBlocker implements Blocker {

        private Component parent;
        private String title;
        private String message;
        private JDialog dialog;

        /**
         * Creates a modal dialog blocker.
         *
         * @param parent  to be used when creating modal dialog.
         * @param title   The title of the modal dialog.
         * @param message The message of the modal dialog.
         */
        public ModalDialogBlocker(Component parent, String title, String message) {
            this.parent = parent;
            this.title = title;
            this.message = message;
        }

        /**
         * Shows the modal dialog on the event dispatch thread, waiting for it to close.
         * Throws {@link OperationCancelledException} if the dialog was closed before completion.
         */
        public void block() throws Exception {

            // Swing dialogs must be shown on the event dispatch thread, so this reruns block there
            // and waits for it.
            if (!SwingUtilities.isEventDispatchThread()) {
                try {
                    SwingUtilities.invokeAndWait(new Runnable() {
                        public void run() {
                            try {
                                block();
                            } catch (Exception e) {
                                throw new RuntimeException(e);
                            }
                        }
                    });
                } catch (InvocationTargetException ite) {
                    // The chain is InvocationTargetException, then the RuntimeException wrapper
                    // made above, then the original; cancellation is unwrapped so callers can
                    // catch it directly.
                    if(ite.getCause() != null && ite.getCause().getCause() != null) {
                        Throwable cause = ite.getCause().getCause();
                        if (cause instanceof OperationCancelledException)
                            throw (OperationCancelledException)cause;
                    }
                    throw ite;
                }
                return;
            }
            // A result that arrived before the dialog existed needs no dialog.
            if (completed) return;
            dialog =  BlockingDialog.createBlockingDialog(parent, message , title);
            // For a modal dialog this call returns only once the dialog is hidden, by unblock or
            // by the user closing it.
            dialog.setVisible(true);
            // Closed without a result means the user cancelled; marking completed makes later
            // succeeded or failed calls ignored.
            if (!completed) {
                completed = true;
                throw new OperationCancelledException();
            }
        }


        /* (non-Javadoc)
         * @see com.aldavio.library.util.BlockingStatusListener.Blocker#unblock()
         */
        public void unblock() throws Exception {
            // Runs the hide on the event dispatch thread and waits until it is done.
            if (!SwingUtilities.isEventDispatchThread()) {
                SwingUtilities.invokeAndWait(new Runnable() {
                    public void run() {
                        try {
                            unblock();
                        } catch (Exception e) {
                            throw new RuntimeException(e);
                        }
                    }
                });
                return;
            }
            // No dialog yet means block will see completed and not show one.
            if (dialog == null) return;
            dialog.setVisible(false);
            dialog.dispose();
        }
    }


    /**
     * Blocks the current thread until a call is received
     * to {@link #unblock()}.
     */
    public class ThreadWaitBlocker implements Blocker {

        private long timeOut;

        /**
         * Creates a thread wait blocker, which will block the current thread
         * using {@link #wait()} or {@link #wait(long)} depending on whether the time out is -1 or not.
         *
         * @param timeOut The time out in milli seconds -- if -1 there is no time out.
         */
        public ThreadWaitBlocker(long timeOut) {
            this.timeOut = timeOut;
        }


        /* (non-Javadoc)
        * @see com.aldavio.library.util.BlockingStatusListener.Blocker#block()
        */
        public void block() throws Exception {
            // Waits on the listener's own monitor, the same one unblock notifies.
            synchronized (BlockingStatusListener.this) {

                // Completion may have been signalled before we started waiting.
                if (completed) return;

                try {
                    if (timeOut != -1) {
                        long deadline = System.currentTimeMillis() + timeOut;
                        long remaining = timeOut;
                        do {
                            BlockingStatusListener.this.wait(remaining);
                            remaining = deadline - System.currentTimeMillis();
                        } while (!completed && remaining > 0);
                        // Still not completed after the wait means no result arrived in time;
                        // marking completed makes a late result ignored.
                        if (!completed) {
                            completed = true;
                            Log.info(getClass().getName(), "block", "Time Out ....");
                            throw new TimeOutException("Time out ....");
                        }
                    } else
                        while (!completed) BlockingStatusListener.this.wait();
                } catch (InterruptedException e) {
                    // Interruption becomes a checked Exception with the InterruptedException as
                    // cause.
                    throw new Exception("Internal system error: blocking is interrupted", e);

                }
            }
        }


        /* (non-Javadoc)
        * @see com.aldavio.library.util.BlockingStatusListener.Blocker#unblock()
        */
        public void unblock() throws Exception {

            synchronized (BlockingStatusListener.this) {
                // Wakes every thread waiting in block.
                BlockingStatusListener.this.notifyAll();
            }
        }
    }


    /**
     * Strategy for how block waits and how a result releases it.
     */
    private interface Blocker {

        /**
         * Blocks the current client thread.
         * 
         * @throws Exception thrown on any problem blocking the thread.
         */
        public void block() throws Exception;


        /**
         * Unblocks the current thread which has been blocked.
         * 
         * @throws Exception thrown on any problem un blocking the thread.
         */
        public void unblock() throws Exception;
    }


    public static void main(String args[]) {

        final BlockingStatusListener bls = new BlockingStatusListener(new StatusListener() {

            public void started(Object input) {
                System.out.println("Listener: started " + input);
            }

            public void status(Object message) {
                System.out.println("Listener: status " + message);
            }

            public void succeeded(Object result) {
                System.out.println("Listener: succeded " + result);
            }

            public void failed(Object message, Throwable e) {
                System.out.println("Listener: failed " + message);
            }


        });

        final String message = "Getting the data from the database...";
        // With this blocker set, the 3000 ms timeout passed to block below has no effect.
        bls.setBlocker(bls.new ModalDialogBlocker(null, message, message));

        new Thread(new Runnable() {

            public void run() {
                try {

                    Thread.sleep(10000);
                    bls.failed("Failed", new Exception("Failed"));
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }).start();
        try {
            System.out.println("Blocking...");
            System.out.println(bls.block(3000));
        } catch (Exception e1) {
            e1.printStackTrace();


        }
        System.out.println("After the block");
    }
}
