/*
 * Stand-in for the host platform's alert window (com.indigo.neuron.gui.AlertViewer): keeps the
 * alert messages in order and logs each one.
 */
package com.indigo.neuron.gui;

import com.indigo.utils.Log;

import java.util.ArrayList;
import java.util.List;

public final class AlertViewer {

    private static final AlertViewer INSTANCE = new AlertViewer();

    private final List<String> messages = new ArrayList<String>();

    private AlertViewer() {
    }

    public static AlertViewer getInstance() {
        return INSTANCE;
    }

    public synchronized void addMessage(String message, boolean popup) {
        messages.add(message);
        Log.notice(AlertViewer.class.getName(), "addMessage", message);
    }

    public synchronized List<String> getMessages() {
        return new ArrayList<String>(messages);
    }
}
