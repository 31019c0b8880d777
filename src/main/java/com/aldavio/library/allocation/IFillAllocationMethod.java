package com.aldavio.library.allocation;

import java.util.Map;

/**
 * Splits one fill across orders. Both methods return shares keyed by order key K. FGK links a fill
 * to each order's cumulative quantity for that grouping key.
 */
public interface IFillAllocationMethod
{
    /**
     * Separate the allocation of a fill out to a set of replicated orders from a basket order.
     * 
     * @param fillInfo This fill's information.
     * 
     * @return A map from orderkey to number of shares of this fill allocated to the order.
     */
    public <K, BK, FGK> Map<K, Double> getQtyAllocation(Map<K, OrderInfo<K, FGK>> orderInfoMap, BSSInfo<BK> bssInfo, FillInfo<FGK> fillInfo) throws Exception;
    
    /** 
     * Returns the correction allocation of a fill.
     * 
     * @param fillInfo This fill's previous version information.
     * @param previousAllocation The map from order key to fill quantity allocation in shares for the previous version of the fill.
     * @param correctedFillInfo This fill's corrected version's information.
     * 
     * @return A map from orderkey to number of shares of this fill allocated to the order.
     */
    public <K, BK, FGK> Map<K, Double> getCorrectedQtyAllocation(Map<K, OrderInfo<K, FGK>> orderInfoMap, BSSInfo<BK> bssInfo, FillInfo<FGK> fillInfo, Map<K, Double> previousAllocation, FillInfo<FGK> correctedFillInfo) throws Exception;
}
