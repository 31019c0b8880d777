/*
 * Stand-in for the host platform's centred label (com.indigo.neuron.gui.CenteredLabel).
 */
package com.indigo.neuron.gui;

import javax.swing.JLabel;
import javax.swing.SwingConstants;

public class CenteredLabel extends JLabel {

    private static final long serialVersionUID = 1L;

    public CenteredLabel(String text) {
        super(text, SwingConstants.CENTER);
    }
}
