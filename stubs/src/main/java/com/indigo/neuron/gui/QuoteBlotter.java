/*
 * Stand-in for the host platform's quote blotter (com.indigo.neuron.gui.QuoteBlotter): only the component type
 * name its saved windows are filed under.
 */
package com.indigo.neuron.gui;

public final class QuoteBlotter {

    private QuoteBlotter() {
    }

    /** The blotter's window component. */
    public static final class QuoteBlotterComponent {

        public static final String GUI_COMPONENT_TYPE_TYPE = "Quote Blotter";

        private QuoteBlotterComponent() {
        }
    }
}
