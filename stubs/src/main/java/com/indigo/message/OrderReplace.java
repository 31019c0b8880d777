/*
 * Stand-in for the host platform's cancel/replace request (com.indigo.message.OrderReplace, FIX "G").
 */
package com.indigo.message;

public class OrderReplace extends TicketMessage {

    private static final long serialVersionUID = 1L;

    private final String symbol;
    private final double orderQuantity;

    public OrderReplace(String ticketID, String clOrdID, String symbol, double orderQuantity, int direction) {
        super(ORDER_REPLACE, "G", ticketID, direction);
        setClOrdID(clOrdID);
        this.symbol = symbol;
        this.orderQuantity = orderQuantity;
    }

    public String getSymbol() {
        return symbol;
    }

    public double getOrderQuantity() {
        return orderQuantity;
    }
}
