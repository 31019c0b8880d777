package com.aldavio.library.brokerrestrictions.generic;

import com.aldavio.library.brokerrestrictions.generic.beans.BrokerAvailabilityInfo;
import com.aldavio.rules.RestrictedListCriteria;

/**
 * Interface that delegates calls to {@link RestrictedListManager} in order
 * to maintain backward compatibility.
 * 
 */
public interface IBrokerRestrictionBackwardCompatabilityAdaptor {

    
    /**
    * Get {@link RestrictedListCriteria} from {@link ISelectionContext}
    *
    * @param selectionContext
    * @return {@link RestrictedListCriteria}
    */
    RestrictedListCriteria getRestrictedListCriteria(ISelectionContext selectionContext);
    
    /**
     * Returns true if user have enabled the property - "Allow Backward Compatability"
     * @return true if user have enabled the property - "Allow Backward Compatability"
     */
    boolean isRestrictedListManagerCustomImplementationExists();
    
    /**
     * Get {@link BrokerAvailabilityInfo} based on the inputs provided in {@link ISelectionContext}
     * @param selectionContext
     * @return
     */
    BrokerAvailabilityInfo getBrokerAvailabilityInfoFromRestrictedListManager(ISelectionContext selectionContext);
    
    
}
