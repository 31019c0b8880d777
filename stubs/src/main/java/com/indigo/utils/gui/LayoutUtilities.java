/*
 * Stand-in for the host platform's layout helpers (com.indigo.utils.gui.LayoutUtilities), which are
 * not available: titled borders, a compact SpringLayout grid and equal button widths.
 */
package com.indigo.utils.gui;

import com.aldavio.library.ui.UIUtils;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.JComponent;

public final class LayoutUtilities {

    private LayoutUtilities() {
    }

    public static void addTitledBorder(JComponent component, String title) {
        component.setBorder(BorderFactory.createTitledBorder(title));
    }

    /**
     * Lays the first rows * cols children of the container out in a grid whose columns are as wide
     * as their widest cell and whose rows are as tall as their tallest cell.
     */
    public static void makeCompactGrid(Container parent, int rows, int cols, int xPad, int yPad) {
        UIUtils.makeCompactGrid(parent, rows, cols, xPad, yPad, xPad, yPad);
    }

    /** Gives every component the preferred width of the widest one. */
    public static void normalizeWidths(JComponent[] components) {
        int width = 0;
        for (Component component : components) {
            width = Math.max(width, component.getPreferredSize().width);
        }
        for (JComponent component : components) {
            Dimension size = new Dimension(width, component.getPreferredSize().height);
            component.setPreferredSize(size);
            component.setMinimumSize(size);
        }
    }

    /** A compact grid of this many rows, as many columns as the components need. */
    public static void makeCompactGrid(Container parent, int rows) {
        makeCompactGrid(parent, rows, Math.max(1, parent.getComponentCount() / rows), 4, 4);
    }
}
