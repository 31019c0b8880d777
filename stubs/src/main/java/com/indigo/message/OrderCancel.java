/*
 * Stand-in for the host platform's order cancel request (com.indigo.message.OrderCancel, FIX "F").
 */
package com.indigo.message;

public class OrderCancel extends TicketMessage {

    private static final long serialVersionUID = 1L;

    public OrderCancel(String ticketID, String clOrdID, int direction) {
        super(ORDER_CANCEL, "F", ticketID, direction);
        setClOrdID(clOrdID);
    }
}
