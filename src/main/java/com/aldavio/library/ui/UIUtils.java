package com.aldavio.library.ui;

import java.awt.Component;

import javax.swing.JOptionPane;

/**
 * Swing helpers of the library.
 */
public class UIUtils {

    public static void showError(String message, Component parent) {
        JOptionPane.showMessageDialog(parent, message, "Error", JOptionPane.ERROR_MESSAGE);
    }

    public static void showMessage(String message, Component parent) {
        JOptionPane.showMessageDialog(parent, message, "Message", JOptionPane.INFORMATION_MESSAGE);
    }
}
