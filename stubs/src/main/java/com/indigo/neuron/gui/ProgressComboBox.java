/*
 * Stand-in for the host platform's status-bar message box (com.indigo.neuron.gui.ProgressComboBox):
 * keeps the messages with their type, and whether it is animating.
 */
package com.indigo.neuron.gui;

import java.util.ArrayList;
import java.util.List;

public class ProgressComboBox {

    public enum MessageType {
        INFO, ERROR, NORMAL, NOTICE
    }

    private final List<String> messages = new ArrayList<String>();
    private boolean animating;

    public synchronized void startAnimation() {
        animating = true;
    }

    public synchronized void stopAnimation() {
        animating = false;
    }

    public synchronized boolean isAnimating() {
        return animating;
    }

    public synchronized void addMessage(String message, MessageType type) {
        messages.add(type + ": " + message);
    }

    public synchronized List<String> getMessages() {
        return new ArrayList<String>(messages);
    }
}
