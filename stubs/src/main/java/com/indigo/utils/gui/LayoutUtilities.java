/*
 * Stand-in for the host platform's layout helpers (com.indigo.utils.gui.LayoutUtilities), which are
 * not available: titled borders, a compact SpringLayout grid and equal button widths.
 */
package com.indigo.utils.gui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.Spring;
import javax.swing.SpringLayout;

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
        SpringLayout layout = new SpringLayout();
        parent.setLayout(layout);
        Spring x = Spring.constant(xPad);
        for (int c = 0; c < cols; c++) {
            Spring width = Spring.constant(0);
            for (int r = 0; r < rows; r++) {
                width = Spring.max(width, layout.getConstraints(parent.getComponent(r * cols + c)).getWidth());
            }
            for (int r = 0; r < rows; r++) {
                SpringLayout.Constraints constraints = layout.getConstraints(parent.getComponent(r * cols + c));
                constraints.setX(x);
                constraints.setWidth(width);
            }
            x = Spring.sum(x, Spring.sum(width, Spring.constant(xPad)));
        }
        Spring y = Spring.constant(yPad);
        for (int r = 0; r < rows; r++) {
            Spring height = Spring.constant(0);
            for (int c = 0; c < cols; c++) {
                height = Spring.max(height, layout.getConstraints(parent.getComponent(r * cols + c)).getHeight());
            }
            for (int c = 0; c < cols; c++) {
                SpringLayout.Constraints constraints = layout.getConstraints(parent.getComponent(r * cols + c));
                constraints.setY(y);
                constraints.setHeight(height);
            }
            y = Spring.sum(y, Spring.sum(height, Spring.constant(yPad)));
        }
        SpringLayout.Constraints parentConstraints = layout.getConstraints(parent);
        parentConstraints.setConstraint(SpringLayout.SOUTH, y);
        parentConstraints.setConstraint(SpringLayout.EAST, x);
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
