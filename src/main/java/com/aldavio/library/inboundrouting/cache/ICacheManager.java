package com.aldavio.library.inboundrouting.cache;

import com.indigo.base.Ticket;
import com.aldavio.library.inboundrouting.data.CompositionData;

import java.util.Map;

/**
 * Read-side view of the inbound routing caches. Methods taking obt expect an outbound ticket, and
 * those taking ibt or ibtID expect an inbound one.
 */
public interface ICacheManager
{
	/**
	 * Anything that looks the manager up by name depends on this exact string.
	 */
	public final static String EXPORT_NAME = "INBOUND ROUTING CACHE MANAGER";
	
    /**
     * Composition Data (M:N Relation between Inbound and Outbound Tickets). 
     * If Contribution Field =&gt; CompositionData (N=2) *
     * ************************************
     * InboundID1, ContributionQty1
     * InboundID2, ContributionQty2
     *************************************
     * 
     * There can be multiple Inbound tickets contributing to one Outbound ticket.
     */
    public CompositionData getComposition( Ticket obt );
    
    /**
     * Original Composition Data (M:N Relation between Inbound and Outbound
     * Tickets). If Contribution Field =&gt; CompositionData 
     * (N = 3) 
     * ************************************
     * InboundID1, ContributionQty1 
     * InboundID2, ContributionQty2 
     * InboundID3, ContributionQty3
     * ************************************
     * 
     * There can be multiple Inbound Tickets contributing to one outbound
     * ticket.
     */
    public CompositionData getOriginalComposition( Ticket obt );

    /**
     * Takes the inbound ticket, not an outbound one.
     */
    public double getCommittedQty( Ticket ibt );
    
    public String printCache();
    
    /**
     * Is the cache running
     */
    public boolean isRunning();
    
    /**
     * Start the cache.
     */
    public void start();
    
    /**
     * Stop the cache.
     */
    public void stop();
    
    /**
     * Get all the child tickets (outbound) associated with this inbound ticket
     */
    public Map<String, Double> getOutboundTickets( String ibtID );
}
