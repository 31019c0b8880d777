package com.aldavio.library.util;

/**
 * Supports processing a batch of operations. The intended pattern of use is
 * 
 * <pre>
 * batchMode.start();
 * try {
 * } finally {
 *   batchMode.end();
 * }
 * </pre>
 * 
 * 
 */

public class BatchMode {

    private Runnable runnable ;
    /**
     * Nesting depth of start calls; 0 means not in a batch.
     */
    private int batchMode = 0;

    /**
     * Creates a batch mode object with a given "batch completed". This will be
     * invoked when {@link #end()} is called and the top level nesting is between
     * start and ended.
     * 
     * @param runnable invoked when the final call to {@link #end()} is invoked.
     */
    public BatchMode(Runnable runnable) {
        Util.assertNotNull(runnable);
        this.runnable = runnable;
    }


    /**
     * Marks the beginning of a batch.
     */
    public void start() {
        batchMode ++;
    }


    /**
     * Marks the end of a batch. Invokes the batch complete runnable if the batch mode
     * has been completed.
     */
    public void end() {
        // An end without a matching start is ignored, so the count never goes negative.
        if (batchMode == 0) return;

        batchMode --;
        // Runs only when the outermost end closes: start, start, end, end runs it once, at the
        // second end.
        if (batchMode == 0) {
            runnable.run();
        }
    }


    /**
     * Returns true if we are in batch mode -- that is start has been called, but
     * end was never called.
     * 
     * @return True if in batch mode.
     */
    public boolean isBatchMode() {
        return batchMode > 0;
    }
}
