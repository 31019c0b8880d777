/*
 * Writes inbound-ticket composition stamps into the INBOUND_COMPOSITION and
 * ORIGINAL_INBOUND_COMPOSITION order UDFs of wave symbols, orders and outgoing messages, and reads
 * participation back out. CompositionUtil builds the stamps from a ticket→amount map after
 * filterInboundTickets keeps only tickets with the matching symbol and positive open quantity.
 * Message stamps come from the order's original composition passed through CompositionUtil scaling
 * to the new quantity. Reads use CacheManager once the outbound ticket exists in ZConnection's
 * ticket store, and the order itself before that.
 */
package com.aldavio.library.inboundrouting.impls;

import com.indigo.base.Ticket;
import com.indigo.base.WaveSymbolStatus;
import com.indigo.message.Message;
import com.indigo.message.OrderReplace;
import com.indigo.message.TicketMessage;
import com.indigo.message.ZOrder;
import com.indigo.sahara.communicator.ZConnection;
import com.indigo.utils.Log;
import com.aldavio.library.inboundrouting.ICompositionAPI;
import com.aldavio.library.inboundrouting.cache.CacheManager;
import com.aldavio.library.inboundrouting.data.CompositionData;
import com.aldavio.library.inboundrouting.data.InboundParticpationData;
import com.aldavio.library.inboundrouting.util.CompositionUtil;
import com.aldavio.library.inboundrouting.util.Constants;
import com.aldavio.library.inboundrouting.util.TicketUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * an implementation of the {@link ICompositionAPI} to stamp orders with ticket composition information
 */
public class InboundRoutingCompositionAPI implements ICompositionAPI {
    
    /**
     * Source name passed to every Log call in this class.
     */
    private static String CLASS_NAME = InboundRoutingCompositionAPI.class.getName();
    
    /** {@inheritDoc}
     * @see com.aldavio.library.inboundrouting.ICompositionAPI#tagOrderComposition(java.util.Collection, java.util.Map)
     */
    public Collection<WaveSymbolStatus> tagOrderComposition(Collection<WaveSymbolStatus> waveSymbols,	Map<Ticket, Double> inboundTicketParticipation) {		
    	Log.debug(CLASS_NAME, "tagOrderComposition", "Enetered tagOrderComposition with WSS List : " + waveSymbols + "; inbound tickets split ratio :  " + inboundTicketParticipation);
		
		for(WaveSymbolStatus wss : waveSymbols){
			// Only the key set shrinks; the kept tickets carry the caller's values unchanged into
			// the stamp.
			List<Ticket> inbounds = filterInboundTickets(inboundTicketParticipation.keySet(), wss.getSymbol()); //filter for symbol
			//Need to convert List to Map
			Map<Ticket,Double> filteredParticipation = new HashMap<Ticket, Double>();
			for (Ticket ibt : inbounds) {
				filteredParticipation.put(ibt, inboundTicketParticipation.get(ibt));
			}
			String stamp = CompositionUtil.constructCompositionData(filteredParticipation).getAsFormattedString();
			Map<Integer, String> udfs = wss.getOrderUdfs();
			// A status with no UDFs gets a new map, and setOrderUdfs stores the map back in every
			// case.
			if(udfs == null){
				udfs = new HashMap<Integer, String>();
			}
			// Unlike the single-status overload, this one leaves ORIGINAL_INBOUND_COMPOSITION
			// untouched.
			udfs.put(Constants.Outbound.Reserved_UDF.INBOUND_COMPOSITION.getTag(), stamp);
			wss.setOrderUdfs(udfs);
			Log.notice(CLASS_NAME, "tagOrderComposition", "Stamped WSS " +wss.getSymbol()+ " with Inbound Ticket Composition : " +stamp);
		}
		return waveSymbols;
	}

    /** {@inheritDoc}
     * @see com.aldavio.library.inboundrouting.ICompositionAPI#tagOrderComposition(com.indigo.message.ZOrder, java.util.Map)
     */
    public ZOrder tagOrderComposition(ZOrder outboundOrder, Map<Ticket, Double> inboundTicketParticipation) {
		Log.debug(CLASS_NAME, "tagOrderComposition", "Enetered tagOrderComposition with Order : " + outboundOrder +  "; inbound tickets : " + inboundTicketParticipation);
		// Matched against the symbol with suffix, so a ticket's symbol must equal that full string
		// to be kept.
		List<Ticket> inbounds = filterInboundTickets(inboundTicketParticipation.keySet(), outboundOrder.getSymbolWithSuffix()); //filter for symbol
		//Need to convert List to Map
		Map<Ticket,Double> filteredParticipation = new HashMap<Ticket, Double>();
		for (Ticket ibt : inbounds) {
			filteredParticipation.put(ibt, inboundTicketParticipation.get(ibt));
		}
		String stamp = CompositionUtil.stampCompositionString(filteredParticipation, outboundOrder);
		
		// The stamp is recorded as the original only while the order's ticket ID is absent from
		// the ticket store, so later calls for an existing outbound ticket keep the first value.
		if(ZConnection.getTicketStore().get(outboundOrder.getTicketID())==null){
			TicketUtil.setOrderUDFInMemory(outboundOrder, Constants.Outbound.Reserved_UDF.ORIGINAL_INBOUND_COMPOSITION.getTag(), stamp);
		}
		
		// The logged value is read back from the order's INBOUND_COMPOSITION field after stamping.
		Log.notice(CLASS_NAME, "tagOrderComposition","Stamped Order " +outboundOrder.getOrderID()+ " with Inbound Ticket Composition : " +outboundOrder.getUserDefinedField(Constants.Outbound.Reserved_UDF.INBOUND_COMPOSITION.getTag()));
		return outboundOrder;
	}
    
    /**
     * {@inheritDoc}
     * @see com.aldavio.library.inboundrouting.ICompositionAPI#getOpenShares(java.util.Collection)
     */
    public Map<Ticket, Double> getOpenShares(final Collection<Ticket> inboundTickets) {
        if (inboundTickets == null) {
            return null;
        }

        final Map<Ticket, Double> openSharesMap  = new HashMap<Ticket, Double>();
        
        for (final Ticket tick : inboundTickets) {
            // Zero and negative open quantities are kept here, unlike in filterInboundTickets.
            final double open = getOpenQuantity(tick);
            
            openSharesMap.put(tick, open);
        }
        
        return openSharesMap;
    }
    
    /** {@inheritDoc}
     * @see com.aldavio.library.inboundrouting.ICompositionAPI#tagOrderComposition(com.indigo.base.WaveSymbolStatus, java.util.Map)
     */
    public WaveSymbolStatus tagOrderComposition(WaveSymbolStatus waveSymbol,	Map<Ticket, Double> inboundTicketParticipation) {
        Log.debug(CLASS_NAME, "tagOrderComposition", "Enetered tagOrderComposition with WSS List : " + waveSymbol + "; inbound tickets split ratio :  " + inboundTicketParticipation);
        
        final String stamp = CompositionUtil.constructCompositionData(inboundTicketParticipation).getAsFormattedString();
        Map<Integer, String> udfs = waveSymbol.getOrderUdfs();
        if (udfs == null) {
            udfs = new HashMap<Integer, String>();
        }
        // Both keys receive the same stamp, replacing any values already on this status.
        udfs.put(Constants.Outbound.Reserved_UDF.INBOUND_COMPOSITION.getTag(), stamp);
        udfs.put(Constants.Outbound.Reserved_UDF.ORIGINAL_INBOUND_COMPOSITION.getTag(), stamp); //the first stamp - the original participation
        waveSymbol.setOrderUdfs(udfs);
        Log.notice(CLASS_NAME, "tagOrderComposition","Stamped WSS " +waveSymbol.getSymbol()+ " with Inbound Ticket Composition : " +stamp);
        
        return waveSymbol;
    }

	/** {@inheritDoc}
	 * @see com.aldavio.library.inboundrouting.ICompositionAPI#getParticipatingInboundQuantities(com.indigo.message.ZOrder)
	 */
	public Map<Ticket, Double> getParticipatingInboundQuantities(ZOrder outboundOrder) {
		if(outboundOrder == null) {
            return null;
        }
		
		Map<Ticket,Double> participationMap = new HashMap<Ticket,Double>();

		final Ticket obt = ZConnection.getTicketStore().get(outboundOrder.getTicketID());
		CompositionData comp = null;
		// Before the outbound ticket exists the composition is read from the order; afterwards
		// CacheManager's cached composition is used.
		if(obt == null){
			comp = CompositionUtil.getCompositionData(outboundOrder);  
		}else{
			comp = CacheManager.getInstance().getComposition(obt);
		}
		
		if(comp == null){
			// The empty result is immutable, while the populated one below is a fresh HashMap.
			return Collections.emptyMap();
		}
		
		for(Map.Entry<String, Double> entry : comp.getInboundTicketContributionMap().entrySet()){
			final Ticket ibt = ZConnection.getInboundTicketStore().get(entry.getKey());
			// An ID missing from the inbound store is stored under a null key, so several such IDs
			// collapse into one entry holding the last value.
			participationMap.put(ibt, entry.getValue());
		}
		
		return participationMap;
	}
	
	/**
	 * filters for symbol and checks if there is a open quantity available for allocation 
	 * @param inboundTickets
	 * @param symbol
	 * @return the InboundTickets that can be filtered for stamping
	 */
	private List<Ticket> filterInboundTickets(Collection<Ticket> inboundTickets , String symbol){
		if(inboundTickets == null) {
            return null;
        }
		
		final List<Ticket> filteredInbounds = new ArrayList<Ticket>();
		final Iterator<Ticket> ibtIter = inboundTickets.iterator();
		while(ibtIter.hasNext()){
			final Ticket ibt = ibtIter.next();
			if(!ibt.getSymbol().equals(symbol)){
				continue;
			}
			final double open = getOpenQuantity(ibt);
			// Open comes from getOpenQuantity; leaves 0, cum 100 and committed 100 give 0, which
			// excludes the ticket.
			if(open <= 0){
				Log.notice(CLASS_NAME, "filterInboundTickets", "Open quantity for ticket : " + ibt.getID() + " is less than zero. So excluding it from stamping");
				continue;
			}
			filteredInbounds.add(ibt);
		}
		return filteredInbounds;
	}

	@Override
	public Message tagOrderComposition(Message msg, ZOrder order, boolean messageIsSent) {
		CompositionData oldComp = CompositionUtil.getOriginalComposition(order);

		final double routedQty = TicketUtil.getRoutedQuantity(msg, order);
		// A replace carries its own order quantity; other messages use the routed quantity, so for
		// them orderQty equals routedQty.
		final double orderQty = ((msg instanceof OrderReplace)? ((OrderReplace) msg).getOrderQuantity():routedQty);
		double newTotal = orderQty;
		
		CompositionData newComp = CompositionUtil.scaleAndRoundIgnoreOpen(oldComp, newTotal);
		
		// Replaces that keep or raise the quantity switch to the replace-aware scaling: with
		// routed 100, a replace to 150 uses scaleAndRoundForReplace with 150, while a replace to
		// 80 or any non-replace keeps the scaleAndRoundIgnoreOpen result.
		if (orderQty >= routedQty && msg instanceof OrderReplace )  //only applied for replaces
		{
			newComp = CompositionUtil.scaleAndRoundForReplace(oldComp, newTotal,order );
		}
		
		String newCompositionStamp = newComp.getAsFormattedString();
		
		// Only TicketMessage instances are stamped; other messages, and null, come back unchanged.
		if(msg != null && msg instanceof TicketMessage){
			// An already-sent message is updated through TicketUtil, while an unsent one has the
			// field set on it directly.
			if(messageIsSent){
				TicketUtil.setMessageUDF((TicketMessage)msg, Constants.Outbound.Reserved_UDF.INBOUND_COMPOSITION.getTag(), newCompositionStamp);
			}
			else{
				msg.setUserDefinedField(Constants.Outbound.Reserved_UDF.INBOUND_COMPOSITION.getTag(), newCompositionStamp);
			}
		}
		
		return msg;
	}
	
	
	
	private double getOpenQuantity(final Ticket ticket){
	    final double committed = CacheManager.getInstance().getCommittedQty(ticket);
	    // Leaves 300, cum 200 and committed 450 give open 50.
	    final double open = ticket.getLeavesQuantity() + ticket.getCumQuantity() - committed;
	    
	    if (open <= 0) {
	        Log.debug(CLASS_NAME, "getOpenQuantity", "There are no open shares for inbound ticket : " + ticket.getID() + " Committed quantity is " + committed);
	    }
	    
	    return open;
	}

    public Map<Ticket, Double> getOutboundTicketQuantities(final Ticket inboundTicket) {
        final Map<Ticket, Double> ticketMap = new HashMap<Ticket, Double>();
        final Map<String, Double> outboundMap = CacheManager.getInstance().getOutboundTickets(inboundTicket.getID());
        
        // No cached entry for this inbound ticket yields an empty map.
        if (outboundMap == null) {
            return ticketMap;
        }
        
        for (final Map.Entry<String, Double> entry : outboundMap.entrySet()) {
            final Ticket t = ZConnection.getTicketStore().get(entry.getKey());
            // Outbound IDs missing from the ticket store end up under a null key.
            ticketMap.put(t, entry.getValue());
        }
        
        return ticketMap;
    }

    @Override
    public InboundParticpationData getInboundParticpationData(Ticket obt) {
        // Both come from the cache; the constructor takes the original first, then the current
        // one.
        CompositionData composition = CacheManager.getInstance().getComposition(obt);
        CompositionData original = CacheManager.getInstance().getOriginalComposition(obt);
        return new InboundParticpationData(original, composition);
    }
}
