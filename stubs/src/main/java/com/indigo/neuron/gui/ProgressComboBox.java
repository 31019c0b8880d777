/*
 * Stand-in for the host platform's status-bar message box (com.indigo.neuron.gui.ProgressComboBox):
 * a combo box in the main window's status bar showing the newest message, the earlier ones in its
 * list; it keeps the messages with their type, and whether it is animating.
 */
package com.indigo.neuron.gui;

import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.SwingUtilities;

public class ProgressComboBox extends JComboBox<String> {

    private static final long serialVersionUID = 1L;

    public enum MessageType {
        INFO, ERROR, NORMAL, NOTICE
    }

    private final List<String> messages = new ArrayList<String>();
    private final DefaultComboBoxModel<String> shown = new DefaultComboBoxModel<String>();
    private boolean animating;

    public ProgressComboBox() {
        setModel(shown);
    }

    public synchronized void startAnimation() {
        animating = true;
    }

    public synchronized void stopAnimation() {
        animating = false;
    }

    public synchronized boolean isAnimating() {
        return animating;
    }

    public synchronized void addMessage(final String message, MessageType type) {
        messages.add(type + ": " + message);
        Runnable show = new Runnable() {
            public void run() {
                shown.insertElementAt(message, 0);
                shown.setSelectedItem(message);
            }
        };
        if (SwingUtilities.isEventDispatchThread()) {
            show.run();
        } else {
            SwingUtilities.invokeLater(show);
        }
    }

    public synchronized List<String> getMessages() {
        return new ArrayList<String>(messages);
    }
}
