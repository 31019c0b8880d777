/*
 * Aggregates availability results per broker: a map from BrokerKey to BrokerAvailabilityDetail,
 * the color for brokers without restrictions, and a synchronized map for extra data.
 */
package com.aldavio.library.brokerrestrictions.generic.beans;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class BrokerAvailabilityInfo {

	/**
	 * This map stays null until one of the two setters is called.
	 */
	private Map<BrokerKey, BrokerAvailabilityDetail> restrictionDetails;
	
	private DisplayColor unRestrictedBrokerColor;
	
	private Map<String, Object> optionalInfo = Collections.synchronizedMap(new HashMap<String, Object>());
	
	public Map<String, Object> getOptionalInfo() {
		return optionalInfo;
	}

	public DisplayColor getUnRestrictedBrokerColor() {
		return unRestrictedBrokerColor;
	}

	public void setUnRestrictedBrokerColor(DisplayColor unRestrictedBrokerColor) {
		this.unRestrictedBrokerColor = unRestrictedBrokerColor;
	}

	public Map<BrokerKey, BrokerAvailabilityDetail> getRestrictionDetails() {
		return restrictionDetails;
	}

	public void setRestrictionDetails(Map<BrokerKey, BrokerAvailabilityDetail> restrictionDetails) {
		this.restrictionDetails = restrictionDetails;
	}
	
	/**
	 * This setter has the same effect as setRestrictionDetails. Both store the caller's map
	 * reference directly, so later changes to that map show through getRestrictionDetails.
	 */
	public void setBrokerAvailabilityDetails(Map<BrokerKey, BrokerAvailabilityDetail> restrictionDetails) {
		this.restrictionDetails = restrictionDetails;
	}

	@Override
	public String toString() {
		return "BrokerAvailabilityInfo [restrictionDetails=" + restrictionDetails + ", unRestrictedBrokerColor="
				+ unRestrictedBrokerColor + ", optionalInfo=" + optionalInfo + "]";
	}
	
	
}
