/*
 * Stand-in for the host platform's order status request (com.indigo.message.OrderStatus, FIX "H").
 */
package com.indigo.message;

public class OrderStatus extends TicketMessage {

    private static final long serialVersionUID = 1L;

    public OrderStatus(String ticketID, String clOrdID, int direction) {
        super(ORDER_STATUS, "H", ticketID, direction);
        setClOrdID(clOrdID);
    }
}
