/*
 * Maps inbound ticket IDs to their AccountCompositionData and keeps the grand total plus a
 * participation map keyed by the Ticket objects themselves. Both factories build the ID map,
 * either from a ticket→amount map or by parsing a nested string whose inner parts
 * AccountCompositionData parses. The constructor then sums each ticket's total and resolves each
 * ID through ZConnection's inbound ticket store. getAsFormattedString produces the nested string
 * form, with each ticket's account string after its ID.
 */
package com.aldavio.library.inboundrouting.data;

import com.indigo.base.Ticket;
import com.indigo.sahara.communicator.ZConnection;
import com.indigo.utils.StringUtils;
import com.aldavio.library.inboundrouting.util.Constants;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.regex.Pattern;

public class CompositionData{
	
	private double totalAmount = 0.0;
	private SortedMap<String,AccountCompositionData> completeAllocationMap = new TreeMap<String, AccountCompositionData>();
    /**
     * Ordered and deduplicated by ticket ID through TicketIDComparator; only IDs found in the
     * inbound ticket store get an entry.
     */
    private SortedMap<Ticket, Double> ticketToParticpationMap = new TreeMap<Ticket, Double>(new TicketIDComparator()); 
	
	public CompositionData(Map<String,AccountCompositionData> completeAllocationMap){
		this.completeAllocationMap.putAll(completeAllocationMap);
		//now sum up each account allocation to get the total amount
		Ticket inboundTicket = null;
		for(String inboundTktID : completeAllocationMap.keySet()){
			// Every ID counts toward totalAmount even when the store lookup below fails, so the
			// total can exceed the participation map's sum.
			totalAmount += completeAllocationMap.get(inboundTktID).getTotalAmount();
			inboundTicket = ZConnection.getInboundTicketStore().get(inboundTktID);
			if(inboundTicket != null) {
                ticketToParticpationMap.put(inboundTicket, completeAllocationMap.get(inboundTktID).getTotalAmount());
            }
		}
	}
	
	public double getTotalAmount() {
		return totalAmount;
	}
	
	public double getAmountForTicket(String inboundTicketID){
		AccountCompositionData data = completeAllocationMap.get(inboundTicketID);
		if(data == null){
			// Unknown IDs count as zero rather than null.
			return 0.0;
		}
		return data.getTotalAmount();
	}
	
	public AccountCompositionData getAllocationDataForTicket(String inboundTicketID){
		return completeAllocationMap.get(inboundTicketID);
	}
	
	public Map<String,Double> getInboundTicketContributionMap(){
		// Built fresh on each call from each ticket's total, so callers may modify it freely.
		Map<String,Double> inboundTicketContributions = new HashMap<String, Double>();
		for(String ticketID : completeAllocationMap.keySet()){
			inboundTicketContributions.put(ticketID, getAmountForTicket(ticketID));
		}
		return inboundTicketContributions;
	}

	public Map<String, AccountCompositionData> getCompleteAllocationMap() {
		// Returns the live sorted map, unlike the unmodifiable view below.
		return completeAllocationMap;
	}
	
    public Map<Ticket, Double> getTicketToParticpationMap() {
        return Collections.unmodifiableMap(ticketToParticpationMap);
    }

	public String toString(){
		return "Total="+totalAmount+"; Allocation="+completeAllocationMap; 
	}
	
	public String getAsFormattedString(){
		//check if the either the complete allocation map is null or of size 0;
		if((completeAllocationMap == null) || (completeAllocationMap.size() == 0)){
			// With an empty map the constructor summed nothing, so this branch yields an empty
			// string.
			if(this.totalAmount == 0.0){
				return "";
			}
			
			return  String.valueOf(this.totalAmount);
		}
	
		StringBuffer buffer = new StringBuffer(); 
		for (String key : completeAllocationMap.keySet()) {
			buffer.append(key);
			buffer.append(Constants.Delimiter.TICKETS_KEY_VALUE.getDelimiter());
			AccountCompositionData accountAlloc = completeAllocationMap.get(key);
			// Each ticket contributes its ID, the ticket key-value delimiter, then its account
			// string, which is the bare total when the account split is empty.
			buffer.append(accountAlloc.getAsFormattedString());
			buffer.append(Constants.Delimiter.TICKETS.getDelimiter());
		}
		//need to strip out last delimiter
		int lastIndex = buffer.lastIndexOf(Constants.Delimiter.TICKETS.getDelimiter());
		if(lastIndex >= 0){
			buffer.replace(lastIndex, lastIndex+1, " ");
		}
		
		return buffer.toString().trim();
	}
	
	public static CompositionData constructCompositionData(Map<String,Double> completeAllocationMap){
		Map<String, AccountCompositionData> map = new HashMap<String, AccountCompositionData>();
		for(String acc : completeAllocationMap.keySet()){
			Double amount = completeAllocationMap.get(acc);
			// Each ticket gets only a total and an empty account split, so {T1=100.0, T2=50.0}
			// formats as T1 with 100.0 and T2 with 50.0 joined by the ticket delimiters, with
			// total 150.0.
			AccountCompositionData accData = new AccountCompositionData(amount);
			map.put(acc, accData);
		}
		return new CompositionData(map);
	}
	
	public static CompositionData constructCompositionData(String contributionString){
		if (StringUtils.isNullOrEmpty(contributionString)){
			return null;
		}
		
		Map<String, AccountCompositionData> completeAllocationMap = new HashMap<String, AccountCompositionData>();
		String[] tokens = contributionString.split(Pattern.quote(Constants.Delimiter.TICKETS.getDelimiter()));
		for (String token : tokens) {
			token = token.trim();
			if(token.contains(Constants.Delimiter.TICKETS_KEY_VALUE.getDelimiter())){
				String[] tokenBits = token.split(Pattern.quote(Constants.Delimiter.TICKETS_KEY_VALUE.getDelimiter()));
				// A token whose account part also contains the ticket key-value delimiter splits
				// into more pieces and is dropped, as are tokens whose account text fails to
				// parse.
				if(tokenBits.length == 2){
					String ticketId = tokenBits[0].trim();   //the ticket id
					String accountInformation = tokenBits[1];  //the account split information for the ticket id
					
					AccountCompositionData accountData = AccountCompositionData.constructCompositionData(accountInformation);
					if(accountData != null){
						completeAllocationMap.put(ticketId,accountData);
					}
				}
			}
		}
		return new CompositionData(completeAllocationMap);
	}
	
	/**
	 * a convenience method to return a non-null composition data, for relieving clients from checking for null everytime
	 */
	public static CompositionData getEmptyCompositionData(){
		Map<String, AccountCompositionData> completeAllocationMap = new HashMap<String, AccountCompositionData>();
		// Returns a new instance on each call, with total 0.0 and an empty formatted string.
		return new CompositionData(completeAllocationMap);
	}
	
	public static void main(String[] args) {
	}
	
}
