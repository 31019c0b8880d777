/*
 * Stand-in for the host platform's ticket blotter column accessors
 * (com.indigo.neuron.data.TicketMethods): symbol and quantities of an inbound or outbound ticket.
 */
package com.indigo.neuron.data;

import com.indigo.base.IPTSData;
import com.indigo.base.Ticket;

public final class TicketMethods {

    private TicketMethods() {
    }

    public static final AbstractAccessMethod SYMBOL = new AbstractAccessMethod("Symbol", String.class) {
        @Override
        public Object getValue(IPTSData data) {
            return ((Ticket) data).getSymbol();
        }
    };

    private static final AbstractAccessMethod ORDER_QTY = new AbstractAccessMethod("Order Qty", double.class) {
        @Override
        public Object getValue(IPTSData data) {
            return ((Ticket) data).getOrderQuantity();
        }
    };

    private static final AbstractAccessMethod CUM_QTY = new AbstractAccessMethod("Cum Qty", double.class) {
        @Override
        public Object getValue(IPTSData data) {
            return ((Ticket) data).getCumQuantity();
        }
    };

    private static final AbstractAccessMethod LEAVES_QTY = new AbstractAccessMethod("Leaves Qty", double.class) {
        @Override
        public Object getValue(IPTSData data) {
            return ((Ticket) data).getLeavesQuantity();
        }
    };

    public static final AbstractAccessMethod ORDER_QUANTITY = ORDER_QTY;
    public static final AbstractAccessMethod SIDE = AbstractAccessMethod.column("Side", String.class);
    public static final AbstractAccessMethod ORDER_TYPE = AbstractAccessMethod.column("Order Type", String.class);
    public static final AbstractAccessMethod DESTINATION = AbstractAccessMethod.column("Destination", String.class);
    public static final AbstractAccessMethod ORDER_PRICE = AbstractAccessMethod.column("Order Price", double.class);

    public static final AbstractAccessMethod[] OUTBOUND_TICKET_BLOTTER_COLUMNS = { SYMBOL, SIDE, ORDER_QTY, ORDER_TYPE, ORDER_PRICE, DESTINATION, CUM_QTY, LEAVES_QTY };

    public static final AbstractAccessMethod[] INBOUND_TICKET_BLOTTER_COLUMNS = { SYMBOL, SIDE, ORDER_QTY, ORDER_TYPE, ORDER_PRICE, CUM_QTY, LEAVES_QTY };
}
