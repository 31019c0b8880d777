/*
 * Stand-in for the host platform's outbound ticket blotter (com.indigo.neuron.gui.OutboundTicketBlotter): only the component type
 * name its saved windows are filed under.
 */
package com.indigo.neuron.gui;

public final class OutboundTicketBlotter {

    private OutboundTicketBlotter() {
    }

    /** The blotter's window component. */
    public static final class OutboundTicketBlotterComponent {

        public static final String GUI_COMPONENT_TYPE_TYPE = "Outbound Ticket Blotter";

        private OutboundTicketBlotterComponent() {
        }
    }
}
