/*
 * Stand-in for JIDE's com.jidesoft.status.ProgressStatusBarItem (commercial, not served): a progress
 * bar with a cancel button.
 */
package com.jidesoft.status;

import java.awt.BorderLayout;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

public class ProgressStatusBarItem extends JPanel {

    private static final long serialVersionUID = 1L;

    private final JProgressBar progressBar = new JProgressBar();
    private final JButton cancelButton = new JButton("x");

    public ProgressStatusBarItem() {
        super(new BorderLayout());
        add(progressBar, BorderLayout.CENTER);
        add(cancelButton, BorderLayout.EAST);
    }

    public void setIndeterminate(boolean indeterminate) {
        progressBar.setIndeterminate(indeterminate);
    }

    public JButton getCancelButton() {
        return cancelButton;
    }

    public JProgressBar getProgressBar() {
        return progressBar;
    }
}
