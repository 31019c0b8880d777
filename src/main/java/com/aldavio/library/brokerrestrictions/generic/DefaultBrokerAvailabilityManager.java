/*
 * Computes which brokers are restricted for a selection of basket symbols, and the availability of
 * a single destination. Both entry points can route the request to the inherited restricted-list
 * path when backward compatibility applies. Otherwise they read directed and restricted broker
 * codes from each symbol through BrokerAvailabilityUtil and the properties manager. Settings come
 * from the config manager singleton and the properties manager from the application properties
 * helper, both captured per instance at construction. Tracing goes through the private trace
 * helpers, which log only in debug mode.
 */
package com.aldavio.library.brokerrestrictions.generic;

import com.indigo.base.BasketSymbolStatus;
import com.indigo.utils.Log;
import com.aldavio.library.brokerrestrictions.generic.beans.BrokerAvailabilityDetail;
import com.aldavio.library.brokerrestrictions.generic.beans.BrokerAvailabilityInfo;
import com.aldavio.library.brokerrestrictions.generic.beans.BrokerKey;
import com.aldavio.library.brokerrestrictions.generic.beans.DestinationType;
import com.aldavio.library.brokerrestrictions.generic.config.AppPropertiesHelper;
import com.aldavio.library.brokerrestrictions.generic.config.BrokerAvailabilityConfigManager;
import com.aldavio.library.brokerrestrictions.generic.config.IBrokerAvailabilityPropertiesManager;
import com.aldavio.library.brokerrestrictions.generic.util.BrokerAvailabilityUtil;
import com.aldavio.rules.IDestinationFilterPropertiesManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;

public class DefaultBrokerAvailabilityManager extends BrokerRestrictionsBackwardCompatabilityAdaptor implements IBrokerAvailabilityManager {

    private final String CLASS_NAME = DefaultBrokerAvailabilityManager.class.getName();

    /**
     * Captured once per instance. getPropertiesManager hands this same object out under the
     * IDestinationFilterPropertiesManager type, which compiles only because the broker
     * availability type is assignable to it.
     */
    private IBrokerAvailabilityPropertiesManager propertiesManager = AppPropertiesHelper.getInstance().getBrokerAvailabilityPropertiesManager();

    public DefaultBrokerAvailabilityManager() {
        // Sets the field inherited from the adaptor; the adaptor's methods dereference it, so this
        // must run before they are used.
        this.availabilitySettings = BrokerAvailabilityConfigManager.getInstance().getBrokerAvailabilitySettings();
    }

    public IDestinationFilterPropertiesManager getPropertiesManager() {
        return this.propertiesManager;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public BrokerAvailabilityInfo getBrokerAvailabilityInfo(ISelectionContext context) {
        String methodName = "getBrokerAvailabilityInfo";
        if (propertiesManager.isDebugMode()) {
            trace(methodName, "Start of method getBrokerAvailabilityInfo");
            BrokerAvailabilityUtil.logCriteria(context, methodName, propertiesManager);
        }
        // Backward compatibility is checked before the context is examined. Even a null or empty
        // context goes to the restricted-list path here, which returns an empty result for it.
        if (isRestrictedListManagerCustomImplementationExists()) {
            if(propertiesManager.isDebugMode()){
                Log.info(CLASS_NAME, "getBrokerAvailabilityInfo", "Allow Backward Compatability is selected. Getting results from RestrictedListManager API.");
            }
            return getBrokerAvailabilityInfoFromRestrictedListManager(context);
        }
        // Stores broker details that are found to be restricted.
        BrokerAvailabilityInfo brokerInfo = new BrokerAvailabilityInfo();
        brokerInfo.setBrokerAvailabilityDetails(new HashMap<BrokerKey, BrokerAvailabilityDetail>());
        brokerInfo.setUnRestrictedBrokerColor(availabilitySettings.getUnrestrictedBrokerDisplayColor());

        // By Map's contract, isEmpty means no entries. A context holding an entry with an empty
        // symbol list passes this test and is caught by the getSymbols check below.
        if (context != null && !context.isEmpty()) {
            if (CollectionUtils.isNotEmpty(context.getSymbols())) {
                List<BasketSymbolStatus> basketSymbols = context.getSymbols();
                boolean brokerCodesSpecified = false;
                // Stops at the first symbol with any directed or restricted code. For symbols A
                // (none), B (directed X) and C (restricted Y), the loop ends at B, and the full
                // symbol list is then handed to the util, not just B.
                for (BasketSymbolStatus bss : basketSymbols) {
                    Set<String> directedBrokers = BrokerAvailabilityUtil.getDirectedBrokers(bss, propertiesManager);
                    Set<String> restrictedBrokers = BrokerAvailabilityUtil.getRestrictedBrokers(bss, propertiesManager);
                    // If any of the symbol has non empty list of directed/restricted broker,
                    // Set flag to indicate that restriction exist.
                    if (!directedBrokers.isEmpty() || !restrictedBrokers.isEmpty()) {
                        brokerCodesSpecified = true;
                        break;
                    }

                }
                if (brokerCodesSpecified) {
                    // Without loaded broker-code-to-destination mappings the codes cannot be
                    // resolved to destinations, so the result stays empty and only a warning is
                    // logged.
                    if (propertiesManager.isBrokerCodesLoaded()) {
                        Map<BrokerKey, BrokerAvailabilityDetail> brokerRestrictionDetails = BrokerAvailabilityUtil.getRestrictedBrokerAvailabilityDetailMap(basketSymbols, propertiesManager);
                        brokerInfo.getRestrictionDetails().putAll(brokerRestrictionDetails);
                        if (propertiesManager.isDebugMode()) {
                            Log.info(CLASS_NAME, "getBrokerAvailabilityInfo", "End of method getBrokerAvailabilityInfo. brokerInfo = " + brokerInfo);
                        }
                    } else {
                        Log.warning(CLASS_NAME, methodName, "End of method " + methodName + ". No broker code to destination name mappings exist in Application Properties. "
                                + "There's no way to know which destinations should be removed.");

                    }

                } else {
                    trace(methodName, "End of method " + methodName + ". No broker codes were specified as either 'directed' or 'restricted'. Returning Empty restrictions");
                }

            } else {

                trace(methodName, "End of method " + methodName + ". The collection in SelectionContext is not of type = " + BasketSymbolStatus.class.getCanonicalName() + ". returning empty restictions.");
            }

        } else {

            trace(methodName, "Context is found to be empty/null. returning empty restrictions. " + brokerInfo);
        }
        // Every non-delegated path returns this same object, whose details map is empty unless
        // restrictions were found.
        return brokerInfo;

    }

    /**
     * {@inheritDoc} 
     */
    @Override
    public BrokerAvailabilityDetail getBrokerAvailabilityDetail(ISelectionContext context, String destination, DestinationType destinationType) {
        String methodName = "getBrokerAvailabilityDetail";
        trace(methodName, "Start of method getBrokerAvailabilityDetail.");
        if (propertiesManager.isDebugMode()) {
            BrokerAvailabilityUtil.logCriteria(context, methodName, propertiesManager);
        }
        BrokerAvailabilityDetail detail;
        // Unlike getBrokerAvailabilityInfo, this tests for an empty context before backward
        // compatibility. An empty context therefore gets an unrestricted detail without consulting
        // the old API.
        if (context == null || context.isEmpty()) {

            trace(methodName, "Context is found to be empty/null. returning un restricted. ");
            detail = BrokerAvailabilityUtil.getUnRestrictedDetail(availabilitySettings, destination, destinationType);

        } else if (isRestrictedListManagerCustomImplementationExists()) {
            trace(methodName, "Allow Backward Compatability is selected. Getting results from RestrictedListManager API.");
            BrokerAvailabilityInfo customInfo = getBrokerAvailabilityInfoFromRestrictedListManager(context);
            // The old API is asked for all restricted destinations, and a newly built BrokerKey
            // picks out the one for this destination and type. A hit therefore depends on how
            // BrokerKey defines equality; no match means unrestricted.
            if (customInfo == null || customInfo.getRestrictionDetails() == null || customInfo.getRestrictionDetails().isEmpty() || customInfo.getRestrictionDetails().get(new BrokerKey(destination, destinationType)) == null) {

                detail = BrokerAvailabilityUtil.getUnRestrictedDetail(availabilitySettings, destination, destinationType);
            } else {
                detail = customInfo.getRestrictionDetails().get(new BrokerKey(destination, destinationType));
            }
        } else if (CollectionUtils.isEmpty(context.getSymbols())) {
            detail = BrokerAvailabilityUtil.getUnRestrictedDetail(availabilitySettings, destination, destinationType);
        } else {
            detail = BrokerAvailabilityUtil.getBrokerAvailabilityDetail(context, destination, destinationType);
            if (propertiesManager.isDebugMode()) {
                trace(methodName, "End of method getBrokerAvailabilityDetail. BrokerAvailabilityDetail = " + detail);
            }
        }

        return detail;

    }

    private void trace(String method, String message) {
        // Casting null to Object[] passes a null array rather than an array holding one null
        // element.
        trace(method, message, (Object[]) null);
    }

    private void trace(String method, String message, Object... replacements) {
        if (propertiesManager.isDebugMode()) {
            Log.notice(CLASS_NAME, method, message, replacements);
        }
    }

}
