/*
 * Checks how a fill on a block is split across its orders in proportion to their size, in whole
 * lots, and how a corrected fill changes an earlier split. Each case builds orders in a
 * LinkedHashMap, a BSSInfo whose last argument is the lot size, and a FillInfo with the quantity
 * to share. The corrected-fill cases also pass the original split and the original fill.
 */
package com.aldavio.library.allocation;

import static org.junit.Assert.assertEquals;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;

public class ProRataFillAllocationMethodTest {

    /**
     * JUnit makes a new test instance for each test, so no state in this method object carries
     * from one test to the next.
     */
    private final ProRataFillAllocationMethod method = new ProRataFillAllocationMethod();

    /**
     * Builds orders keyed A, B, C, and so on in argument order, passing each value as both
     * quantities and no per-broker map; the LinkedHashMap keeps that order, and the tie-break
     * checks depend on it.
     */
    private static Map<String, OrderInfo<String, String>> orders(double... leaves) {
        Map<String, OrderInfo<String, String>> orders = new LinkedHashMap<String, OrderInfo<String, String>>();
        for (int i = 0; i < leaves.length; i++) {
            String key = String.valueOf((char) ('A' + i));
            orders.put(key, new OrderInfo<String, String>(key, leaves[i], leaves[i], null));
        }
        return orders;
    }

    private static double sum(Map<String, Double> allocation) {
        double sum = 0;
        for (double qty : allocation.values()) {
            sum += qty;
        }
        return sum;
    }

    @Test
    public void newFillIsSharedProRataInLotsAndTheTailsGoToTheBestOrder() throws Exception {
        BSSInfo<String> bss = new BSSInfo<String>("B1_XYZ", 1000, 1000, 100);
        // A fill of 500 on a block of 1000 gives each order half its size before rounding to lots.
        FillInfo<String> fill = new FillInfo<String>("O1", "E1", 500, 10.0, "BROKER1", true);

        Map<String, Double> allocation = method.getQtyAllocation(orders(300, 500, 200), bss, fill);

        // 150, 250 and 100 floor to lots 100, 200, 100; the tail lot goes to A, the furthest from
        // the block's percent open on a tie of improvement.
        assertEquals(200, allocation.get("A"), 0);
        assertEquals(200, allocation.get("B"), 0);
        assertEquals(100, allocation.get("C"), 0);
    }

    @Test
    public void oddLotCumQuantityIsRoundedUpFirst() throws Exception {
        Map<String, OrderInfo<String, String>> orders = new LinkedHashMap<String, OrderInfo<String, String>>();
        // Order A already has 50 filled at BROKER1, an odd lot, and 950 in its second quantity.
        orders.put("A", new OrderInfo<String, String>("A", 1000, 950, Collections.singletonMap("BROKER1", 50d)));
        orders.put("B", new OrderInfo<String, String>("B", 1000, 1000, null));
        BSSInfo<String> bss = new BSSInfo<String>("B1_XYZ", 2000, 1950, 100);

        // A fill of 150 on a block of 2000 gives each order 75 before rounding, which floors to 0
        // with a lot of 100.
        Map<String, Double> allocation = method.getQtyAllocation(orders, bss, new FillInfo<String>("O1", "E1", 150, 10.0,
                "BROKER1", true));

        // Pro rata gives 0 and 0; of the 150 tails, 50 lifts A's cum of 50 to a round lot.
        assertEquals(150, sum(allocation), 0);
        // Only the total and A's rounding are fixed: A's new quantity plus its earlier 50 must be
        // a whole number of lots.
        assertEquals(0, (allocation.get("A") + 50) % 100, 0);
    }

    @Test
    public void equalOrdersAreChosenInTheirMapOrder() throws Exception {
        // Three equal orders take 400 * 300 / 900 = 133.3 each, which floors to 100 each; the
        // remaining lot goes to A, the first in map order.
        BSSInfo<String> bss = new BSSInfo<String>("B1_XYZ", 900, 900, 100);
        // The loop repeats with different execution ids to show that the choice is the same every
        // time.
        for (int i = 0; i < 20; i++) {
            Map<String, Double> allocation = method.getQtyAllocation(orders(300, 300, 300), bss, new FillInfo<String>("O1",
                    "E" + i, 400, 10.0, "BROKER1", true));
            assertEquals(200, allocation.get("A"), 0);
            assertEquals(100, allocation.get("B"), 0);
            assertEquals(100, allocation.get("C"), 0);
        }
    }

    @Test
    public void correctedFillKeepsAnUnchangedSplitAndRescalesAChangedOne() throws Exception {
        // The original split of 500 among A, B and C is given in full, and the corrections refer
        // back to execution E1.
        BSSInfo<String> bss = new BSSInfo<String>("B1_XYZ", 1000, 500, 100);
        Map<String, OrderInfo<String, String>> orders = orders(100, 300, 100);
        Map<String, Double> original = new LinkedHashMap<String, Double>();
        original.put("A", 200d);
        original.put("B", 200d);
        original.put("C", 100d);
        FillInfo<String> originalFill = new FillInfo<String>("O1", "E1", 500, 10.0, "BROKER1", true);

        // A correction with the same quantity as E1 must return the original split unchanged.
        FillInfo<String> same = new FillInfo<String>("O1", "E2", 500, 10.0, "E1", "2", "BROKER1", true);
        assertEquals(original, method.getCorrectedQtyAllocation(orders, bss, same, original, originalFill));

        // A correction to 300 changes the split; only A and B are checked, so the total of 300
        // puts the remaining 100 on C.
        FillInfo<String> smaller = new FillInfo<String>("O1", "E2", 300, 10.0, "E1", "2", "BROKER1", true);
        Map<String, Double> corrected = method.getCorrectedQtyAllocation(orders, bss, smaller, original, originalFill);
        assertEquals(300, sum(corrected), 0);
        assertEquals(100, corrected.get("A"), 0);
        assertEquals(100, corrected.get("B"), 0);
    }

    /**
     * With a lot size of 0 nothing is rounded to lots, and the timeout fails the test if the
     * allocation runs longer than ten seconds.
     */
    @Test(timeout = 10000)
    public void correctedFillWithoutLotSizeGivesTheTailsAway() throws Exception {
        BSSInfo<String> bss = new BSSInfo<String>("B1_XYZ", 1500, 500, 0);
        Map<String, OrderInfo<String, String>> orders = new LinkedHashMap<String, OrderInfo<String, String>>();
        // A's second quantity is 0, and A keeps its original 200 while all 100 of the increase
        // from 500 to 600 goes to B.
        orders.put("A", new OrderInfo<String, String>("A", 200, 0, null));
        orders.put("B", new OrderInfo<String, String>("B", 1000, 500, null));
        Map<String, Double> original = new LinkedHashMap<String, Double>();
        original.put("A", 200d);
        original.put("B", 300d);
        FillInfo<String> originalFill = new FillInfo<String>("O1", "E1", 500, 10.0, "BROKER1", true);
        FillInfo<String> larger = new FillInfo<String>("O1", "E2", 600, 10.0, "E1", "2", "BROKER1", true);

        Map<String, Double> corrected = method.getCorrectedQtyAllocation(orders, bss, larger, original, originalFill);
        assertEquals(200, corrected.get("A"), 0);
        assertEquals(400, corrected.get("B"), 0);
    }

    @Test
    public void correctedFillDropsAnOriginalOrderThatIsGone() throws Exception {
        BSSInfo<String> bss = new BSSInfo<String>("B1_XYZ", 1000, 500, 100);
        Map<String, Double> original = new LinkedHashMap<String, Double>();
        original.put("A", 200d);
        original.put("B", 200d);
        original.put("C", 100d);
        FillInfo<String> originalFill = new FillInfo<String>("O1", "E1", 500, 10.0, "BROKER1", true);
        FillInfo<String> smaller = new FillInfo<String>("O1", "E2", 300, 10.0, "E1", "2", "BROKER1", true);

        // C is in the original split but not among the current orders, so the corrected 300 is
        // shared by A and B only.
        Map<String, Double> corrected = method.getCorrectedQtyAllocation(orders(100, 300), bss, smaller, original, originalFill);
        assertEquals(300, sum(corrected), 0);
        assertEquals(2, corrected.size());
    }
}
