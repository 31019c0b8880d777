/*
 * Stand-in for the host platform's progress monitor (com.indigo.utils.gui.progressdialog.CEProgressMonitor):
 * a modal dialog with a message and a progress bar from 0 to the maximum; reaching the maximum
 * closes it.
 */
package com.indigo.utils.gui.progressdialog;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Window;


import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

public class CEProgressMonitor {

    private final JDialog dialog;
    private final JLabel message = new JLabel();
    private final JProgressBar bar;
    private final int max;
    private int current;

    CEProgressMonitor(Component parent, int max, String title) {
        this.max = max;
        this.bar = new JProgressBar(0, max);
        dialog = new JDialog(parent == null ? null : SwingUtilities.getWindowAncestor(parent) != null
                ? SwingUtilities.getWindowAncestor(parent) : parent instanceof Window ? (Window) parent : null, title,
                JDialog.DEFAULT_MODALITY_TYPE);
        JPanel panel = new JPanel(new BorderLayout(4, 4));
        panel.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
        panel.add(message, BorderLayout.NORTH);
        panel.add(bar, BorderLayout.CENTER);
        dialog.setContentPane(panel);
        dialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
        dialog.pack();
        dialog.setLocationRelativeTo(parent);
    }

    /** Shows the dialog with the message (without blocking the caller). */
    public void start(final String text) {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                message.setText(text);
                if (current < max) {
                    dialog.setVisible(true);
                }
            }
        });
    }

    /** Moves the bar; a null message keeps the current one. At the maximum the dialog closes. */
    public synchronized void setCurrent(final String text, final int value) {
        current = value;
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                if (text != null) {
                    message.setText(text);
                }
                bar.setValue(value);
                if (value >= max) {
                    dialog.dispose();
                }
            }
        });
    }

    public synchronized int getCurrent() {
        return current;
    }

    public int getMax() {
        return max;
    }
}
