package com.aldavio.library.inboundrouting.impls;

import com.indigo.base.BasketSymbolStatus;
import com.indigo.base.Ticket;
import com.indigo.base.WaveSymbolStatus;
import com.indigo.message.Message;
import com.indigo.message.ZOrder;
import com.aldavio.library.inboundrouting.ICompositionAPI;
import com.aldavio.library.inboundrouting.data.CompositionData;
import com.aldavio.library.inboundrouting.data.InboundParticpationData;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * This default implementation is used by any waves that do not have the Composition API Library. This ensures that the
 * core wave functionality decoupled from the composition functionality.
 * 
 */
public class DefaultCompositionAPI implements ICompositionAPI {   
    
    /**
     * {@inheritDoc}
     * @see com.aldavio.library.inboundrouting.ICompositionAPI#tagOrderComposition(java.util.Collection, java.util.Map)
     */
    public Collection<WaveSymbolStatus> tagOrderComposition(Collection<WaveSymbolStatus> waveSymbols, Map<Ticket, Double> inboundTickets) {
        //This will pass through the wave symbol statuses in their current state
        return waveSymbols;
    }

    /**
     * {@inheritDoc}
     * @see com.aldavio.library.inboundrouting.ICompositionAPI#tagOrderComposition(com.indigo.message.ZOrder, java.util.Map)
     */
    public ZOrder tagOrderComposition(ZOrder outboundOrder, Map<Ticket, Double> inboundTickets) {
        //Returns the order as is without any change
        return outboundOrder;
    }

    /**
     * {@inheritDoc}
     * @see com.aldavio.library.inboundrouting.ICompositionAPI#tagOrderComposition(com.indigo.base.WaveSymbolStatus, java.util.Map)
     */
    public WaveSymbolStatus tagOrderComposition(WaveSymbolStatus waveSymbol, Map<Ticket, Double> inboundTicketParticipation) {
        //returns the wss without any change
        return waveSymbol;
    }
    
    /**
     * {@inheritDoc}
     * @see com.aldavio.library.inboundrouting.ICompositionAPI#getOpenShares(java.util.Collection)
     */
    public Map<Ticket, Double> getOpenShares(Collection<Ticket> inboundTickets) {
        // Without the composition library, the open quantity is just the ticket's leaves quantity.
        // Committed quantity is not subtracted.
        final Map<Ticket, Double> openSharesMap = new HashMap<Ticket, Double>();
        for (final Ticket tick : inboundTickets) {
            openSharesMap.put(tick, tick.getLeavesQuantity());
        }
        return openSharesMap;
    }
    
    /**
     * {@inheritDoc}
     * @see com.aldavio.library.inboundrouting.ICompositionAPI#getParticipatingInboundQuantities(com.indigo.message.ZOrder)
     */
    public Map<Ticket, Double> getParticipatingInboundQuantities(ZOrder outboundOrder) {
        //no participation is tracked without the composition library
        return Collections.<Ticket, Double>emptyMap();
    }
    
    /** {@inheritDoc}
     * @see com.aldavio.library.inboundrouting.ICompositionAPI#tagOrderComposition(com.indigo.message.Message, com.indigo.message.ZOrder, boolean)
     */
    public Message tagOrderComposition(Message msg, ZOrder order, boolean messageIsSent) {
        // The message is returned unchanged and no composition field is set on it.
        return msg;
    }

    /**
     * Keys are the tickets of the inbound ticket's basket symbol. A null ticket list gives an
     * empty map.
     */
    public Map<Ticket, Double> getOutboundTicketQuantities(final Ticket inboundTicket) {
        Map<Ticket, Double> ticketMap = new HashMap<Ticket, Double>();
        BasketSymbolStatus bss = inboundTicket.getBasket().getSymbol(inboundTicket.getSymbol());
        if (bss.getTickets() == null) {
            return ticketMap;
        }
        for (Object ticketObj : bss.getTickets()) {
            Ticket t = (Ticket) ticketObj;
            Map<Ticket, Double> part = getParticipatingInboundQuantities(t.getOrder());
            // Participation is always empty in this class, so every value put here is null.
            ticketMap.put(t, part.get(inboundTicket));
        }
        return ticketMap;
    }

    @Override
    public InboundParticpationData getInboundParticpationData(Ticket obt) {
        // The same empty instance serves as both the original and the current composition.
        final CompositionData emptyCompositionData = CompositionData.getEmptyCompositionData();
        return new InboundParticpationData(emptyCompositionData, emptyCompositionData);
    }
}
