/*
 * Stand-in for the host platform's option pane (com.indigo.utils.gui.AldavioJOptionPane): Swing's.
 */
package com.indigo.utils.gui;

import java.awt.Component;

import javax.swing.JOptionPane;

public final class AldavioJOptionPane {

    private AldavioJOptionPane() {
    }

    public static void showMessageDialog(Component parent, Object message, String title, int messageType) {
        JOptionPane.showMessageDialog(parent, message, title, messageType);
    }
}
