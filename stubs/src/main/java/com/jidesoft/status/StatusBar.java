/*
 * Stand-in for JIDE's com.jidesoft.status.StatusBar (commercial, not served): a row of status bar
 * items; an item added with the constraint "vary" takes the spare width, "fix" keeps its own.
 */
package com.jidesoft.status;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JPanel;

public class StatusBar extends JPanel {

    private static final long serialVersionUID = 1L;

    private int next;

    public StatusBar() {
        super(new GridBagLayout());
    }

    @Override
    protected void addImpl(Component component, Object constraints, int index) {
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = next++;
        c.gridy = 0;
        c.fill = GridBagConstraints.BOTH;
        c.insets = new Insets(1, 1, 1, 1);
        c.weightx = "vary".equals(constraints) ? 1.0 : 0.0;
        super.addImpl(component, c, index);
    }
}
