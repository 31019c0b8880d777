/*
 * Stand-in for the host platform's UDF edit request (com.indigo.base.EditMessage), applied by
 * ZOrder.edit: the ticket, the message ID (null for the order), the message type, the UDFs and
 * the direction.
 */
package com.indigo.base;

import java.util.Map;

public class EditMessage {

    private final String ticketID;
    private final String messageID;
    private final short type;
    private final Map<Integer, String> udfs;
    private final int direction;

    public EditMessage(String ticketID, String messageID, short type, Map<Integer, String> udfs, int direction) {
        this.ticketID = ticketID;
        this.messageID = messageID;
        this.type = type;
        this.udfs = udfs;
        this.direction = direction;
    }

    public String getTicketID() {
        return ticketID;
    }

    public String getMessageID() {
        return messageID;
    }

    public short getType() {
        return type;
    }

    public Map<Integer, String> getUdfs() {
        return udfs;
    }

    public int getDirection() {
        return direction;
    }
}
