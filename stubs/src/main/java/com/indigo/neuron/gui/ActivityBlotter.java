/*
 * Stand-in for the host platform's activity blotter (com.indigo.neuron.gui.ActivityBlotter): only the component type
 * name its saved windows are filed under.
 */
package com.indigo.neuron.gui;

public final class ActivityBlotter {

    private ActivityBlotter() {
    }

    /** The blotter's window component. */
    public static final class ActivityBlotterComponent {

        public static final String GUI_COMPONENT_TYPE_TYPE = "Activity Blotter";

        private ActivityBlotterComponent() {
        }
    }
}
