/*
 * Stand-in for JIDE's com.jidesoft.grid.RowStripeTableStyleProvider (commercial, not served): the
 * background of each row, cycling through the given colours.
 */
package com.jidesoft.grid;

import java.awt.Color;

public class RowStripeTableStyleProvider {

    private final Color[] colors;

    /** White and a light grey, alternating. */
    public RowStripeTableStyleProvider() {
        this(new Color[] { Color.WHITE, new Color(240, 240, 240) });
    }

    public RowStripeTableStyleProvider(Color[] colors) {
        this.colors = colors;
    }

    public Color getBackgroundAt(int row) {
        return (colors == null || colors.length == 0) ? null : colors[row % colors.length];
    }
}
