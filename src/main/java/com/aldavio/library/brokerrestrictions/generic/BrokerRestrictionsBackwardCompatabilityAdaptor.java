/*
 * Bridges broker availability lookups to the older restricted-list manager API. A selection
 * context is copied into a RestrictedListCriteria, and the configured restricted-list manager
 * returns the restricted destinations for it. Each destination then becomes a detail carrying the
 * hard severity from the settings. The availabilitySettings field is read here without a null
 * check. A subclass must therefore assign it before any method here runs, as
 * DefaultBrokerAvailabilityManager does in its constructor.
 */
package com.aldavio.library.brokerrestrictions.generic;

import com.indigo.base.BasketSymbolStatus;
import com.indigo.message.ZOrder;
import com.aldavio.library.brokerrestrictions.generic.beans.BrokerAvailabilityDetail;
import com.aldavio.library.brokerrestrictions.generic.beans.BrokerAvailabilityInfo;
import com.aldavio.library.brokerrestrictions.generic.beans.BrokerKey;
import com.aldavio.library.brokerrestrictions.generic.beans.Severity;
import com.aldavio.library.brokerrestrictions.generic.config.BrokerAvailabilitySettings;
import com.aldavio.library.brokerrestrictions.generic.util.BrokerAvailabilityUtil;
import com.aldavio.rules.AbstractRestrictedListManager;
import com.aldavio.rules.RestrictedListCriteria;
import com.aldavio.rules.RestrictedListManagerFactory;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;

/**
 * A helper class that delegates the calls to existing {@link RestrictedListManager} API in order
 * to maintain backward compatibility.
 *  
 */
public class BrokerRestrictionsBackwardCompatabilityAdaptor implements IBrokerRestrictionBackwardCompatabilityAdaptor {

    private static final String CLASS_NAME = BrokerRestrictionsBackwardCompatabilityAdaptor.class.getName();
    /**
     * Package-visible so the subclass constructor can set it; nothing in this class assigns it.
     */
    BrokerAvailabilitySettings availabilitySettings;
    
    

    /**
     * Get {@link RestrictedListCriteria} from {@link ISelectionContext}
     *  
     * {@inheritDoc} 
     */
    @Override
    public RestrictedListCriteria getRestrictedListCriteria(ISelectionContext selectionContext) {
        // Copying into sets removes duplicates. A null context, or null or empty lists, still
        // yield a criteria object holding empty sets rather than null.
        Set<BasketSymbolStatus> bssSet = new HashSet<BasketSymbolStatus>();
        Set<String> nonBssSet = new HashSet<String>();
        Set<ZOrder> orderSet = new HashSet<ZOrder>();

        if (selectionContext != null) {

            if (CollectionUtils.isNotEmpty(selectionContext.getSymbols())) {
                bssSet.addAll(selectionContext.getSymbols());
            }
            if (CollectionUtils.isNotEmpty(selectionContext.getNonBasketSymbols())) {
                nonBssSet.addAll(selectionContext.getNonBasketSymbols());
            }
            if (CollectionUtils.isNotEmpty(selectionContext.getOrders())) {
                orderSet.addAll(selectionContext.getOrders());
            }

        }
        RestrictedListCriteria restrictedListCriteria = new RestrictedListCriteria(bssSet, nonBssSet, orderSet);
        return restrictedListCriteria;
    }

    /**
     * True when backward compatibility is allowed and a custom RestrictedListManager is installed.
     */
    @Override
    public boolean isRestrictedListManagerCustomImplementationExists() {
        // Both flags must be true; with backward compatibility off, an installed custom manager is
        // ignored.
        return availabilitySettings.isAllowBackwardCompatability() && availabilitySettings.isRestrictedListManagerCustomImplFound();
    }

    /**
     *  
     * {@inheritDoc} 
     */
    @Override
    public BrokerAvailabilityInfo getBrokerAvailabilityInfoFromRestrictedListManager(ISelectionContext selectionContext) {

        // The result gets a non-null details map and the unrestricted color before anything else,
        // so a null or empty context returns this empty but usable object.
        BrokerAvailabilityInfo info = new BrokerAvailabilityInfo();
        info.setBrokerAvailabilityDetails(new HashMap<BrokerKey, BrokerAvailabilityDetail>());
        info.setUnRestrictedBrokerColor(availabilitySettings.getUnrestrictedBrokerDisplayColor());

        if (selectionContext != null && !selectionContext.isEmpty()) {
            Collection<String> restrictedDestinations = null;

            RestrictedListManagerFactory.getInstance();
            AbstractRestrictedListManager restrictedListManager = RestrictedListManagerFactory.getRestrictedListManager();
            restrictedDestinations = restrictedListManager.getRestrictedDestinations(getRestrictedListCriteria(selectionContext));

            // Every destination the old API reports is marked with the one hard severity from the
            // settings, since that API returns only destination names and no per-destination
            // severity.
            Severity severity = BrokerAvailabilityUtil.getHardSeverity(availabilitySettings);
            Map<BrokerKey, BrokerAvailabilityDetail> details = BrokerAvailabilityUtil.getDetailsWithSingleSeverity(severity, availabilitySettings, restrictedDestinations);
            info.getRestrictionDetails().putAll(details);
            info.setUnRestrictedBrokerColor(availabilitySettings.getUnrestrictedBrokerDisplayColor());
        }

        return info;
    }

}
