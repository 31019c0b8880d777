/*
 * Pairs an original and a current CompositionData and exposes each one's Ticket-keyed
 * participation map. The participation getters delegate directly, so a null composition passed to
 * the constructor makes the matching getter throw NullPointerException.
 */
package com.aldavio.library.inboundrouting.data;

import com.indigo.base.Ticket;

import java.util.Map;

public class InboundParticpationData {
    private CompositionData originalCompositionData;
    private CompositionData compositionData;
    
    public InboundParticpationData(final CompositionData originalCompositionData, final CompositionData compositionData) {
        this.originalCompositionData = originalCompositionData;
        this.compositionData = compositionData;
    }

    public CompositionData getOriginalCompositionData() {
        return originalCompositionData;
    }

    public CompositionData getCurrentCompositionData() {
        return compositionData;
    }
    
    public Map<Ticket, Double> getOriginalParticpation() {
        return originalCompositionData.getTicketToParticpationMap();
    }
    
    public Map<Ticket, Double> getParticpation() {
        return compositionData.getTicketToParticpationMap();
    }
}
