/*
 * Stand-in for the host platform's position blotter (com.indigo.neuron.gui.PositionBlotter): only the component type
 * name its saved windows are filed under.
 */
package com.indigo.neuron.gui;

public final class PositionBlotter {

    private PositionBlotter() {
    }

    /** The blotter's window component. */
    public static final class PositionBlotterComponent {

        public static final String GUI_COMPONENT_TYPE_TYPE = "Position Blotter";

        private PositionBlotterComponent() {
        }
    }
}
