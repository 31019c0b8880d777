/*
 * Holds one broker's availability result: its name, destination type, severity, a visibility flag
 * and a map of extra key-value data. The four destination predicates compare destinationType with
 * a DestinationType constant. getDisplayColor, isHardRestriction and isNoRestriction read through
 * the Severity, so severity must be set before they are called or they throw NullPointerException.
 */
package com.aldavio.library.brokerrestrictions.generic.beans;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class BrokerAvailabilityDetail {

	private String name;
	
	private DestinationType destinationType;
	
	private Severity severity;
	
	
	private boolean isBrokerVisible;
	
	/**
	 * The map starts as a Collections.synchronizedMap wrapper. Iterating it still requires
	 * synchronizing on the map itself. setOptionalInfo stores whatever map it is given as-is.
	 */
	private Map<String, Object> optionalInfo = Collections.synchronizedMap(new HashMap<String, Object>());

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public DestinationType getDestinationType() {
		return destinationType;
	}
	
	public void setDestinationType(DestinationType destinationType) {
		this.destinationType = destinationType;
	}
	
	public Severity getSeverity() {
		return severity;
	}

	public void setSeverity(Severity severity) {
		this.severity = severity;
	}
	
	/**
	 * Returns true only for SPECIFIC. A null destinationType makes this predicate and the three
	 * below return false.
	 */
	public boolean isPhysicalDestination() {
		return (destinationType == DestinationType.SPECIFIC);
	}
	
	public boolean isDestinationAlgo() {
		return (destinationType == DestinationType.DESTINATION_ALGO);
	}
	
	public boolean isAtdlPopUpAlgo() {
		return (destinationType == DestinationType.ATDL_POPUP_ALGO);
	}
	
	public boolean isAtdlBrokerAlgo() {
		return (destinationType == DestinationType.ATDL_BROKER_ALGO);
	}

	public DisplayColor getDisplayColor() {
		return severity.getDisplayColor();
	}

	public boolean isBrokerVisible() {
		return isBrokerVisible;
	}

	public void setBrokerVisible(boolean isBrokerVisible) {
		this.isBrokerVisible = isBrokerVisible;
	}

	public Map<String, Object> getOptionalInfo() {
		return optionalInfo;
	}

	public void setOptionalInfo(Map<String, Object> optionalInfo) {
		this.optionalInfo = optionalInfo;
	}
	
	public boolean isHardRestriction() {
	    		
		// The match ignores case, so a severity named HARD or hard also counts. A null severity
		// name throws NullPointerException, and isNoRestriction below behaves the same way.
		return ((severity.getName()).equalsIgnoreCase("Hard")) ? true : false;
    }
	
	public boolean isNoRestriction() {
	    		
		return ((severity.getName()).equalsIgnoreCase("None")) ? true : false;
    }

	@Override
	public String toString() {
		return "BrokerAvailabilityDetail [name=" + name + ", destinationType=" + destinationType + ", severity="
				+ severity + ", isBrokerVisible=" + isBrokerVisible + ", optionalInfo=" + optionalInfo + "]";
	}

}
