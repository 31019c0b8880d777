/*
 * Stand-in for the host platform's status bar controller (com.indigo.neuron.gui.StatusController):
 * holds the status bar's message box.
 */
package com.indigo.neuron.gui;

public final class StatusController {

    private static final StatusController INSTANCE = new StatusController();

    private final ProgressComboBox progressComboBox = new ProgressComboBox();

    private StatusController() {
    }

    public static StatusController getInstance() {
        return INSTANCE;
    }

    public ProgressComboBox getProgressComboBox() {
        return progressComboBox;
    }
}
