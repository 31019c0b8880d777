/*
 * Stand-in for the host platform's multi-monitor helpers
 * (com.indigo.neuron.gui.multimonitor.MultiMonitorUtilities), which are not available: centres a
 * window on its showing owner, or on the screen.
 */
package com.indigo.neuron.gui.multimonitor;

import java.awt.Component;
import java.awt.Window;

public final class MultiMonitorUtilities {

    private MultiMonitorUtilities() {
    }

    public static void centerComponent(Component component) {
        if (component instanceof Window) {
            Window owner = ((Window) component).getOwner();
            ((Window) component).setLocationRelativeTo(owner != null && owner.isShowing() ? owner : null);
        }
    }
}
