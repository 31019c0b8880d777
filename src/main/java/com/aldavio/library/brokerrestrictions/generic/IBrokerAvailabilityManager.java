package com.aldavio.library.brokerrestrictions.generic;

import com.aldavio.library.brokerrestrictions.generic.beans.BrokerAvailabilityDetail;
import com.aldavio.library.brokerrestrictions.generic.beans.BrokerAvailabilityInfo;
import com.aldavio.library.brokerrestrictions.generic.beans.DestinationType;

/**
 * Interface to be implemented for any AssetType. All existing API's methods delegate to this interface
 * the external Library(Host Applications) calls
 *  
 *
 */
public interface IBrokerAvailabilityManager {

    /**
     *
     * Attempts to provide the broker details based on the information provided either through {@link ISelectionContext}
     *
     * @param selectionContext
     * @return
     */
    public BrokerAvailabilityInfo getBrokerAvailabilityInfo(ISelectionContext selectionContext);

    /**
     * Attempts to get combined availability details from one (strictest) or more directed/ restricted broker code for given destination
     *
     * @param context a context map which currently has BSS and WSS details as required
     * @param destination Destination name or code
     * @param destinationType
     * @return {@link BrokerAvailabilityDetail} combined availability details.
     */
    public BrokerAvailabilityDetail getBrokerAvailabilityDetail(ISelectionContext context, String destination, DestinationType destinationType);

}
