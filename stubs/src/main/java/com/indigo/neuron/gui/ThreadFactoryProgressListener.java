/*
 * Stand-in for the host platform's progress listener of background threads
 * (com.indigo.neuron.gui.ThreadFactoryProgressListener): reports the running, success and failure
 * messages on the status bar's message box.
 */
package com.indigo.neuron.gui;

public class ThreadFactoryProgressListener {

    private final String runningMessage;
    private final String successMessage;
    private final String failureMessage;

    public ThreadFactoryProgressListener(String runningMessage, String successMessage, String failureMessage) {
        this.runningMessage = runningMessage;
        this.successMessage = successMessage;
        this.failureMessage = failureMessage;
    }

    public void started() {
        ProgressComboBox box = StatusController.getInstance().getProgressComboBox();
        box.startAnimation();
        box.addMessage(runningMessage, ProgressComboBox.MessageType.NORMAL);
    }

    public void finished(Throwable failure) {
        ProgressComboBox box = StatusController.getInstance().getProgressComboBox();
        box.stopAnimation();
        if (failure == null) {
            box.addMessage(successMessage, ProgressComboBox.MessageType.NORMAL);
        } else {
            box.addMessage(failureMessage + ": " + failure, ProgressComboBox.MessageType.ERROR);
        }
    }
}
