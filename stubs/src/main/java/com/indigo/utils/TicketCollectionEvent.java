/*
 * Stand-in for the host platform's ticket store event (com.indigo.utils.TicketCollectionEvent): the
 * ticket, the tickets or the message concerned.
 */
package com.indigo.utils;

import com.indigo.base.Ticket;
import com.indigo.message.Message;

import java.util.List;

public class TicketCollectionEvent {

    private final Ticket ticket;
    private final List<Ticket> ticketList;
    private final Message message;

    public TicketCollectionEvent(Ticket ticket, List<Ticket> ticketList, Message message) {
        this.ticket = ticket;
        this.ticketList = ticketList;
        this.message = message;
    }

    public Ticket getTicket() {
        return ticket;
    }

    public List<Ticket> getTicketList() {
        return ticketList;
    }

    public Message getMessage() {
        return message;
    }
}
