/*
 * Stand-in for the host platform's Swing helpers (com.indigo.ui.SwingUtil), which are not available.
 */
package com.indigo.ui;

import java.awt.Component;
import java.awt.Frame;

import javax.swing.SwingUtilities;

public final class SwingUtil {

    private SwingUtil() {
    }

    /** The frame that holds the component (the component itself if it is one), or null. */
    public static Frame getAncestorFrame(Component component) {
        if (component == null || component instanceof Frame) {
            return (Frame) component;
        }
        return (Frame) SwingUtilities.getAncestorOfClass(Frame.class, component);
    }
}
