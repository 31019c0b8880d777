/*
 * Tracks how much of each inbound ticket ID the outbound tickets have committed, built from the
 * compositions CacheManager returns for outbound tickets. inboundOutboundQtyMap holds each inbound
 * ticket's contribution per outbound ticket, and inboundCommittedMap holds the running sum of
 * those contributions. updateCache passes each composition entry through replaceCommittedQty,
 * which stores the new per-outbound amount and adds only the difference to the sum.
 * loadInitialData clears both maps and replays every ticket in the store with forced updates.
 */
package com.aldavio.library.inboundrouting.cache;

import com.indigo.base.Ticket;
import com.indigo.sahara.communicator.ZConnection;
import com.indigo.utils.Log;
import com.indigo.utils.TicketCollection;
import com.aldavio.library.inboundrouting.data.CompositionData;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class InboundQuantityCache
{
    /**
     * Inbound ticket ID to its total committed quantity, changed only by adding deltas in
     * addCommittedQty.
     */
    private Map<String, Double> inboundCommittedMap = Collections.synchronizedMap( new HashMap<String, Double>() );

    /**
     * Inbound ticket ID to a map from each outbound ticket ID to that outbound ticket's
     * contribution from this inbound ticket.
     */
    private Map<String, Map<String, Double>> inboundOutboundQtyMap = Collections.synchronizedMap( new HashMap<String, Map<String, Double>>() );

    private static String CLASS_NAME = InboundQuantityCache.class.getName();

    private static InboundQuantityCache INSTANCE = new InboundQuantityCache();

    private InboundQuantityCache ()
    {
    }

    public static InboundQuantityCache getInstance ()
    {
        return INSTANCE;
    }

    protected void loadInitialData ()
    {
        clearCache();
        Log.notice( CLASS_NAME, "loadInitialData", "Loading initial data for Inbound Qty Cache" );
        TicketCollection store = ZConnection.getTicketStore();

        synchronized (store)
        {
            for (Object obj : store.values())
            {
                if (!(obj instanceof Ticket))
                    continue;

                Ticket ticket = (Ticket) obj;

                // Every ticket is passed, not only open ones; tickets with no composition are
                // skipped inside updateCache.
                updateCache( ticket, true );
            }
        }

        Log.notice( CLASS_NAME, "loadInitialData", "Finished loading initial data for Allocation Cache. Cache State : \n" + printCache() );
    }

    protected void clearCache ()
    {
        Log.notice( CLASS_NAME, "clearCache", "Clearing Inbound Qty Cache" );
        inboundOutboundQtyMap.clear();
        inboundCommittedMap.clear();
    }

    protected void updateCache ( Ticket obt )
    {
        updateCache( obt, false );
    }

    protected void updateCache ( Ticket obt, boolean forceUpdate )
    {
        Log.debug( CLASS_NAME, "updateCache", "Updating Inbound Qty Cache for order id  : " + obt.getID() );

        CompositionData comp = CacheManager.getInstance().getComposition( obt );

        // With no composition there is nothing to record, so both maps stay as they are.
        if (comp == null)
            return;

        Log.debug( CLASS_NAME, "updateCache", "Composition of OBT " + obt.getID() + " : " + comp );

        for (Map.Entry<String, Double> entry : comp.getInboundTicketContributionMap().entrySet())
        {
            String ibtID = entry.getKey();
            double contrib = entry.getValue();

            replaceCommittedQty( ibtID, obt.getID(), contrib, forceUpdate );
        }
    }

    protected void removeFromCache ( Ticket ibt )
    {
        removeFromCache( ibt.getID() );
    }

    protected void removeFromCache ( String ibtID )
    {
        Log.debug( CLASS_NAME, "removeFromCache", "Removing Inbound Ticket Qty Data from cache for : " + ibtID );

        // Drops only this inbound ticket's entries; outbound compositions that still name it are
        // not changed.
        inboundOutboundQtyMap.remove( ibtID );
        inboundCommittedMap.remove( ibtID );
    }

    protected double getCommittedQuantity ( Ticket ibt )
    {
        Double comm = inboundCommittedMap.get( ibt.getID() );
        // The ticket's cumulative quantity is used when the inbound ticket has no cached total.
        double def = ibt.getCumQuantity();

        return comm == null ? def : comm.doubleValue();
    }

    protected Map<String, Double> getOutboundTickets ( String inboundTicketID )
    {
        // Returns null for an unknown ID; otherwise returns the stored inner map itself rather
        // than a copy.
        return inboundOutboundQtyMap.get( inboundTicketID );
    }

    /**
     * @return false - if there was no change in quantity due to addition.
     */
    private boolean replaceCommittedQty ( String ibtID, String obtID, double qty, boolean forceUpdate )
    {
        Map<String, Double> innerMap = inboundOutboundQtyMap.get( ibtID );

        if (innerMap == null)
        {
            // A new inner map is stored in the outer map only once a change is recorded, so an
            // unchanged call adds no empty entry.
            innerMap = new HashMap<String, Double>();
        }

        Double obtQty = innerMap.get( obtID );
        double oldQty = obtQty == null ? 0 : obtQty.doubleValue();
        // Example: I1 held 30 for O1 and the new contribution is 50, so the difference is 20 and
        // the committed total rises by 20; a drop to 20 gives -30.
        double difference = qty - oldQty;

        // With forceUpdate a zero difference still writes the entry and adds 0. This is how the
        // initial load creates entries for contributions of 0.
        if (difference == 0 && !forceUpdate)
            return false;

        Log.debug( CLASS_NAME, "addCommittedQty", "Inbound Qty Cache : Qty update for I/B ticket : " + ibtID + "; Outbound Order ID = " + obtID + "; Difference = " + difference );
        innerMap.put( obtID, qty );
        inboundOutboundQtyMap.put( ibtID, innerMap );

        addCommittedQty( ibtID, difference );
        return true;
    }

    private void addCommittedQty ( String ibtID, double qty )
    {
        Log.debug( CLASS_NAME, "addCommittedQty", "Inbound Qty Cache : Adding Committed Qty for ticket : " + ibtID + "; Qty=" + qty );
        // A missing total counts as 0, so the first delta becomes the total.
        double previousQty = inboundCommittedMap.get( ibtID ) == null ? 0 : inboundCommittedMap.get( ibtID ).doubleValue();

        inboundCommittedMap.put( ibtID, previousQty + qty );
    }

    public String printCache ()
    {
        StringBuffer buffer = new StringBuffer();

        buffer.append( "Inbound-Outbound Qty Map : " + inboundOutboundQtyMap );
        buffer.append( "\nCommitted Quantities Map : " + inboundCommittedMap );

        return buffer.toString();
    }

    public static void main ( String[] args )
    {
    }
}
