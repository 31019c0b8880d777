/*
 * A pair of colours, foreground and background, for showing a destination.
 * DestinationComboRenderer applies each non-null colour to a combo entry that is not selected.
 */
package com.aldavio.library.brokerrestrictions.generic.beans;

import java.awt.Color;

/**
 * Foreground and background colour a destination is shown in.
 */
public class DisplayColor {

    /**
     * Either colour may be null. The renderer then keeps the list's own colour for that part.
     */
    private final Color foreGroundColor;

    private final Color backGroundColor;

    public DisplayColor(Color foreGroundColor, Color backGroundColor) {
        this.foreGroundColor = foreGroundColor;
        this.backGroundColor = backGroundColor;
    }

    public Color getForeGroundColor() {
        return foreGroundColor;
    }

    public Color getBackGroundColor() {
        return backGroundColor;
    }

    @Override
    public String toString() {
        return "DisplayColor [foreGroundColor=" + foreGroundColor + ", backGroundColor=" + backGroundColor + "]";
    }
}
