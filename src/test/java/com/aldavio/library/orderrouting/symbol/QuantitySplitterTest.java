/*
 * Checks QuantitySplitter's two methods. split deals an amount across keys by weight in whole
 * units, optionally within per-key limits, and splitWithProRataRounding shares it out pro rata.
 * map builds key/value maps from alternating pairs, and sum adds up the parts to check totals.
 */
package com.aldavio.library.orderrouting.symbol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

public class QuantitySplitterTest {

    private static Map<String, Double> map(Object... keyValues) {
        Map<String, Double> map = new HashMap<String, Double>();
        // Pairs are read as key then value, with any Number turned to double; an odd count fails
        // on the missing value.
        for (int i = 0; i < keyValues.length; i += 2) {
            map.put((String) keyValues[i], ((Number) keyValues[i + 1]).doubleValue());
        }
        return map;
    }

    private static double sum(Map<String, Double> map) {
        double sum = 0;
        for (double value : map.values()) {
            sum += value;
        }
        return sum;
    }

    @Test
    public void splitDealsTheResidualInWholeUnitsAndThePartsAddUp() {
        Map<String, Double> split = QuantitySplitter.split(map("a", 1, "b", 1, "c", 1), null, 10d);
        assertEquals(10, sum(split), 0);
        // 10 over three equal weights is 3.33 each: whole units give 3, 3 and 3, and the residual
        // unit makes one part 4.
        assertEquals(4, Math.max(split.get("a"), Math.max(split.get("b"), split.get("c"))), 0);

        Map<String, Double> open = map("a", 19237, "b", 25897, "c", 21549);
        // Shares of 17879 by open are about 5157.8, 6943.5 and 5777.7; whole units give 5157, 6943
        // and 5777, leaving 2, which the expected result places on b and c.
        Map<String, Double> byOpen = QuantitySplitter.split(open, open, 17879d);
        assertEquals(map("a", 5157, "b", 6944, "c", 5778), byOpen);
    }

    @Test
    public void splitKeepsToTheLimitsAndGivesTheRestToTheOthers() {
        Map<String, Double> split = QuantitySplitter.split(map("a", 1, "b", 1), map("a", 2, "b", 100), 10d);
        // Half each would be 5, but a stops at its limit 2 and b takes the remaining 8.
        assertEquals(map("a", 2, "b", 8), split);

        // No room left under the limits: the split stops at them.
        assertEquals(map("a", 2, "b", 3), QuantitySplitter.split(map("a", 1, "b", 1), map("a", 2, "b", 3), 10d));
    }

    @Test(timeout = 5000)
    public void splitWithFractionalLimitsEnds() {
        // The limits total 19.5, under the amount 30; the timeout catches a split that never stops
        // when the room left is fractional.
        Map<String, Double> split = QuantitySplitter.split(map("a", 1, "b", 10, "c", 2), map("a", 6.5, "b", 7.5, "c", 5.5), 30d);
        assertEquals(7.5, split.get("b"), 0);
        assertEquals(5.5, split.get("c"), 0);
        assertTrue(split.get("a") < 7.5);
    }

    @Test
    public void splitWithProRataRoundingAddsUpAndGivesTheResidualToTheLargest() {
        // Shares of 1.33 and 0.67 out of 2 end as 2 and 0, with the residual going to the larger.
        assertEquals(map("a", 2, "b", 0), QuantitySplitter.splitWithProRataRounding(map("a", 2, "b", 1), 2d));
        // Shares of 99.9, 166.5 and 66.6 must still add up to exactly 333.
        Map<String, Double> split = QuantitySplitter.splitWithProRataRounding(map("a", 300, "b", 500, "c", 200), 333d);
        assertEquals(333, sum(split), 0);
        assertTrue(split.get("b") >= split.get("a") && split.get("a") >= split.get("c"));
    }

    @Test
    public void splitWithProRataRoundingHandsOutTheAmountWithinTheOpens() {
        Map<String, Double> open = map("a", 4, "b", 38, "c", 33, "d", 8);
        // 82 out of a total open of 83 leaves one unit of slack, so no part may exceed its open.
        Map<String, Double> split = QuantitySplitter.splitWithProRataRounding(open, 82d);
        assertEquals(82, sum(split), 0);
        for (String key : open.keySet()) {
            assertTrue(split.get(key) <= open.get(key));
        }
    }

    @Test
    public void nothingToSplitGivesZeros() {
        // Zero weights give zero parts rather than a division by a zero total.
        assertEquals(map("a", 0, "b", 0), QuantitySplitter.split(map("a", 0, "b", 0), null, 10d));
        assertEquals(map("a", 0, "b", 0), QuantitySplitter.splitWithProRataRounding(map("a", 0, "b", 0), 10d));
    }
}
