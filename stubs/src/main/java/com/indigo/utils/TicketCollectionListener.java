/*
 * Stand-in for the host platform's ticket store listener (com.indigo.utils.TicketCollectionListener).
 */
package com.indigo.utils;

public interface TicketCollectionListener {

    void ticketAdded(TicketCollectionEvent event);

    void ticketRemoved(TicketCollectionEvent event);

    void ticketListAdded(TicketCollectionEvent event);

    void ticketListRemoved(TicketCollectionEvent event);

    /** A message was bound to a ticket of the store. */
    void messagedBound(TicketCollectionEvent event);
}
