/*
 * Holds a total amount and its split across accounts, and converts between that and a delimited
 * text form. constructCompositionData parses the text into a map. The map constructor sums every
 * value into the total and drops the NO_ACCOUNT entry from the stored split. getAsFormattedString
 * writes the split back in sorted key order, or only the total when no account is left, so "100"
 * gives total 100.0, an empty split and the string "100.0".
 */
package com.aldavio.library.inboundrouting.data;

import com.indigo.utils.StringUtils;
import com.aldavio.library.inboundrouting.util.Constants;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.regex.Pattern;

public class AccountCompositionData {
	
	/**
	 * Sum of all contributions including NO_ACCOUNT, so it can exceed the sum of the stored map
	 * values.
	 */
	double totalAmount = 0.0;
	/**
	 * Sorted by account name, which fixes the order getAsFormattedString writes entries in.
	 */
	SortedMap<String,Double> accountContributionMap = new TreeMap<String, Double>();
	public static String NO_ACCOUNT = "NONE";
	
	
	public AccountCompositionData(){
		
	}
	
	public AccountCompositionData(double totalAmount){
		this.totalAmount = totalAmount;
	}
	
	public AccountCompositionData(Map<String, Double> accountContributionMap) {
		this.accountContributionMap.putAll(accountContributionMap);
		// Iterates the argument rather than the copy, so removing NO_ACCOUNT from the copy does
		// not disturb the loop; its value still counts toward totalAmount.
		for(String acc : accountContributionMap.keySet()){
			totalAmount += accountContributionMap.get(acc); 
			if(acc.equals(NO_ACCOUNT)){
				this.accountContributionMap.remove(acc);
			}
		}
	}

	
	public double getTotalAmount() {
		return totalAmount;
	}

	public double getAmountForAccount(String account) {
		// The account must be present: a missing key returns null, and unboxing it to double
		// throws NullPointerException.
		return accountContributionMap.get(account);
	}

	public Map<String, Double> getAccountContributionMap() {
		// Returns the live internal map, so changes made by callers alter this object but not
		// totalAmount.
		return accountContributionMap;
	}
	
	public Set<String> getAllAccounts(){
		return accountContributionMap.keySet();
	}
	
	public boolean isEmpty(){
		return accountContributionMap.isEmpty();
	}
	
	public String toString(){
		return "Total="+totalAmount+"; Account Allocation="+accountContributionMap;
	}
	
	public String getAsFormattedString(){
		if(isEmpty()){
			return  String.valueOf(this.totalAmount);
		}
		StringBuffer buffer = new StringBuffer();
		for (String key : accountContributionMap.keySet()) {
			buffer.append(key);
			buffer.append(Constants.Delimiter.ACCOUNTS_KEY_VALUE.getDelimiter());
			buffer.append(String.valueOf(accountContributionMap.get(key)));
			buffer.append(Constants.Delimiter.ACCOUNTS.getDelimiter());
		}
		//need to strip out the last delimiter
		int lastIndex = buffer.lastIndexOf(Constants.Delimiter.ACCOUNTS.getDelimiter());
		if(lastIndex >= 0){
			// Overwrites one character at the last accounts delimiter with a space so trim()
			// strips it; A→1.0 and B→2.0 give A, key-value delimiter, 1.0, accounts delimiter, B,
			// key-value delimiter, 2.0.
			buffer.replace(lastIndex, lastIndex+1, " ");
		}
		return buffer.toString().trim();
	}
	
	/**
	 * Returns null for a null or empty string. A string with neither the accounts delimiter nor the
	 * key-value delimiter must be a plain number, which is stored under NO_ACCOUNT; anything else
	 * there returns null.
	 */
	public static AccountCompositionData constructCompositionData(String contributionString){
		Map<String,Double> contributionMap = new HashMap<String,Double>();
		if(StringUtils.isNullOrEmpty(contributionString)){
			return null;
		}
		//first check if no account is specified
		if(!contributionString.contains(Constants.Delimiter.ACCOUNTS.getDelimiter())
				&& !contributionString.contains(Constants.Delimiter.ACCOUNTS_KEY_VALUE.getDelimiter())){
			//Catch exception thrown while parsing data
			try {
				contributionMap.put(NO_ACCOUNT, Double.parseDouble(contributionString.trim()));
			} catch (NumberFormatException nfe) {
				return null;
			}
		}
		
		// The plain-number case falls through here too, but its single token lacks the key-value
		// delimiter and adds nothing.
		String[] tokens = contributionString.split(Pattern.quote(Constants.Delimiter.ACCOUNTS.getDelimiter()));
		
		for (String token : tokens) {
			token = token.trim();
			if(token.contains(Constants.Delimiter.ACCOUNTS_KEY_VALUE.getDelimiter())){
				String[] tokenBits = token.split(Pattern.quote(Constants.Delimiter.ACCOUNTS_KEY_VALUE.getDelimiter()));
				// Pairs that split into other than two pieces are skipped, unparsable amounts are
				// skipped by the continue, and a repeated account name keeps its last value.
				if(tokenBits.length == 2){
					String ticketId = tokenBits[0].trim();
					
					//Catch exception thrown while parsing data
					double amount = 0.0;
					try {
						amount = Double.parseDouble(tokenBits[1]);
					} catch (NumberFormatException nfe) {
						continue;
					}
					
					contributionMap.put(ticketId, amount);
				}
			}
		}
		return new AccountCompositionData(contributionMap);
	}

}
