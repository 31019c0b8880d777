/*
 * Lists the four destination kinds that BrokerAvailabilityDetail's predicates test for.
 */
package com.aldavio.library.brokerrestrictions.generic.beans;

public enum DestinationType {
	
    SPECIFIC,
    DESTINATION_ALGO,
    ATDL_POPUP_ALGO,
    ATDL_BROKER_ALGO

}
