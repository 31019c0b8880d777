/*
 * Stand-in for the host platform's order (com.indigo.message.ZOrder, FIX "D"). edit() applies UDF
 * edits to the order or message kept in the ticket stores of ZConnection.
 */
package com.indigo.message;

import com.indigo.base.EditMessage;
import com.indigo.base.Ticket;
import com.indigo.sahara.communicator.ZConnection;
import com.indigo.utils.TicketCollection;

import java.util.Map;

public class ZOrder extends TicketMessage {

    private static final long serialVersionUID = 1L;

    private final String orderID;
    private final String basketID;
    private final String symbol;
    private String suffix;
    private final double orderQuantity;

    public ZOrder(String ticketID, String orderID, String basketID, String symbol, double orderQuantity, int direction) {
        super(ORDER, "D", ticketID, direction);
        this.orderID = orderID;
        this.basketID = basketID;
        this.symbol = symbol;
        this.orderQuantity = orderQuantity;
        setClOrdID(orderID);
    }

    public String getOrderID() {
        return orderID;
    }

    public String getBasketID() {
        return basketID;
    }

    public String getSymbol() {
        return symbol;
    }

    public void setSuffix(String suffix) {
        this.suffix = suffix;
    }

    /** The symbol and, if set, its suffix after a dot ("BRK" and "B" give "BRK.B"). */
    public String getSymbolWithSuffix() {
        return suffix == null || suffix.length() == 0 ? symbol : symbol + "." + suffix;
    }

    public double getOrderQuantity() {
        return orderQuantity;
    }

    /**
     * Applies each edit's UDFs to the order of its ticket (type ORDER) or to the ticket's message of
     * that type whose ExecID or ClOrdID is the edit's message ID.
     */
    public static void edit(EditMessage[] edits) {
        for (EditMessage edit : edits) {
            TicketCollection store = edit.getDirection() == INBOUND ? ZConnection.getInboundTicketStore()
                    : ZConnection.getTicketStore();
            Ticket ticket = store.get(edit.getTicketID());
            if (ticket == null) {
                throw new IllegalArgumentException("No ticket " + edit.getTicketID());
            }
            Message target = edit.getType() == ORDER ? ticket.getOrder() : ticket.getMessage(edit.getType(), edit.getMessageID());
            if (target == null) {
                throw new IllegalArgumentException("No message " + edit.getMessageID() + " on ticket " + edit.getTicketID());
            }
            for (Map.Entry<Integer, String> udf : edit.getUdfs().entrySet()) {
                target.setUserDefinedField(udf.getKey(), udf.getValue());
            }
        }
    }

    private String destinationName;

    public String getDestinationName() {
        return destinationName;
    }

    public void setDestinationName(String destinationName) {
        this.destinationName = destinationName;
    }

    /** A copy with the same ids, symbol, destination and user defined fields. */
    public ZOrder copy() {
        ZOrder copy = new ZOrder(getTicketID(), orderID, basketID, symbol, orderQuantity, getDirection());
        copy.setSuffix(suffix);
        copy.setDestinationName(destinationName);
        for (Map.Entry<Integer, String> udf : getUserDefinedFields().entrySet()) {
            copy.setUserDefinedField(udf.getKey(), udf.getValue());
        }
        return copy;
    }
}
