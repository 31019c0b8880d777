/*
 * Stand-in for l2fprod's com.l2fprod.common.swing.PercentLayout (not served): lays components in a
 * row (HORIZONTAL) or column (VERTICAL) with a gap; each takes the share of the length given by its
 * constraint: "n%" of the whole, "*" an equal part of what is left, none its preferred size.
 */
package com.l2fprod.common.swing;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager2;
import java.util.HashMap;
import java.util.Map;

/**
 * A constraint that is a plain number, such as "100", is not read as a length here: it falls
 * through to the component's preferred size, unlike l2fprod's PercentLayout, which gives the
 * component that fixed length in pixels.
 */
public class PercentLayout implements LayoutManager2 {

    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;

    private final int axis;
    private final int gap;
    private final Map<Component, Object> constraints = new HashMap<Component, Object>();

    public PercentLayout(int axis, int gap) {
        this.axis = axis;
        this.gap = gap;
    }

    @Override
    public void addLayoutComponent(Component component, Object constraint) {
        constraints.put(component, constraint);
    }

    @Override
    public void addLayoutComponent(String name, Component component) {
        constraints.put(component, name);
    }

    @Override
    public void removeLayoutComponent(Component component) {
        constraints.remove(component);
    }

    private int along(Dimension d) {
        return axis == HORIZONTAL ? d.width : d.height;
    }

    private int across(Dimension d) {
        return axis == HORIZONTAL ? d.height : d.width;
    }

    private Dimension size(Container parent, boolean preferred) {
        int length = 0;
        int breadth = 0;
        int count = 0;
        for (Component c : parent.getComponents()) {
            if (!c.isVisible()) {
                continue;
            }
            Dimension d = preferred ? c.getPreferredSize() : c.getMinimumSize();
            length += along(d);
            breadth = Math.max(breadth, across(d));
            count++;
        }
        length += Math.max(0, count - 1) * gap;
        Insets in = parent.getInsets();
        return axis == HORIZONTAL ? new Dimension(length + in.left + in.right, breadth + in.top + in.bottom)
                : new Dimension(breadth + in.left + in.right, length + in.top + in.bottom);
    }

    @Override
    public Dimension preferredLayoutSize(Container parent) {
        return size(parent, true);
    }

    @Override
    public Dimension minimumLayoutSize(Container parent) {
        return size(parent, false);
    }

    @Override
    public Dimension maximumLayoutSize(Container target) {
        return new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE);
    }

    @Override
    public void layoutContainer(Container parent) {
        Insets in = parent.getInsets();
        Dimension whole = parent.getSize();
        int total = axis == HORIZONTAL ? whole.width - in.left - in.right : whole.height - in.top - in.bottom;
        int breadth = axis == HORIZONTAL ? whole.height - in.top - in.bottom : whole.width - in.left - in.right;
        Component[] components = parent.getComponents();
        int[] lengths = new int[components.length];
        int visible = 0;
        int stars = 0;
        int used = 0;
        for (int i = 0; i < components.length; i++) {
            if (!components[i].isVisible()) {
                continue;
            }
            visible++;
            Object constraint = constraints.get(components[i]);
            String text = constraint == null ? null : constraint.toString().trim();
            if ("*".equals(text)) {
                stars++;
                lengths[i] = -1;
                continue;
            } else if (text != null && text.endsWith("%")) {
                lengths[i] = total * Integer.parseInt(text.substring(0, text.length() - 1).trim()) / 100;
            } else {
                lengths[i] = along(components[i].getPreferredSize());
            }
            used += lengths[i];
        }
        int free = total - used - Math.max(0, visible - 1) * gap;
        int position = axis == HORIZONTAL ? in.left : in.top;
        for (int i = 0; i < components.length; i++) {
            if (!components[i].isVisible()) {
                continue;
            }
            int length = lengths[i] < 0 ? Math.max(0, free / stars) : lengths[i];
            if (axis == HORIZONTAL) {
                components[i].setBounds(position, in.top, length, breadth);
            } else {
                components[i].setBounds(in.left, position, breadth, length);
            }
            position += length + gap;
        }
    }

    @Override
    public float getLayoutAlignmentX(Container target) {
        return 0.5f;
    }

    @Override
    public float getLayoutAlignmentY(Container target) {
        return 0.5f;
    }

    @Override
    public void invalidateLayout(Container target) {
    }
}
