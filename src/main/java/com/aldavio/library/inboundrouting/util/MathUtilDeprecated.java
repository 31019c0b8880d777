package com.aldavio.library.inboundrouting.util;

import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * The utility to be used for proportionately or prorata splitting a number into different buckets
 * when each of the bucket is capped at some value and different buckets have different cap and values
 */
public class MathUtilDeprecated {
    private static final String CLASS_NAME = MathUtilDeprecated.class.getName();

    /**
     * Split an amount in a equal manner depending upon the participating ids
     * @param participants IDs to split among
     * @param totalAmount Amount to split
     * @param <T> ID type
     * @return IDs mapped to their whole-number share; IDs with no share are left out
     */
    private static <T> Map<T, Double> splitProRata(Set<T> participants, Double totalAmount) {
        Map<T, Double> roundedAlloc = new HashMap<T, Double>();
        // Example: 10 over 3 gives 3 each with 1 left over, so the first participant in set
        // iteration order gets 4.
        double amountEachGets = Math.floor(totalAmount/participants.size());
        double leftOverResidual = Math.round(totalAmount - amountEachGets*participants.size());

        for(T t: participants) {
            double addedAmount = amountEachGets;
            if(leftOverResidual > 0) {
                addedAmount++;
                leftOverResidual--;
            }
            // When the total is below the count, some shares are 0 and left out. Example: 2 over 3
            // gives two entries of 1 and no third.
            if(addedAmount <= 0)
                continue;
            roundedAlloc.put(t, addedAmount);
        }
        return roundedAlloc;
    }

    /**
     * Gets the splitting of the Total Amount according to the original ratios in which they come
     * @param originalRatios Participation ratios
     * @param totalAmount Total Amount to be routed
     * @return IDs mapped to routed amounts, this might contain 0 values for each of the ratios
     * passed in the original Map parameter; null if the total participation is not positive
     */
    private static <T> Map<T, Double> split(Map<T, Double> originalRatios, Double totalAmount) {
        Map<T, Double> splitAlloc = new HashMap<T, Double>();
        double totalParticipating = 0;
        for(Map.Entry<T, Double> entry: originalRatios.entrySet()) {
            double open = entry.getValue();
            totalParticipating += open;
        }
        // Null signals that no ratio is positive; every caller checks for it.
        if(totalParticipating <= 0)
            return null;

        for(Map.Entry<T, Double> entry: originalRatios.entrySet()) {
            double open = entry.getValue();
            // Raw fractional shares. Example: ratios 1000, 2000 and 3000 with total 100 give
            // 16.67, 33.33 and 50.
            double ratio = open / totalParticipating;
            double alloc = totalAmount * ratio;
            splitAlloc.put(entry.getKey(), alloc);
        }
        return splitAlloc;
    }

    /**
     * Splits into whole numbers that sum to the total: each raw share is floored, then the
     * leftover is handed out in whole units, largest ratios first. Example: 100 over 1000, 2000
     * and 3000 floors to 16, 33 and 50, leaving 1.
     */
    public static <T> Map<T, Double> splitWithRounding(Map<T, Double> originalRatios, Double totalAmount) {
        double residual = 0.0;

        Map<T, Double> rawAlloc = split(originalRatios, totalAmount);
        if(rawAlloc == null)
            return getZeroMap(originalRatios);

        // Get Integer Amounts Only
        Map<T, Double> flooredAllocMap = new HashMap<T, Double>();
        for(Map.Entry<T, Double> entry: rawAlloc.entrySet()) {
            // FLOOR - to make sure that residual is a positive value
            double flooredAlloc = Math.floor(entry.getValue());
            double open = originalRatios.get(entry.getKey());

            // This case is just for correctness
            if(flooredAlloc > open) {
                flooredAlloc = open;
                residual += flooredAlloc - open;
            }
            flooredAllocMap.put(entry.getKey(), flooredAlloc);
            // Collects the fractional parts dropped by flooring; in the example they sum to 1.
            residual += entry.getValue() - flooredAlloc;
        }

        // If there is no residual, that means that the calculated was in whole numbers
        if(Math.round(residual) == 0)
            return flooredAllocMap;
        // Else, the calculation contains residuals
        // Construct a Treemap with ordered by the original ratios, highest amount first
        // The purpose of doing this is to give the residual quantities (or advantage) to the high ratios
        SortedMap<T, Double> flooredAllocTreeMap = new TreeMap<T, Double>(
                new RatioComparator<T>(originalRatios));
        // Only iterated, never looked up by key: the comparator never returns 0, so equal ratios
        // stay as separate entries.
        flooredAllocTreeMap.putAll(flooredAllocMap);

        // The residual is split by the same ratios. In the example, 1 becomes 0.17, 0.33 and 0.5,
        // and the 3000 entry, visited first, takes ceil(0.5) = 1, giving 16, 33 and 51.
        Map<T, Double> residualAlloc = split(originalRatios, residual);
        if(residualAlloc == null)
            return flooredAllocMap;

        Map<T, Double> finalAllocMap = new HashMap<T, Double>();
        for(Map.Entry<T, Double> entry: flooredAllocTreeMap.entrySet()) {
            T key = entry.getKey();
            double flooredAlloc = entry.getValue();
            double open = originalRatios.get(entry.getKey());

            // Entries already at their open cap get none of the residual.
            if(Math.round(residual) != 0 && flooredAlloc != open) {
                // If there is still some residual, add an integer to the orignal allocation
                double rawResidual = residualAlloc.get(key);
                double residualCeil = Math.ceil(rawResidual);
                double finalAllocAmount = flooredAlloc + residualCeil;
                finalAllocMap.put(key, finalAllocAmount);

                // Whole units are subtracted as they are handed out, so later entries stop
                // receiving once the residual rounds to 0.
                residual -= residualCeil;
            } else {
                // No floored allocation added
                finalAllocMap.put(key, flooredAlloc);
            }
        }
        return finalAllocMap;
    }

    /**
     * Same keys, all mapped to 0; used when the ratios sum to nothing positive.
     */
    private static <T> Map<T, Double> getZeroMap(Map<T, Double> originalRatios) {
        Map<T, Double> copy = new HashMap<T, Double>();
        copy.putAll(originalRatios);
        for(T key: copy.keySet()) {
            copy.put(key, 0d);
        }
        return copy;
    }

    /**
     * Sort according to the original ratios, such that the highest original ratios are first, the
     * lower ratios are last
     * @param <T> ID type
     */
    private static class RatioComparator<T> implements Comparator {

        Map<T, Double> ratios;

        public RatioComparator(Map<T, Double> ratios) {
            this.ratios = ratios;
        }

        /**
         * Highest ratio first. Equal ratios, nulls and missing entries all return 1, so no two
         * keys ever compare equal.
         */
        @Override
        public int compare(Object o1, Object o2) {
            if(o1 == null || o2 == null)
                return 1;

            if(ratios == null)
                return 1;

            if(ratios.get(o1) == null || ratios.get(o2) == null)
                return 1;

            double value1 = ratios.get(o1);
            double value2 = ratios.get(o2);
            if(value1 > value2)
                return -1;
            else if(value1 < value2)
                return 1;
            else
                return 1;
        }
    }

    /**
     * Updates and returns the same map passed in as original. Every key in routed must already be
     * present in original.
     */
    private static Map<String, Double> deduct(Map<String, Double> original,
                                              Map<String, Double> routed) {
        Map<String, Double> remainingQuantities = original;
        for(Map.Entry<String, Double> entry: routed.entrySet()) {
            double orig = remainingQuantities.get(entry.getKey());
            remainingQuantities.put(entry.getKey(), orig-entry.getValue());
        }
        return remainingQuantities;
    }

    /**
     * Demo: splits three totals in turn against the remaining quantities and prints each result.
     */
    public static void main(String args[]) {
        Double[] data = { 1000D, 2000D, 3000D };
        Double[] totals = { 100D, 100D, 5800D };

        Map<String, Double> originalRatios = new HashMap<String, Double>();
        for (int i = 0; i < data.length; i++) {
            originalRatios.put(String.valueOf(i), data[i]);
        }

        Map<String, Double> remainingQuantities = originalRatios;
        System.out.println("\nOriginal Ratio : " + remainingQuantities);
        for (Double total : totals) {
            Map<String, Double> changingRatios = splitWithRounding(remainingQuantities, total);
            System.out.println(total + " ===>  " + changingRatios);

            remainingQuantities = deduct(remainingQuantities, changingRatios);
        }
        System.out.println("\n Final Remaining : " + remainingQuantities);

    }
}
