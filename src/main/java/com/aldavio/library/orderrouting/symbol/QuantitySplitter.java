package com.aldavio.library.orderrouting.symbol;

import com.indigo.base.Quant;

import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * Splits a whole-number amount across keys in proportion to their ratios, then deals out the
 * rounding residual in whole units.
 */
public class QuantitySplitter {
    private static final String CLASS_NAME = QuantitySplitter.class.getName();

    /**
     * Returns the raw, unrounded share per key: total * part / sum of parts. For example, ratios
     * {a:1, b:3} and total 8 give a:2, b:6. Returns null when the rounded sum is zero or less.
     */
    private static <T> Map<T, Double> splitProRata(Map<T, Double> originalRatios,
            Double totalAmount) {
        Map<T, Double> splitAlloc = new HashMap<T, Double>();
        double totalParticipating = 0;
        for (Map.Entry<T, Double> entry : originalRatios.entrySet()) {
            double part = entry.getValue().doubleValue();
            totalParticipating += part;
        }
        // The sum is rounded to the nearest whole unit before the zero check and the equality
        // test, so ratios summing to 0.4 count as zero.
        totalParticipating = Math.round(totalParticipating);
        
        if (totalParticipating <= 0) {
            return null;
        }
        // The input map itself is returned, not a copy, so a caller that changes the result
        // changes the ratios too.
        if (Quant.equals(totalParticipating, totalAmount)) {
            // no splitting to be done
            return originalRatios;
        }

        for (Map.Entry<T, Double> entry : originalRatios.entrySet()) {
            double part = entry.getValue().doubleValue();
            double ratio = part / totalParticipating;
            double alloc = totalAmount * ratio;
            splitAlloc.put(entry.getKey(), alloc);
        }

        return splitAlloc;

    }

    /**
     * Adds one unit per key per pass, in the iteration order of the sorted map, until the residual
     * is used up. Keys that reach their limit leave the rotation.
     */
    private static <T> Map<T, Double> splitResidualRoundRobin(Map<T, Double> alreadyAllocated,
            Map<T, Double> limits, double residual) {
        
        if(alreadyAllocated == null) {
            return null;
        }

        Map<T, Double> splitAlloc = new HashMap<T, Double>();
        splitAlloc.putAll(alreadyAllocated);

        
        Map<T, Double> flooredAllocTreeMap = null;
        // A sorted map passed in is iterated and has entries removed directly, so the caller's map
        // shrinks.
        if(alreadyAllocated instanceof SortedMap) {
            flooredAllocTreeMap = alreadyAllocated;
        } else {
            flooredAllocTreeMap = new TreeMap<T, Double>(
                    new RatioComparator(alreadyAllocated));
            flooredAllocTreeMap.putAll(alreadyAllocated);
        }

        // The residual is rounded and capped at the total open room under the limits, so the
        // passes stop once every limited key is full.
        double toAllocate = adjustResidualToOpen(alreadyAllocated, limits, residual);
        
        // Passes repeat while units remain and some key can take them; a single pass can hand out
        // at most one unit per key.
        do {
            Iterator<Map.Entry<T, Double>> mapEntryIter = flooredAllocTreeMap
                    .entrySet().iterator();
            while (mapEntryIter.hasNext()) {
                Map.Entry<T, Double> entry = mapEntryIter.next();
                if (entry == null) {
                    continue;
                }
                Double prevAlloc = splitAlloc.get(entry.getKey());
                if (prevAlloc == null) {
                    prevAlloc = Double.valueOf(0);
                }
                if (limits != null) {
                    Double limit = limits.get(entry.getKey());
                    if (limit != null) {
                        // An allocation already above its limit is cut to the limit, gives the
                        // excess back to the pool of units still to hand out and leaves the rotation.
                        if (prevAlloc > limit) {
                            toAllocate += (prevAlloc - limit);
                            splitAlloc.put(entry.getKey(), limit);
                            mapEntryIter.remove();
                            continue; // next Entry
                        }
                        // A key exactly at its limit is removed from the rotation so later passes
                        // skip it.
                        if (prevAlloc.doubleValue() == limit.doubleValue()) {
                            mapEntryIter.remove();
                            continue; // next Entry
                        }
                    }
                }
                if(toAllocate <= 0) {
                    continue;
                }
                toAllocate--;
                splitAlloc.put(entry.getKey(), prevAlloc + 1.0);
            }
        } while (toAllocate > 0 && !flooredAllocTreeMap.isEmpty());

        return splitAlloc;
    }
    
    /**
     * Keys without a limit add no open room. For example, limits {a:10, b:10} with allocations
     * {a:9, b:7} give 4 open units, so a residual of 6 becomes 4. With no limits, the rounded
     * residual is returned as is.
     */
    private static <T> double adjustResidualToOpen(Map<T, Double> alreadyAllocated,Map<T, Double> limits, double residual) {
        double newResidual = residual; 
        newResidual = Math.round(residual);
        if (limits == null || limits.isEmpty()){ return newResidual; }
        double totalOpen = 0;
        for (Map.Entry<T, Double> entry : alreadyAllocated.entrySet()) {
            double prevAlloc = entry.getValue().doubleValue();
            Double limit = limits.get(entry.getKey());
            if (limit == null) {
                continue;
            }
            totalOpen += limit-prevAlloc;
        }
        if (newResidual > totalOpen) {newResidual = totalOpen;}
        return newResidual;
    }

    /**
     * Floors every share, caps it at its limit, then deals out the whole-unit residual one unit at
     * a time, largest ratio first. For example, ratios {a:1, b:1, c:1} and total 10 give raw
     * shares of 3.33, floors of 3, a residual of 1, and a final split of 4, 3, 3.
     */
    public static <T> Map<T, Double> split(Map<T, Double> originalRatios, Map<T, Double> limits,
            Double totalAmount) {

        double residual = 0;
        Map<T, Double> rawAlloc = splitProRata(originalRatios, totalAmount);

        if (rawAlloc == null) {
            // Nothing to split when the sum of the ratios is zero
            return getZeroMap(originalRatios);
        }

        Map<T, Double> flooredAllocMap = new HashMap<T, Double>();

        // Procedure 1 : Round down every alloc and adjust the remaining
        // residual
        // Here we are identifying to be allocated in residual Map
        for (Map.Entry<T, Double> entry : rawAlloc.entrySet()) {
            double flooredAlloc = Math.floor(entry.getValue().doubleValue());
            Double limit=null;
            if(limits != null) {
                limit = limits.get(entry.getKey());
                if(limit != null) {
                    // Dont allocate to tickets already allocated
                    if (flooredAlloc > limit) {
                        flooredAlloc = limit;
                    }
                }
            }
            flooredAllocMap.put(entry.getKey(), Double.valueOf(flooredAlloc));
            // The residual includes both the fractional part and any amount cut off by a limit, so
            // capped units are redistributed.
            residual += entry.getValue().doubleValue() - flooredAlloc;
            
        }
        // Round-robin deals whole units, so the residual must be a whole number. Float noise such
        // as 0.9999 rounds to 1.
        residual = Math.round(residual);
        // Adjustment of residual is done as a whole in splitResidualRoundRobin

        // Procedure 2 : Distribute remaining residual in round-robin
        // fashion in decreasing order of ratios.

        if (residual == 0) {
            return flooredAllocMap;
        }

        // Keys are ordered by descending original ratio. Ties keep no defined order because the
        // comparator never returns 0.
        SortedMap<T, Double> flooredAllocTreeMap = new TreeMap<T, Double>(
                new RatioComparator(originalRatios));
        flooredAllocTreeMap.putAll(flooredAllocMap);
        
        Map<T, Double> map = splitResidualRoundRobin(flooredAllocTreeMap,
                limits, residual);
        return map;
    }

    /**
     * Pro Rata split of the quantities using the original ratios.
     * 
     * Every allocation is rounded down and capped at its original quantity. The remaining
     * residual is then split pro-rata again and its ceiling is added, in decreasing order of
     * ratios, to the allocations that have not reached their original quantity.
     * 
     * @param originalRatios quantities whose ratios drive the split
     * @param totalAmount amount to split
     * @return allocation per key
     */
    public static <T> Map<T, Double> splitWithProRataRounding(Map<T, Double> originalRatios,
            Double totalAmount) {
        
        double residual = 0;
        Map<T, Double> rawAlloc = splitProRata(originalRatios, totalAmount);

        if(rawAlloc == null) {
            // Nothing to split when the sum of the ratios is zero
            return getZeroMap(originalRatios);
        }

        Map<T, Double> flooredAllocMap = new HashMap<T, Double>();

        // Procedure 1 : Round down every alloc and adjust the remaining residual
        // Allocations above their original quantity are capped at it.
        for (Map.Entry<T, Double> entry : rawAlloc.entrySet()) {
            double flooredAlloc = Math.floor(entry.getValue().doubleValue());
            double open = originalRatios.get(entry.getKey()).doubleValue();
            if(flooredAlloc > open) {
                // Dont allocate to tickets already allocated
                flooredAlloc = open;
                residual += flooredAlloc - open;
            }
            flooredAllocMap.put(entry.getKey(), Double.valueOf(flooredAlloc));
            // Because the floor is already capped at open, this adds the amount above open as well
            // as the fraction.
            residual += entry.getValue().doubleValue() - flooredAlloc;
        }
        
        if (Math.round(residual) == 0) {
            return flooredAllocMap;
        }

        SortedMap<T, Double> flooredAllocTreeMap = new TreeMap<T, Double>(new RatioComparator(originalRatios));
        flooredAllocTreeMap.putAll(flooredAllocMap);
        
        //Now Adjust the residual upward using as a pro-rata of the residual, instead of round-robin.
        Map<T, Double> residualAlloc = splitProRata(originalRatios, residual);
        if(residualAlloc == null) {
            return flooredAllocMap;
        }
        
        Map<T, Double> finalAllocMap = new HashMap<T, Double>();

        // Procedure 2 : Adjust Residual Upward pro-rata.
        for (Map.Entry<T, Double> entry : flooredAllocTreeMap.entrySet()) {
            T key = entry.getKey();
            double flooredAlloc = entry.getValue().doubleValue();
            double open = originalRatios.get(entry.getKey()).doubleValue();
            // Keys are visited largest ratio first, and each takes the ceiling of its pro-rata
            // share of the residual, at most what is left of the residual and of its open, until
            // the rounded residual reaches 0. For example, ratios
            // {a:2, b:1} and total 2 floor to a:1, b:0 with a residual of 1. Then a takes
            // ceil(0.67)=1 and b gets nothing, giving a:2, b:0.
            if(Math.round(residual) > 0 && flooredAlloc != open) {
                double rawResidual = residualAlloc.get(key).doubleValue();
                double residualCeil = Math.min(Math.min(Math.ceil(rawResidual), Math.round(residual)), open - flooredAlloc); 
                double finalAllocAmount = flooredAlloc + residualCeil;
                finalAllocMap.put(key, Double.valueOf(finalAllocAmount));
                residual -= residualCeil;
            } else {
                finalAllocMap.put(key, Double.valueOf(flooredAlloc));
            }
        }
        
        return finalAllocMap;
    }

    // util method
    private static <T> Map<T, Double> getZeroMap(Map<T, Double> originalRatios) {
        // Used when the ratios sum to zero or less: every key is kept, each with a zero
        // allocation.
        Map<T, Double> copy = new HashMap<T, Double>();
        copy.putAll(originalRatios); // keys are same, but value is zero
        for (T key : copy.keySet()) {
            copy.put(key, Double.valueOf(0));
        }
        return copy;
    }

    /**
     * Orders keys by descending ratio. Because compare never returns 0, a TreeMap built with it
     * cannot find a key through get, containsKey or remove(key), so such maps are only iterated.
     */
    private static class RatioComparator<T> implements Comparator {

        Map<T, Double> ratios;

        public RatioComparator(Map<T, Double> ratios) {
            this.ratios = ratios;

        }

        @Override
        public int compare(Object o1, Object o2) {
            if (o1 == null || o2 == null) {
                return 1;
            }
            if (ratios == null) {
                return 1;
            }
            if (ratios.get(o1) == null || ratios.get(o2) == null) {
                return 1;
            }
            double value1 = ratios.get(o1).doubleValue();
            double value2 = ratios.get(o2).doubleValue();
            if (value1 > value2) {
                return -1;
            }
            if (value1 < value2) {
                return 1;
            }
            // Ties are never reported as equal, so no key is dropped from a TreeMap
            return 1;
        }
    }

    /**
     * Subtracts in place: the returned map is the original one. Every routed key must already be
     * in the original.
     */
    private static Map<String, Double> deduct(Map<String, Double> original,
            Map<String, Double> routed) {
        Map<String, Double> remainingQuantities = original;
        for (Map.Entry<String, Double> entry : routed.entrySet()) {
            double orig = remainingQuantities.get(entry.getKey()).doubleValue();
            remainingQuantities.put(entry.getKey(), orig
                    - entry.getValue().doubleValue());
        }
        return remainingQuantities;
    }

    private static void testProRataRounding(Double data[], Double totals[]) {
        Map<String, Double> originalRatios = new HashMap<String, Double>();

        for (int i = 0; i < data.length; i++) {
            originalRatios.put(String.valueOf(i), data[i]);
        }

        // The same map object is passed on each round, and deduct changes it in place.
        Map<String, Double> remainingQuantities = originalRatios;

        System.out.println("\nOriginal Ratio : " + remainingQuantities);

        for (Double total : totals) {
            Map<String, Double> changingRatios = QuantitySplitter
                    .splitWithProRataRounding(remainingQuantities, total);
            System.out.println(total + " ===>  " + changingRatios);
            remainingQuantities = deduct(remainingQuantities,
                    changingRatios);
        }

        System.out.println("\n Final Remaining : " + remainingQuantities);
    }

    private static void testRoundRobinWithOpenRatio(Double data[], Double totals[]) {
        
        Map<String, Double> originalRatios = new HashMap<String, Double>();
        
        for (int i = 0; i < data.length; i++) {
            originalRatios.put(String.valueOf(i), data[i]);
        }
        
        Map<String, Double> remainingQuantities = originalRatios;
        
        System.out.println("\nOriginal Ratio : " + remainingQuantities);
        
        for (Double total : totals) {
            Map<String, Double> changingRatios = QuantitySplitter.split(remainingQuantities, remainingQuantities, total);
            System.out.println(total + " ===>  " + changingRatios);
            remainingQuantities = deduct(remainingQuantities, changingRatios);
        }
  
        System.out.println("\n Final Remaining : " + remainingQuantities);
    }
    
    private static void testRoundRobinWithOriginalRatio(Double data[], Double totals[]) {
        
        Map<String, Double> originalRatios = new HashMap<String, Double>();
        
        for (int i = 0; i < data.length; i++) {
            originalRatios.put(String.valueOf(i), data[i]);
        }
        
        Map<String, Double> remainingQuantities = originalRatios;
        
        System.out.println("\nOriginal Ratio : " + remainingQuantities);
        
        for (Double total : totals) {
            
            Map<String, Double> changingRatios = QuantitySplitter.split(originalRatios, remainingQuantities, total);
            
            System.out.println(total + " ===>  " + changingRatios);
            
            remainingQuantities = deduct(remainingQuantities, changingRatios);
        }
  
        System.out.println("\n Final Remaining : " + remainingQuantities);
    }

    /**
     * Runs only the open-ratio round-robin check, on three quantities and one total.
     */
    public static void main(String[] args) {

        Double data[] = new Double[] {  19237.0, 25897.0, 21549.0 };
        Double totals[] = new Double[] {17879.0};
        
        System.out.println("\nTesting Round Robin Rounding With Split in Ratio of Originals...");
        testRoundRobinWithOpenRatio(data, totals);
        System.out.println("\nDone Testing Round Robin Rounding...");
    }

}
