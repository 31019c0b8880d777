/*
 * Stand-in for the host platform's multi-monitor option pane
 * (com.indigo.neuron.gui.multimonitor.MultiMonitorOptionPane), which is not available: hands on to
 * JOptionPane, which opens the dialog over its parent's screen.
 */
package com.indigo.neuron.gui.multimonitor;

import java.awt.Component;

import javax.swing.JOptionPane;

public final class MultiMonitorOptionPane {

    private MultiMonitorOptionPane() {
    }

    public static void showMessageDialog(Component parent, Object message, String title, int messageType) {
        JOptionPane.showMessageDialog(parent, message, title, messageType);
    }

    public static void showMessageDialog(Component parent, Object message) {
        JOptionPane.showMessageDialog(parent, message);
    }

    public static int showConfirmDialog(Component parent, Object message, String title, int optionType) {
        return JOptionPane.showConfirmDialog(parent, message, title, optionType);
    }
}
