/*
 * Keeps two parsed composition stamps for each outbound ticket ID, both read from order
 * user-defined fields: the current inbound composition and the original one. loadInitialData
 * empties both maps and refills them from the open orders in the ticket store;
 * addNewTicketComposition does the same for one ticket. The update methods handle replaces,
 * rejects and executions. Each one works out a new composition, stores it in the current map and
 * writes its formatted string back to the order's composition field, so the cache and the order
 * carry the same stamp. The original map changes only through addNewTicketComposition, removal and
 * clearing.
 */
package com.aldavio.library.inboundrouting.cache;

import com.indigo.base.Ticket;
import com.indigo.message.OrderReplace;
import com.indigo.message.TicketMessage;
import com.indigo.sahara.communicator.ZConnection;
import com.indigo.utils.Log;
import com.indigo.utils.TicketCollection;
import com.aldavio.library.inboundrouting.data.CompositionData;
import com.aldavio.library.inboundrouting.util.CompositionUtil;
import com.aldavio.library.inboundrouting.util.Constants;
import com.aldavio.library.inboundrouting.util.TicketUtil;
import com.aldavio.library.util.StringUtils;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class CompositionCache
{
    private static String CLASS_NAME = CompositionCache.class.getName();

    /**
     * Created eagerly when the class loads, so getInstance needs no locking or null check.
     */
    private static CompositionCache INSTANCE = new CompositionCache();

    /**
     * Keyed by outbound ticket ID; holds the composition currently stamped on the order and is
     * overwritten by every update method that changes it.
     */
    private Map<String, CompositionData> outboundTicketCompositionData = Collections.synchronizedMap(new HashMap<String, CompositionData>());
    /**
     * Keyed by outbound ticket ID; holds the composition from the order's original-composition
     * field, or an empty composition when that field is blank.
     */
    private Map<String, CompositionData> originalCompositionData = Collections.synchronizedMap(new HashMap<String, CompositionData>());

    private CompositionCache ()
    {
    }

    public static CompositionCache getInstance ()
    {
        return INSTANCE;
    }

    protected void loadInitialData ()
    {
        Log.notice( CLASS_NAME, "loadInitialData", "Loading initial data for Composition Cache" );
        // Clearing first means a reload drops entries for orders that are no longer open instead
        // of leaving them behind.
        clearCache();
        TicketCollection store = ZConnection.getTicketStore();
        // Holding the store's lock keeps its contents steady while values() is walked.
        synchronized (store)
        {
            for (Object obj : store.values())
            {
                if (!(obj instanceof Ticket))
                    continue;
                
                Ticket ticket = (Ticket) obj;
                
                // Only open orders get entries, so after a load a lookup for a closed order
                // returns null.
                if(ticket.isOpenOrder())
                    addNewTicketComposition( ticket );
            }
        }
        Log.notice( CLASS_NAME, "loadInitialData", "Finished loading initial data for Composition Cache. Cache State : \n" + printCache() );
    }

    /**
     * Clear the Map
     */
    protected void clearCache ()
    {
        Log.notice( CLASS_NAME, "clearCache", "Clearing Composition Cache" );

        // Both locks are taken, outer first, so no block that synchronizes on either map sees one
        // map cleared and the other still full.
        synchronized (outboundTicketCompositionData)
        {
            synchronized (originalCompositionData)
            {
                outboundTicketCompositionData.clear();
                originalCompositionData.clear();
            }
        }
    }

    /**
     * Add to the Map
     */
    private void addCompositionToCache ( Ticket obt, CompositionData composition )
    {
        outboundTicketCompositionData.put( obt.getID(), composition );
    }

    /**
     * Add to the Original Allocation Map
     */
    private void addOriginalCompositionToCache ( Ticket obt, CompositionData composition )
    {
        originalCompositionData.put( obt.getID(), composition );
    }

    /**
     * Remove from the cache
     */
    protected void removeCompositionFromCache ( Ticket obt )
    {
        CompositionData removedData = outboundTicketCompositionData.remove( obt.getID() );
        // A missing ID is not an error; the removal is logged only when an entry was actually
        // there.
        if (removedData != null)
            Log.info( CLASS_NAME, "removeOutboundOrderData", "Removed Allocation Data from cache for outbound order  " + obt.getID() + "; Removed Data : " + removedData );
    }

    /**
     * Remove from the Original allocation map
     */
    protected void removeOriginalCompositionFromCache ( Ticket obt )
    {
        CompositionData removedData = originalCompositionData.remove( obt.getID() );
        if (removedData != null)
            Log.info( CLASS_NAME, "removeOriginalCompositionFromCache", "Removed Original Allocation Data from cache for outbound order  " + obt.getID() + "; Removed Data : "
                    + removedData );
    }

    protected CompositionData getCompositionData ( Ticket obt )
    {
        return outboundTicketCompositionData.get( obt.getID() );
    }

    protected CompositionData getOriginalComposition ( Ticket obt )
    {
        return originalCompositionData.get( obt.getID() );
    }

    /**
     * Parses both stamps from the order, stores them under the ticket ID over any earlier entries,
     * and returns the current composition.
     */
    protected CompositionData addNewTicketComposition ( Ticket obt )
    {
        CompositionData comp = parseComposition( obt );
        CompositionData originalComp = parseOriginalComposition( obt );

        addOriginalCompositionToCache( obt, originalComp );
        addCompositionToCache( obt, comp );

        return comp;
    }

    protected CompositionData updateTicketCompositionOnReplace ( Ticket obt, OrderReplace msg )
    {
        // Read before parsing the message so the cached total can be compared with the new one.
        CompositionData oldComp = getCompositionData( obt );
        
        CompositionData comp = parseComposition( msg );
        
        // A null parse means the message carries no composition stamp; the cache and the order are
        // then left alone and null is returned.
        if( comp != null )
        {
            // keep the cached composition if the new total amount is lower
            if( oldComp != null && oldComp.getTotalAmount() > comp.getTotalAmount() )
            {
                Log.debug( CLASS_NAME, "updateTicketComposition", "Not updating cache and order composition stamp on message : " + msg + 
                        " as new composition amount is lower than original; New total Amount : " + comp.getTotalAmount());
                
                return oldComp;
            }
        
            // Example: a cached total of 100 and a message total of 80 returns the cached 100. A
            // message total of 100 or 120 reaches this point, replaces the cache entry and
            // restamps the order.
            addCompositionToCache( obt, comp );
        
            String newStamp = comp.getAsFormattedString();
            TicketUtil.setOrderUDFForExistingOrder( obt.getOrder(), Constants.Outbound.Reserved_UDF.INBOUND_COMPOSITION.getTag(),
                                                    newStamp, true );
        
            // Log the new composition Udf String stamped;!!
            Log.debug( CLASS_NAME, "updateTicketComposition", "Updated cache and updated order composition on message : " + msg + "; New comp : " + newStamp);
        }
        else
        {
            Log.debug( CLASS_NAME, "updateTicketComposition", "No change in composition on message : " + msg + "; Not updating cache." );
        }
        
        return comp;
    }

    protected CompositionData updateTicketCompositionOnRejectOrExecution ( Ticket obt, TicketMessage message )
    {
        // Check and see if the new quantity != old quantity. continue only if
        // different.
        double newTotal = TicketUtil.getRoutedQuantity( obt );
        CompositionData cachedComp = getCompositionData( obt );
        // With nothing cached the old total counts as 0. Any nonzero routed quantity then leads to
        // a rescale, and a routed quantity of 0 returns null.
        double oldTotal = 0;

        if (cachedComp != null)
            oldTotal = cachedComp.getTotalAmount();

        // The totals are compared exactly, with no tolerance.
        if (newTotal == oldTotal)
        {
            // No change in Composition. Just continue and don't do anything;
            Log.debug( CLASS_NAME, "updateTicketComposition", "Composition unchanged on message : " + message + "; Not updating cache. Composition in cache : "
                    + (cachedComp == null ? null : cachedComp.getAsFormattedString()) );
            return cachedComp;
        }

        // The base for scaling comes from CompositionUtil.getCompositionStamp on the ticket and
        // message, not from the cached object. A blank or unparseable stamp returns null and
        // leaves the cache and the order untouched.
        String oldComposition = CompositionUtil.getCompositionStamp( obt, message );
        if (StringUtils.nullOrEmpty( oldComposition ))
            return null;

        CompositionData oldComp = CompositionData.constructCompositionData( oldComposition );

        if (oldComp == null)
            return null;

        // Example: the cached total is 100 and the routed quantity is now 60, so the old stamp is
        // scaled to a total of 60 before it is cached and stamped on the order.
        CompositionData newComp = CompositionUtil.scaleAndRoundForReplace( oldComp, newTotal, obt.getOrder() );
        String newStamp = newComp.getAsFormattedString();

        addCompositionToCache( obt, newComp );

        // Log the new composition Udf String stamped;!!
        Log.debug( CLASS_NAME, "updateTicketComposition", "Updated cache and updated order composition on message : " + message + "; New comp : " + newStamp );

        // Update the UDF field with (new) Composition UDF
        TicketUtil.setOrderUDFForExistingOrder( obt.getOrder(), Constants.Outbound.Reserved_UDF.INBOUND_COMPOSITION.getTag(),
                                                newStamp, true );

        return newComp;
    }

    /**
     * On a reject the composition is scaled to zero. If nothing is cached (an order sent without a
     * stamp) or the cached total is already 0 or less, returns null, so a repeated reject neither
     * restamps the order nor changes the cache.
     */
    protected CompositionData updateTicketCompositionOnOrderReject ( Ticket obt, TicketMessage message )
    {
        /* If the order is rejected, reset all the Composition fields to 0 */
        CompositionData oldComp = getCompositionData( obt );

        if (oldComp == null || oldComp.getTotalAmount() <= 0)
            return null;

        // Uses the same replace scaling as the execution path, with a fixed target of 0 instead of
        // the routed quantity.
        CompositionData newComp = CompositionUtil.scaleAndRoundForReplace( oldComp, 0, obt.getOrder() );
        String newStamp = newComp.getAsFormattedString();

        addCompositionToCache( obt, newComp );

        // Log the new composition Udf String stamped;!!
        Log.debug( CLASS_NAME, "updateTicketComposition", "Updated cache and updated order composition on message : " + message + "; New comp : " + newStamp );

        // Update the UDF field with (new) Composition UDF
        TicketUtil.setOrderUDFForExistingOrder( obt.getOrder(), Constants.Outbound.Reserved_UDF.INBOUND_COMPOSITION.getTag(), newStamp, true );

        return newComp;
    }

    /**
     * When the order's field is blank, a default stamp built from the order by
     * CompositionUtil.stampCompositionString is parsed instead, and the blank field is logged as
     * an error.
     */
    private CompositionData parseComposition ( Ticket obt )
    {
        // Get the composition UDF of the order.
        String contributionString = obt.getOrder().getUserDefinedField(
                Constants.Outbound.Reserved_UDF.INBOUND_COMPOSITION.getTag() );

        if (StringUtils.nullOrEmpty( contributionString ))
        {
            Log.error( CLASS_NAME, "parseComposition", "!!!Got Empty Composition Stamp for Outbound Ticket : " + obt + "; Populating with Default Stamp." );
            contributionString = CompositionUtil.stampCompositionString( null, obt.getOrder(), true );
        }

        CompositionData comp = CompositionData.constructCompositionData( contributionString );

        return comp;
    }

    /**
     * Unlike parseComposition, a blank field produces no default stamp; an empty composition is
     * returned so the original map still gets an entry for the ticket.
     */
    private CompositionData parseOriginalComposition ( Ticket obt )
    {
        // Get the original composition UDF of the order.
        String contributionString = obt
                .getOrder()
                .getUserDefinedField( Constants.Outbound.Reserved_UDF.ORIGINAL_INBOUND_COMPOSITION.getTag() );

        if (StringUtils.nullOrEmpty( contributionString ))
        {
            Log.error( CLASS_NAME, "parseOriginalComposition", "!!!Got Empty Original Composition Stamp for Outbound Ticket : " + obt + "; Populating with Default Stamp." );
            return CompositionData.getEmptyCompositionData();
        }

        CompositionData comp = CompositionData.constructCompositionData( contributionString );

        return comp;
    }

    /**
     * Reads the stamp from the message rather than the order; returns null for a blank stamp,
     * which updateTicketCompositionOnReplace treats as no change.
     */
    private CompositionData parseComposition ( TicketMessage message )
    {
        String contributionString = message.getUserDefinedField( Constants.Outbound.Reserved_UDF.INBOUND_COMPOSITION.getTag() );

        if (StringUtils.nullOrEmpty( contributionString ))
            return null;

        CompositionData comp = CompositionData.constructCompositionData( contributionString );

        return comp;
    }

    public String printCache ()
    {
        StringBuffer buffer = new StringBuffer();
        buffer.append( "COMPOSITION CACHE : " );

        // Iterating a synchronized map's key set needs a manual lock on the map. Each map is
        // locked on its own, so the two sections can reflect different moments.
        synchronized (outboundTicketCompositionData)
        {
            for (String orderId : outboundTicketCompositionData.keySet())
            {
                buffer.append( orderId + " : " + outboundTicketCompositionData.get( orderId ) + ";   " );
            }
        }

        buffer.append( "\nORIGINAL COMPOSITION CACHE : " );

        synchronized (originalCompositionData)
        {
            for (String orderId : originalCompositionData.keySet())
            {
                buffer.append( orderId + " : " + originalCompositionData.get( orderId ) + ";   " );
            }
        }

        return buffer.toString();
    }
}
