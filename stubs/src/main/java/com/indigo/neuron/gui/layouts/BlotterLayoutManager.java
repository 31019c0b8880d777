/*
 * Stand-in for the host platform's blotter layout manager (com.indigo.neuron.gui.layouts.BlotterLayoutManager).
 */
package com.indigo.neuron.gui.layouts;

public final class BlotterLayoutManager {

    private BlotterLayoutManager() {
    }

    /** The number under which the host files the column preferences of a blotter of this layout. */
    public static int getBlotterNumber(BlotterLayoutType type) {
        return type.ordinal();
    }
}
