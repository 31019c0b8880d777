/*
 * Stand-in for the host platform's ticket store (com.indigo.utils.TicketCollection): tickets by ID in
 * a map; every change is handed to the registered listeners.
 */
package com.indigo.utils;

import com.indigo.base.Ticket;
import com.indigo.message.Message;
import com.indigo.message.TicketMessage;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class TicketCollection {

    private final Map<String, Ticket> tickets = Collections.synchronizedMap(new LinkedHashMap<String, Ticket>());
    private final List<TicketCollectionListener> listeners = new CopyOnWriteArrayList<TicketCollectionListener>();

    public void addListener(TicketCollectionListener listener) {
        listeners.add(listener);
    }

    public void removeListener(TicketCollectionListener listener) {
        listeners.remove(listener);
    }

    public Ticket get(String id) {
        return id == null ? null : tickets.get(id);
    }

    /** The live values; hold the store's lock while iterating. */
    public Collection<Ticket> values() {
        return tickets.values();
    }

    public void add(Ticket ticket) {
        synchronized (this) {
            tickets.put(ticket.getID(), ticket);
        }
        TicketCollectionEvent event = new TicketCollectionEvent(ticket, null, null);
        for (TicketCollectionListener listener : listeners) {
            listener.ticketAdded(event);
        }
    }

    public void addAll(List<Ticket> list) {
        synchronized (this) {
            for (Ticket ticket : list) {
                tickets.put(ticket.getID(), ticket);
            }
        }
        TicketCollectionEvent event = new TicketCollectionEvent(null, new ArrayList<Ticket>(list), null);
        for (TicketCollectionListener listener : listeners) {
            listener.ticketListAdded(event);
        }
    }

    public Ticket remove(String id) {
        Ticket ticket;
        synchronized (this) {
            ticket = tickets.remove(id);
        }
        if (ticket != null) {
            TicketCollectionEvent event = new TicketCollectionEvent(ticket, null, null);
            for (TicketCollectionListener listener : listeners) {
                listener.ticketRemoved(event);
            }
        }
        return ticket;
    }

    /** Binds a message to its ticket (by the message's ticket ID) and tells the listeners. */
    public void bindMessage(TicketMessage message) {
        Ticket ticket = get(message.getTicketID());
        if (ticket == null) {
            throw new IllegalArgumentException("No ticket " + message.getTicketID());
        }
        ticket.addMessage(message);
        TicketCollectionEvent event = new TicketCollectionEvent(ticket, null, (Message) message);
        for (TicketCollectionListener listener : listeners) {
            listener.messagedBound(event);
        }
    }
}
