/*
 * Stand-in for the host platform's order cancel reject (com.indigo.message.CancelReject, FIX "9").
 */
package com.indigo.message;

public class CancelReject extends TicketMessage {

    private static final long serialVersionUID = 1L;

    private final String symbol;

    public CancelReject(String ticketID, String clOrdID, String symbol, int direction) {
        super(CANCEL_REJECT, "9", ticketID, direction);
        setClOrdID(clOrdID);
        this.symbol = symbol;
    }

    public String getSymbol() {
        return symbol;
    }
}
