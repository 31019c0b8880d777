/*
 * Stand-in for the host platform's message on a ticket (com.indigo.message.TicketMessage): the
 * ticket ID and the direction (INBOUND: from a client, OUTBOUND: to a broker).
 */
package com.indigo.message;

public class TicketMessage extends Message {

    private static final long serialVersionUID = 1L;

    public static final int INBOUND = 1, OUTBOUND = 2;

    private final String ticketID;
    private final int direction;

    public TicketMessage(short type, String msgType, String ticketID, int direction) {
        super(type, msgType);
        this.ticketID = ticketID;
        this.direction = direction;
    }

    public String getTicketID() {
        return ticketID;
    }

    public int getDirection() {
        return direction;
    }
}
