/*
 * Works out which destination names are restricted for a set of outbound orders, and only does so
 * when the inbound routing property is on; otherwise it defers to the base manager. For each
 * outbound order it finds the open inbound orders behind it and asks RestrictionsUtil for their
 * restricted and directed destinations. It unions the restricted sets and intersects the directed
 * sets across orders. It then adds every assigned destination outside that common directed set.
 * Inbound-order lookups are kept in a caller-supplied map, so a caller can reuse one map across
 * several calls.
 */
package com.aldavio.library.rules;

import com.indigo.message.ZOrder;
import com.indigo.utils.properties.PropertyFile;
import com.aldavio.library.brokercapability.util.DestinationUtility;
import com.aldavio.library.inboundrouting.util.Constants;
import com.aldavio.library.rules.data.RestrictedBrokerResults;
import com.aldavio.library.rules.util.RestrictionsUtil;
import com.aldavio.rules.DefaultRestrictedListManager;
import com.aldavio.rules.RestrictedListCriteria;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;

public class InboundRoutingRestrictedListManager extends DefaultRestrictedListManager {

    @Override
    public Collection<String> getRestrictedDestinations(RestrictedListCriteria criteria) {
        // A fresh map is passed each time, so this overload never reuses inbound-order lookups
        // from an earlier call.
        return this.getRestrictedDestinations(criteria, new HashMap<ZOrder, Set<ZOrder>>());
    }

    /**
     * The map is both read and written: missing or empty entries are filled in with the inbound
     * orders looked up for that outbound order.
     */
    public Collection<String> getRestrictedDestinations(RestrictedListCriteria criteria, Map<ZOrder, Set<ZOrder>> outboundOrderToInboundOrdersMap) {
        // The property defaults to false, so an absent setting keeps the base class behaviour.
        if (!PropertyFile.getInstance().getBoolean(Constants.Properties.INBOUND_ROUTING_ENABLED.getPropertyName(), false)) {
            return super.getRestrictedDestinations(criteria);
        }
        Set<String> assignedDestinations = DestinationUtility.getInstance().getAllAssignedDestinationNames();
        Set<String> directedDestinations = new HashSet<String>();
        Set<String> restrictedDestinations = new HashSet<String>();

        // If there are multiple orders, set boolean if all have common
        // directed destinations. If they don't, all assigned destinations
        // are restricted below.
        boolean hasCommonDirectedDestinations = true;

        Set<ZOrder> zOrders = criteria.getOrders();
        ZOrder[] zOrdersArray = zOrders.toArray(new ZOrder[0]);
        for (int ordInd = 0; ordInd < zOrdersArray.length; ordInd++) {
            ZOrder firstOrder = zOrdersArray[ordInd];
            Set<ZOrder> inboundZOrders = outboundOrderToInboundOrdersMap.get(firstOrder);
            // An empty cached set counts as a miss, so outbound orders with no open inbound orders
            // are looked up again on every call.
            if (CollectionUtils.isEmpty(inboundZOrders)) {
                inboundZOrders = RestrictionsUtil.getInstance().getInboundOrders(firstOrder);
                outboundOrderToInboundOrdersMap.put(firstOrder, inboundZOrders);
            }
            RestrictedBrokerResults results = RestrictionsUtil.getInstance().getRestrictedAndDirectedBrokerResults(inboundZOrders);

            restrictedDestinations.addAll(results.getRestrictedDestinations());
            // The flag only ever moves from true to false, so one order without common directed
            // destinations turns it off for the rest of the loop.
            if (!results.hasCommonDirectedDestinations()) {
                hasCommonDirectedDestinations = results.hasCommonDirectedDestinations();
            }
            boolean isDirectedDestinationsDetected = results.isDirectedDestinationsDetected();
            Set<String> directedDestinationResultSet = results.getDirectedDestinations();

            // if there were common directed destinations up to now, and this
            // result
            // has common directed destinations, then update the directed
            // destination set to MINIMIZE
            // the number of common directed destinations amongst all the inbound
            // tickets.
            if (hasCommonDirectedDestinations && isDirectedDestinationsDetected) {
                // An empty running set means no order has contributed yet, so the first directed
                // set is copied in and later ones are intersected. For example {A,B} then {B,C}
                // leaves {B}; a further {D} empties it and clears the flag.
                if (CollectionUtils.isNotEmpty(directedDestinations)) {
                    directedDestinations.retainAll(directedDestinationResultSet);

                    if (CollectionUtils.isEmpty(directedDestinations)) {
                        hasCommonDirectedDestinations = false;
                    }
                } else {
                    directedDestinations.addAll(directedDestinationResultSet);
                }
            }
        }

        // With no common directed destination, every assigned destination is restricted. For
        // example, orders directed to {A} and {B} end with nothing routable.
        if (!hasCommonDirectedDestinations) {
            restrictedDestinations.addAll(assignedDestinations);
        } else if (CollectionUtils.isNotEmpty(directedDestinations)) {
            for (String otherDestName : assignedDestinations) {
                if (!directedDestinations.contains(otherDestName)) {
                    restrictedDestinations.add(otherDestName);
                }
            }
        }
        return restrictedDestinations;
    }
}
