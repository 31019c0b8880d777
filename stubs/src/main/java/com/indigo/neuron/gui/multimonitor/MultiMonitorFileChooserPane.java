/*
 * Stand-in for the host platform's multi-monitor file chooser
 * (com.indigo.neuron.gui.multimonitor.MultiMonitorFileChooserPane): Swing's JFileChooser.
 */
package com.indigo.neuron.gui.multimonitor;

import java.awt.Component;

import javax.swing.JFileChooser;

public class MultiMonitorFileChooserPane extends JFileChooser {

    private static final long serialVersionUID = 1L;

    /** @param parent the component the dialogs centre on (unused: dialogs take their parent when shown) */
    public MultiMonitorFileChooserPane(Component parent) {
    }
}
