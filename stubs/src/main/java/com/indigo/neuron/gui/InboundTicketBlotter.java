/*
 * Stand-in for the host platform's inbound ticket blotter (com.indigo.neuron.gui.InboundTicketBlotter): only the component type
 * name its saved windows are filed under.
 */
package com.indigo.neuron.gui;

public final class InboundTicketBlotter {

    private InboundTicketBlotter() {
    }

    /** The blotter's window component. */
    public static final class InboundTicketBlotterComponent {

        public static final String GUI_COMPONENT_TYPE_TYPE = "Inbound Ticket Blotter";

        private InboundTicketBlotterComponent() {
        }
    }
}
