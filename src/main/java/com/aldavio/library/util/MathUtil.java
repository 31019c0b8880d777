package com.aldavio.library.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Utility class with static methods for Numbers
 */
public class MathUtil {

    /**
     * Return the percentage that x is of y
     */
    public static double percent(double x, double y) {
        // A zero divisor gives 0 instead of infinity or NaN, so callers cannot tell "y is zero"
        // from "x is zero".
        if (y == 0) {
            return 0;
        }
        // Example: percent(25, 200) = 25 / 200 * 100 = 12.5.
        return x / y * 100; 
    }

    /**
     * Given a percent (0 to 100) and the total, give the value.  
     * This is the inverse operation of percent().
     */
    public static double percentValue(double percent, double total) {
        // Example: percentValue(12.5, 200) = 0.125 * 200 = 25, which reverses percent(25, 200).
        return (percent / 100) * total;
    }
    
    /**
     * Returns the percent difference of value relative to reference.
     * If reference is zero, zero is returned.
     */
    public static double percentDifference (double value, double reference) {
        if( reference == 0 ){
            return 0;
        }
        // Example: value 110 against reference 100 gives (110 - 100) / 100 * 100 = 10.
        return (value - reference)/(reference)*100 ;
    }

    /**
     * This method will return the ratio of x/y you should check Y for being zero prior to calling this.  If y is
     * zero 0 is returned.
     */
    public static double ratio(double x, double y) {
        if (y == 0) {
            return 0;
        }
        return x / y;
    }

    /**
     * Given an x value (may be negative or zero) return -1 or 1 depending on the sign of x.  If x is zero positive
     * one is returned.
     */
    public static double sign(double x) {
        // -0.0 < 0 is false, so negative zero returns 1, and so does NaN.
        return x < 0 ? -1.0 : 1.0;
    }

    /**
     * Split a given value to a value against each of the type keys given their ratio
     * This method is inversion of Aggregation use this to split the total amount into type based values.
     */
    public static <T> Map<T, Double> splitValue(long totalValue, Map<T, Double> ratios) {
        // Ratios are used as given and not normalised, so the values add up to totalValue only if
        // the ratios add up to 1. Example: total 1000 with {A: 0.3, B: 0.7} gives {A: 300.0, B:
        // 700.0}. The result keeps the iteration order of the ratios map and is not rounded.
        Map<T, Double> typeValues = new LinkedHashMap<T, Double>();
        for (Iterator<Map.Entry<T, Double>> itr = ratios.entrySet().iterator(); itr.hasNext();) {
            Map.Entry<T, Double> entry = itr.next();
            double typeRatio = entry.getValue().doubleValue();
            typeValues.put(entry.getKey(), new Double(typeRatio * totalValue));
        }
        return typeValues;
    }

    /**
     * Take a total number and a sub-collection of values keyed by type and round those values against the given rounder
     * so that the total of each keyed value equals the given TotalValue.  Care is taken along the way to not go over
     * the totalValue during the rounding process by adjusting the rounded values as necessary.  The order of adding
     * and rounding is determined by the given typePriorities map.
     */
    public static <T> Map<T, Long> roundValues(long totalValue, Map<T, Double> typeValues, Map<T, Double> typePriorities,
        Rounder rounder) {
        // Example with a rounder of size 100, total 1000 and values A 333.3, B 333.3, C 333.4 in
        // priority order: A becomes 300, B becomes 300, and C, as the last type, takes the
        // remaining 400.
        Map<T, Long> roundedTypeValues = new LinkedHashMap<T, Long>();
        // Every key of typeValues needs a priority. A missing one makes the comparator throw a
        // NullPointerException.
        List<T> list = sortTypes(typeValues.keySet(), typePriorities);
        long actualTotalValue = 0;
        for (int i = 0; i < list.size(); i++) {
            T type = list.get(i);
            long actualValue = 0;
            // Once the running total reaches totalValue, every later type gets 0 without being
            // rounded.
            if (actualTotalValue != totalValue) {
                double value = typeValues.get(type).doubleValue();
                actualValue = rounder.round(value);
                long remainingQuantity = totalValue - actualTotalValue;
                // The last type always takes whatever remains, even if that is more or less than
                // its own rounded value. This is what makes the result add up to totalValue.
                if ((actualValue > remainingQuantity) || (i == list.size() - 1)) {
                    //if we have rounded over the remaining amount or the last element then set it to remaining amount
                    actualValue = remainingQuantity;
                }
            }
            actualTotalValue += actualValue;
            roundedTypeValues.put(type, new Long(actualValue));
        }
        return roundedTypeValues;
    }

    /**
     * Given a map of types(T) and values round the values against the given rounder.
     */
    public static <T> Map<T, Number> roundValues(Map<T, Number> typeValues, Rounder rounder) {
        // Every result value is a Long, whatever Number type came in. Key order is kept.
        Map<T, Number> newTypeValues = new LinkedHashMap<T, Number>();
        for (Iterator<Map.Entry<T, Number>> itr = typeValues.entrySet().iterator(); itr.hasNext();) {
            Map.Entry<T, Number> entry = itr.next();
            T type = entry.getKey();
            Number value = entry.getValue();
            long roundedValue = rounder.round(value.doubleValue());
            newTypeValues.put(type, new Long(roundedValue));
        }
        return newTypeValues;
    }

    /**
     * Given a typed set of values apply the given limits.  This as a reduction operation
     * any values that are over the set limit will simply be chopped to the limit.  The total of the set is not
     * fixed.
     */
    public static <T> Map applyLimits(Map<T, Number> typeValues, Map<T, Number> typeValueLimits) {
        // Types with no entry in typeValueLimits pass through unchanged. The comparison is done in
        // double, and a capped value is replaced by the limit object itself, so its Number type
        // follows the limit.
        Map<T, Number> newTypeValues = new LinkedHashMap<T, Number>();
        for (Iterator<Map.Entry<T, Number>> itr = typeValues.entrySet().iterator(); itr.hasNext();) {
            Map.Entry<T, Number> entry = itr.next();
            T type = entry.getKey();
            Number value = entry.getValue();
            Number limit = typeValueLimits.get(entry.getKey());
            if (limit != null) {
                if (value.doubleValue() > limit.doubleValue()) {
                    value = limit;
                }
            }
            newTypeValues.put(type, value);
        }
        return newTypeValues;
    }

    /**
     * Sort the given list of keys by the priority.  Warning two or more types could have the same priority.
     * Then its possible the sort order is not predictable.
     */
    private static <T> List<T> sortTypes(Collection<T> types, final Map<T, Double> typePriorities) {
        // The keys are sorted in a copy, so the caller's collection is not reordered.
        // Collections.sort is stable, so types with equal priority keep the iteration order of the
        // given collection.
        List<T> list = new ArrayList<T>(types);
        Collections.sort(list, new Comparator<T>() {
            public int compare(T o1, T o2) {
                Double d1 = typePriorities.get(o1);
                Double d2 = typePriorities.get(o2);
                // Lower priority values sort first and are rounded first.
                return d1.compareTo(d2);
            }
        });
        return list;
    }

    //
    //Inner classes
    //

    /**
     * Rounding abstraction
     */
    public static interface Rounder {

        public long round(double x);
    }

    /**
     * Rounds values to the nearest multiple of the round size given in the constructor.
     */
    public static class DefaultRounder implements Rounder {

        private long roundSize;

        /**
         * @param roundSize the granularity to round to
         */
        public DefaultRounder(long roundSize) {
            this.roundSize = roundSize;
        }

        public long round(double value) {
            long rv = 0;
            // A round size of 0 means no rounding. The cast only truncates the fraction toward
            // zero.
            if ((value == 0) || (roundSize == 0)) {
                rv = (long) value;
            } else {
                double remainder = value % roundSize;
                if (remainder == 0) {
                    rv = (long) value;
                } else {
                    // roundSize / 2 is long division. Example with size 100: 149 has remainder 49,
                    // which is not over 50, so it becomes 100. 151 becomes 200. 150 becomes 100,
                    // so an exact half rounds down.
                    rv = remainder > roundSize / 2 ? (long) (value - remainder + roundSize) : (long) (value - remainder);
                }
            }
            return rv;
        }
    }

    /**
     * Sort the given map by its values in ascending or descending order.
     */
    public static <K, V> Map<K, V> sortMapByValues(Map<K, V> map, boolean ascending) {
        
        // The flag is copied into a final local so the anonymous comparator can capture it. Values
        // must implement Comparable, or the cast throws a ClassCastException.
        final boolean ascending2 = ascending;
        
        return sortMapByValues(map, new Comparator<V>() {
            public int compare(V o1, V o2) {
                Comparable v1 = (Comparable) o1;
                Comparable v2 = (Comparable) o2;
                // Descending order swaps the arguments instead of negating the result.
                return ascending2 ? v1.compareTo(v2) : v2.compareTo(v1);
            }
        });
    }
    
    /**
     * Sort the given map by its values using the given comparator for the value objects.
     */
    public static <K, V> Map<K, V> sortMapByValues(Map<K, V> map, final Comparator<V> valueComparator) {
        // The input map is not modified. Collections.sort is stable, so entries with equal values
        // keep their input order, and the LinkedHashMap keeps the sorted order.
        List<Map.Entry<K, V>> list = new ArrayList<Map.Entry<K, V>>(map.entrySet());
        Comparator<Map.Entry<K, V>> c = new Comparator<Map.Entry<K, V>>() {

            public int compare(Map.Entry<K, V> e1, Map.Entry<K, V> e2) {
                V v1 = e1.getValue();
                V v2 = e2.getValue();
                return valueComparator.compare(v1, v2);
            }
        };
        Collections.sort(list, c); /* form the list of sorted Entries */
        Map<K, V> sortedMap = new LinkedHashMap<K, V>(); /* Store in LHM to preserve sorted order */
        for (Iterator<Map.Entry<K, V>> itr = list.iterator(); itr.hasNext();) {
            Map.Entry<K, V> entry = itr.next();
            sortedMap.put(entry.getKey(), entry.getValue());
        }
        return sortedMap;
    }

    /**
     * Raise quantities below their given lower limits to those limits.  The difference
     * is taken from the other quantities, starting with the largest one.
     */
    public static <T> Map<T, Long> adjustToQuantityLowerLimits(Map<T, Long> qtyMap, Map<T, Long> limtQtyMap) {
        return adjustToQuantityLimits(qtyMap, limtQtyMap, false, false);
    }
    
    /**
     * Lower quantities above their given upper limits to those limits.  The difference
     * is added to the other quantities, starting with the largest one.
     */
    public static <T> Map<T, Long> adjustToQuantityUpperLimits(Map<T, Long> qtyMap, Map<T, Long> limtQtyMap) {
        return adjustToQuantityLimits(qtyMap, limtQtyMap, true, false);
    }
    
    /**
     * 
     * @param adjustInAscendingOrder If any quantity/limit is crossed then the extra quantity will
     * be adjusted in other items.  The order in which the quantities are adjusted, depends on this flag.
     * If this flag is false, quantities are adjusted in descending order (i.e, the quantities are groomed, 
     * starting with the largest quantity).
     */
    public static <T> Map<T, Long> adjustToQuantityLimits(Map<T, Long> qtyMap, Map<T, Long> limitQtyMap, 
            boolean upperLimit, boolean adjustInAscendingOrder) {
        //sort in the opposite order to the one used for adjusting the extra quantity
        qtyMap = sortMapByValues(qtyMap, !adjustInAscendingOrder);
        // Lower limits, example: qty {A: 10, B: 2} with limits {A: 0, B: 5}. B is raised to 5, so
        // the extra is +3, which is taken from A, the largest: {A: 7, B: 5}. Upper limits,
        // example: qty {A: 10, B: 2} with limits {A: 6, B: 20}. A is cut to 6, so the extra is -4,
        // which is added to B: {A: 6, B: 6}.
        Map<T, Long> resultMap = new LinkedHashMap<T, Long>();
        long extraQty = 0;
        for (Iterator<Map.Entry<T, Long>> itr = qtyMap.entrySet().iterator(); itr.hasNext();) {
            Map.Entry<T, Long> entry = itr.next();
            T key = entry.getKey();
            long newQty = entry.getValue().longValue();
            long resultQty = newQty;
            // Every key of qtyMap needs a limit. A missing one throws a NullPointerException.
            long limitQty = limitQtyMap.get(key).longValue();
            if (qtyLimitCrossed(newQty, limitQty, upperLimit)) {
                resultQty = limitQty;
                // The extra is positive when lower limits raise quantities and negative when upper
                // limits cut them. The next step subtracts it from the others.
                extraQty += limitQty - newQty;
            }
            resultMap.put(key, new Long(resultQty));
        }
        // On this early return the result keeps the first-pass order, which is ascending by
        // default. Otherwise it is in adjustment order.
        if (extraQty == 0) {
            return resultMap;
        }
        return adjustExtraQuantity(resultMap, limitQtyMap, extraQty, upperLimit, adjustInAscendingOrder);
    }
    
    private static boolean qtyLimitCrossed(long qty, long limitQty, boolean upperLimit) {
        return upperLimit ? qty > limitQty : qty < limitQty;
    }

    /**
     * Adjust the given extra quantity to/from the current quantities as possible by the given limit quantities
     */
    private static <T> Map<T, Long> adjustExtraQuantity(Map<T, Long> qtyMap, Map<T, Long> limitQtyMap,
            long extraQty, boolean upperLimit, boolean adjustInAscendingOrder) {
        //sort quantities to adjust by the given order
        qtyMap = sortMapByValues(qtyMap, adjustInAscendingOrder);
        Map<T, Long> resultMap = new LinkedHashMap<T, Long>();
        long remainingQty = extraQty;
        for (Iterator<Map.Entry<T, Long>> itr = qtyMap.entrySet().iterator(); itr.hasNext();) {
            Map.Entry<T, Long> entry = itr.next();
            T key = entry.getKey();
            long qty = entry.getValue().longValue();
            // After the extra is fully absorbed, the remaining entries keep their quantity.
            if (remainingQty == 0) {
                resultMap.put(key, entry.getValue());
                continue;
            }
            long resultQty = qty - remainingQty;
            long limitQty = limitQtyMap.get(key).longValue();
            // An entry that would cross its own limit takes only what it can. The rest carries on
            // to the next entry.
            if (qtyLimitCrossed(resultQty, limitQty, upperLimit)) {
                resultQty = limitQty;
                remainingQty -= qty - resultQty;
            } else {
                remainingQty = 0;
            }
            resultMap.put(key, new Long(resultQty));
        }
        // Any extra that no entry could absorb is dropped, so the total then differs from the
        // input total.
        return resultMap;
    }
}
