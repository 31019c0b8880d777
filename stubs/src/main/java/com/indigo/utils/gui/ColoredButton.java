/*
 * Stand-in for the host platform's coloured button (com.indigo.utils.gui.ColoredButton), which is
 * not available: a JButton painted with the given background colour while it is enabled.
 */
package com.indigo.utils.gui;

import java.awt.Color;

import javax.swing.JButton;

public class ColoredButton extends JButton {

    private static final long serialVersionUID = 1L;

    private final Color enabledBackground;

    public ColoredButton(Color enabledBackground) {
        this.enabledBackground = enabledBackground;
        setBackground(enabledBackground);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        setBackground(enabled ? enabledBackground : null);
    }
}
