/*
 * Looks up broker availability for a list of basket symbols by wrapping them in a selection
 * context. The context picks a manager from the factory held by the loader singleton, and the
 * manager then answers for that same context. Both lookups log and stop early when the factory or
 * the manager is missing. The pairs lookup walks the pairs algo list and keeps visible
 * restrictions. Pairs with no restriction get a synthetic "None" severity detail, and the
 * resulting map can be handed to the combo renderer.
 */
package com.aldavio.library.brokerrestrictions.client.util;

import com.indigo.base.BasketSymbolStatus;
import com.indigo.utils.Log;
import com.aldavio.fixatdl.utils.BrokerAlgoUtils;
import com.aldavio.library.brokerrestrictions.generic.BrokerAvailabiltyManagerFactoryLoader;
import com.aldavio.library.brokerrestrictions.generic.IBrokerAvailabilityManager;
import com.aldavio.library.brokerrestrictions.generic.IBrokerAvailabilityManagerFactory;
import com.aldavio.library.brokerrestrictions.generic.ISelectionContext;
import com.aldavio.library.brokerrestrictions.generic.beans.BrokerAvailabilityDetail;
import com.aldavio.library.brokerrestrictions.generic.beans.BrokerAvailabilityInfo;
import com.aldavio.library.brokerrestrictions.generic.beans.BrokerKey;
import com.aldavio.library.brokerrestrictions.generic.beans.DestinationType;
import com.aldavio.library.brokerrestrictions.generic.beans.SelectionContext;
import com.aldavio.library.brokerrestrictions.generic.beans.Severity;
import com.aldavio.library.brokerrestrictions.generic.mediator.DestinationComboRenderer;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.apache.commons.lang.StringUtils;

public class BrokerAvailabilityClientUtil
{
    private static final String CLASS_NAME = BrokerAvailabilityClientUtil.class.getName();

    /**
     * Returns null when no factory or no manager is available, so callers must check for null
     * before using the result.
     */
    public static BrokerAvailabilityDetail getBrokerAvailabilityDetail(String destination, DestinationType destinationType, List<BasketSymbolStatus> listOfBSS)
    {
        Log.debug(CLASS_NAME, "getBrokerAvailabilityDetail", "listOfBSS = "+StringUtils.join(listOfBSS, ","));

        // One context is built per call and used twice: the factory uses it to choose a manager,
        // and that manager uses it to compute the detail for the given destination and type.
        ISelectionContext context = new SelectionContext();
        context.setSymbols(listOfBSS);

        IBrokerAvailabilityManagerFactory factory = BrokerAvailabiltyManagerFactoryLoader.getInstance().getBrokerAvailabilityManagerFactory();

        if(factory == null)
        {
            Log.error(CLASS_NAME, "getBrokerAvailabilityDetail", "IBrokerAvailabilityManagerFactory from BrokerAvailabiltyManagerFactoryLoader is found to be null. Retruning false.");
            return null;
        }

        IBrokerAvailabilityManager manager = factory.getBrokerAvailabilityManager(context);

        if(manager == null)
        {
            Log.error(CLASS_NAME, "getBrokerAvailabilityDetail", "IBrokerAvailabilityManager from IBrokerAvailabilityManagerFactory is found to be null. Retruning false.");
            return null;
        }

        BrokerAvailabilityDetail availabilityDetail = manager.getBrokerAvailabilityDetail(context, destination, destinationType);

        Log.debug(CLASS_NAME, "getBrokerAvailabilityDetail", availabilityDetail.toString());

        return availabilityDetail;
    }

    public static DestinationComboRenderer getComboRenderer(Map<String, BrokerAvailabilityDetail> dataMap) {

        DestinationComboRenderer renderer = new DestinationComboRenderer(dataMap);
        return renderer;
    }

    public static Map<String, BrokerAvailabilityDetail> getPairsAlgoAvailabiltyDetails(List<BasketSymbolStatus> listOfBSS)
    {
        // A TreeMap keeps the result sorted by pair name. The same instance is returned on the
        // early exits, so callers get an empty map rather than null.
        Map<String, BrokerAvailabilityDetail> pairsDetails = new TreeMap<String, BrokerAvailabilityDetail>();

        Log.debug(CLASS_NAME, "getPairsAlgoAvailabiltyDetails", "listOfBSS = "+StringUtils.join(listOfBSS, ","));

        ISelectionContext context = new SelectionContext();
        context.setSymbols(listOfBSS);

        IBrokerAvailabilityManagerFactory factory = BrokerAvailabiltyManagerFactoryLoader.getInstance().getBrokerAvailabilityManagerFactory();

        if(factory == null)
        {
            Log.error(CLASS_NAME, "getPairsAlgoAvailabiltyDetails", "IBrokerAvailabilityManagerFactory from BrokerAvailabiltyManagerFactoryLoader is found to be null. Retruning empty.");
            return pairsDetails;
        }

        IBrokerAvailabilityManager manager = factory.getBrokerAvailabilityManager(context);

        if(manager == null)
        {
            Log.error(CLASS_NAME, "getPairsAlgoAvailabiltyDetails", "IBrokerAvailabilityManager from IBrokerAvailabilityManagerFactory is found to be null. Retruning empty.");
            return pairsDetails;
        }

        List<String> pairsList = BrokerAlgoUtils.getPairsAlgoList();

        BrokerAvailabilityInfo brokerAvailabilityInfo = manager.getBrokerAvailabilityInfo(context);

        // Restrictions are keyed by name together with destination type. The lookup below only
        // matches entries stored under ATDL_BROKER_ALGO, so a same-named entry of another type is
        // treated as absent.
        Map<BrokerKey, BrokerAvailabilityDetail> restrictionDetails = brokerAvailabilityInfo.getRestrictionDetails();

        for(String pair : pairsList)
        {

            BrokerAvailabilityDetail restriction = restrictionDetails.get(new BrokerKey(pair, DestinationType.ATDL_BROKER_ALGO));

            // There are three outcomes. A restriction that is found and visible is kept, one that
            // is found but hidden is left out, and an absent one gets a "None" detail. For
            // example, with pairs [A, B, C], where A is restricted and visible, B is restricted
            // and hidden, and C has no entry, the result is {A: restriction, C: None}.
            if(restriction != null)
            {
                if(restriction.isBrokerVisible())
                {
                    pairsDetails.put(pair, restriction);
                }
            }
            else
            {
                pairsDetails.put(pair, getNoneSeverityDetail(pair, brokerAvailabilityInfo));
            }

        }

        Log.debug(CLASS_NAME, "getPairsAlgoAvailabiltyDetails", "Result : "+pairsDetails.toString());
        return pairsDetails;
    }

    /**
     * Builds a visible detail whose "None" severity takes its display color from the info's
     * unrestricted broker color. This lets pairs with no restriction entry show the same way as
     * unrestricted brokers.
     */
    private static BrokerAvailabilityDetail getNoneSeverityDetail(String pair, BrokerAvailabilityInfo brokerAvailabilityInfo)
    {
        BrokerAvailabilityDetail detail = new BrokerAvailabilityDetail();
        detail.setName(pair);
        detail.setBrokerVisible(true);
        detail.setDestinationType(DestinationType.ATDL_BROKER_ALGO);
        Severity severity = new Severity("None", "");
        severity.setDispayColor(brokerAvailabilityInfo.getUnRestrictedBrokerColor());
        detail.setSeverity(severity);

        return detail;
    }
}
