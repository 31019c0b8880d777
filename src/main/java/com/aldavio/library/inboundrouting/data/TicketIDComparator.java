/*
 * Orders tickets by the natural ordering of their IDs, so tickets with equal IDs compare as the
 * same key.
 */
package com.aldavio.library.inboundrouting.data;

import com.indigo.base.Ticket;

import java.util.Comparator;

class TicketIDComparator implements Comparator<Ticket> {

    @Override
    public int compare(Ticket o1, Ticket o2) {
        return (o1.getID()).compareTo(o2.getID());
    }

}
