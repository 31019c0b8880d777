/*
 * Per-order quantity snapshot fed to an IFillAllocationMethod: totals, leaves and cumulative
 * filled quantity broken down by fill grouping key. The allocation interface receives these in a
 * map keyed by the same K held here, so key and map key are expected to match.
 */
package com.aldavio.library.allocation;

import java.util.Collections;
import java.util.Map;

public class OrderInfo<K, FGK>
{
    private final K key;
    private final double originalTotalQty;
    private final double currentTotalQty;
    private final double leavesQty;
    /**
     * Stored as given with no copy, so later changes by the caller to that map show through the
     * getters; it may be null.
     */
    private final Map<FGK, Double> cumQtyByGroupingKeyMap;
    
    /**
     * Sets original and current total to the same value, meaning the order is treated as never
     * amended.
     */
    public OrderInfo(K key, double totalQty, double leavesQty, Map<FGK, Double> cumQtyByGroupingKeyMap)
    {
        this(key, totalQty, totalQty, leavesQty, cumQtyByGroupingKeyMap);
    }
    
    public OrderInfo(K key, double originalTotalQty, double currentTotalQty, double leavesQty, Map<FGK, Double> cumQtyByGroupingKeyMap)
    {
        this.key = key;
        this.originalTotalQty = originalTotalQty;
        this.currentTotalQty = currentTotalQty;
        this.leavesQty = leavesQty;
        this.cumQtyByGroupingKeyMap = cumQtyByGroupingKeyMap;
    }
    
    public K getKey()
    {
        return key;
    }

    public double getOriginalTotalQty()
    {
        return originalTotalQty;
    }
    
    public double getCurrentTotalQty()
    {
        return currentTotalQty;
    }

    public Map<FGK, Double> getCumQtyByGroupingKeyMap()
    {
        // A null map is replaced by the raw shared empty map, so callers never get null, but
        // writing to the result fails when the map was null.
        return this.cumQtyByGroupingKeyMap != null ? this.cumQtyByGroupingKeyMap : Collections.EMPTY_MAP;
    }
    
    public double getCumQtyByGroupingKey(FGK fillGroupingKey)
    {
        // A missing key and a key mapped to null both give 0; e.g. with {A=100.0}, asking for B
        // returns 0 while A returns 100.
        final Double qty = getCumQtyByGroupingKeyMap().get(fillGroupingKey);
        return qty != null ? qty : 0;
    }

    public double getLeavesQty()
    {
        return leavesQty;
    }

    @Override
    public String toString()
    {
        StringBuilder builder = new StringBuilder();
        builder.append("OrderInfo [key=");
        builder.append(key);
        builder.append(", originalTotalQty=");
        builder.append(originalTotalQty);
        builder.append(", currentTotalQty=");
        builder.append(currentTotalQty);
        builder.append(", leavesQty=");
        builder.append(leavesQty);
        builder.append(", cumQtyByGroupingKeyMap=");
        builder.append(cumQtyByGroupingKeyMap);
        builder.append("]");
        return builder.toString();
    }
}
