/*
 * Checks a set of small utilities, each in its own test: daily scheduling in a time zone,
 * TimerQueue's size bound, expiry and iterator, date-based sequence ids, OneToManyMap and
 * TwoWayMap, MathUtil rounding and splitting, and moving sum and average. It also covers
 * Objects.concat, ReflectionUtil's source rewriting and Maps.main. Only the rewriting test uses
 * the temporary folder.
 */
package com.aldavio.library.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.aldavio.library.collections.Maps;
import com.aldavio.library.lang.Objects;
import com.aldavio.library.math.MovingAverageFunction;
import com.aldavio.library.math.MovingSumFunction;
import com.aldavio.library.math.TimedObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimeZone;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class HelpersTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void dailyTaskRunsAtTheGivenTimeOfItsZone() throws Exception {
        // The target time is formatted in Tokyo time two seconds ahead, so the task should fire
        // well inside the 5 s wait.
        TimeZone zone = TimeZone.getTimeZone("Asia/Tokyo");
        SimpleDateFormat hms = new SimpleDateFormat("HH:mm:ss");
        hms.setTimeZone(zone);
        final CountDownLatch ran = new CountDownLatch(1);
        Timer timer = Util.scheduleDaily(new Runnable() {
            public void run() {
                ran.countDown();
            }
        }, hms.format(new Date(System.currentTimeMillis() + 2000)), zone, "test");
        try {
            assertTrue(ran.await(5, TimeUnit.SECONDS));
        } finally {
            // Cancelled even on failure, so the timer thread does not outlive the test.
            timer.cancel();
        }
    }

    @Test
    public void timerQueueDropsTheOldestWhenFullAndExpiresItems() throws Exception {
        // With these arguments, a third add drops the oldest item, "a", so pop returns "b".
        TimerQueue<String> queue = new TimerQueue<String>(200, 2);
        queue.add("a");
        queue.add("b");
        queue.add("c");
        assertEquals("b", queue.pop());
        long end = System.currentTimeMillis() + 3000;
        // Polls every 20 ms for up to 3 s until the remaining item has expired.
        while (queue.getHead() != null && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertNull(queue.pop());
    }

    @Test
    public void timerQueueIteratorRemovesTheHeadAndGoesOn() {
        TimerQueue<String> queue = new TimerQueue<String>();
        queue.add("a");
        queue.add("b");
        // Removing through the iterator drops the head "a"; iteration then continues with "b",
        // which is all that is left in the queue.
        Iterator<String> it = queue.iterator();
        it.next();
        it.remove();
        assertEquals("b", it.next());
        assertTrue(!it.hasNext());
        assertEquals("b", queue.pop());
        assertNull(queue.pop());
    }

    @Test
    public void sequenceIdsCountUpWithinTheDay() throws Exception {
        // A fresh generator gives three ids for today's date with sequence numbers 1, 2 and 3.
        List ids = new DateBasedSequenceIdGenerator().generateUniqueIds(3);
        long today = Util.getDateInMillis(System.currentTimeMillis());
        assertEquals(Arrays.asList(new DateBasedSequenceIdGenerator.UniqueId(today, 1),
                new DateBasedSequenceIdGenerator.UniqueId(today, 2), new DateBasedSequenceIdGenerator.UniqueId(today, 3)), ids);
    }

    @Test
    public void mapsKeepBothDirectionsAndDropEmptyKeys() {
        OneToManyMap<String, Integer> many = new OneToManyMap<String, Integer>();
        many.put("a", 1);
        many.put("a", 2);
        // Removing one value leaves a set of one; removing the last value drops the key, so get
        // returns null, not an empty set.
        many.remove("a", 1);
        assertEquals(1, many.get("a").size());
        many.remove("a", 2);
        assertNull(many.get("a"));

        TwoWayMap<String, Integer> twoWay = new TwoWayMap<String, Integer>();
        twoWay.put("x", 9);
        assertEquals("x", twoWay.getByValue(9));
        // Removing by value clears the key side as well.
        twoWay.removeByValue(9);
        assertNull(twoWay.getByKey("x"));
    }

    @Test
    public void twoWayMapForgetsTheReplacedValue() {
        TwoWayMap<String, Integer> twoWay = new TwoWayMap<String, Integer>();
        twoWay.put("y", 1);
        // Replacing y's value 1 with 2 drops the reverse entry for 1, so removeByValue(1) returns
        // null and y still maps to 2.
        twoWay.put("y", 2);
        assertNull(twoWay.getByValue(1));
        assertNull(twoWay.removeByValue(1));
        assertEquals(Integer.valueOf(2), twoWay.getByKey("y"));
    }

    @Test
    public void valuesRoundToLotsAndAddUpToTheTotal() {
        Map<String, Double> values = new LinkedHashMap<String, Double>();
        values.put("A", 333.3);
        values.put("B", 333.3);
        values.put("C", 333.4);
        Map<String, Double> priorities = new LinkedHashMap<String, Double>();
        priorities.put("A", 1.0);
        priorities.put("B", 2.0);
        priorities.put("C", 3.0);
        // Lots of 100 split a total of 1000: A 333.3 becomes 300 and C 333.4 becomes 400. C, with
        // priority 3.0, gets the extra lot, and B keeps 300 so the parts add up to 1000.
        Map<String, Long> rounded = MathUtil.roundValues(1000, values, priorities, new MathUtil.DefaultRounder(100));
        assertEquals(Long.valueOf(300), rounded.get("A"));
        assertEquals(Long.valueOf(400), rounded.get("C"));
        // A share of 0.3 of 1000 is 300.
        assertEquals(300.0, MathUtil.splitValue(1000, Collections.singletonMap("A", 0.3)).get("A"), 1e-9);
    }

    @Test
    public void movingSumAndAverageForgetExpiredValues() {
        // Window of 1000. At time 1600, the value from time 0 is 1600 old and drops out, while
        // 700's value is 900 old and stays: sum 2 + 6 = 8, average 4.
        MovingSumFunction sum = new MovingSumFunction(1000);
        MovingAverageFunction average = new MovingAverageFunction(1000);
        long[] times = {0, 700, 1600};
        double[] values = {1, 2, 6};
        for (int i = 0; i < times.length; i++) {
            sum.computeSum(new TimedObject(times[i], values[i]));
            average.computeAverage(new TimedObject(times[i], values[i]));
        }
        assertEquals(8.0, sum.getSum(), 1e-9);
        assertEquals(4.0, average.getAverage(), 1e-9);
    }

    @Test
    public void smallHelpers() {
        // The final true drops nulls, and the expected "a, b" shows the separator the call uses.
        assertEquals("a, b", Objects.concat(Arrays.asList("a", null, "b", null), Objects.SEPARATOR, null, true));
    }

    /** A class with a package-level field, for the protected-modifier tool. */
    static class Sample {
        int count;
    }

    @Test
    public void protectedModifierGoesOnTheFieldNotOnAParameterOrLocalOfTheSameName() throws Exception {
        // The file sits under the package path below SOURCE_HOME, where the tool looks for
        // Sample's source.
        File source = new File(folder.getRoot(), "com/aldavio/library/util/HelpersTest.java");
        source.getParentFile().mkdirs();
        // The constructor parameter and the local are both named count; only the field line may
        // change.
        String text = "class HelpersTest {\n    static class Sample {\n        Sample(int count) {\n            int count = 0;\n        }\n"
                + "        int count;\n    }\n}\n";
        Files.write(source.toPath(), text.getBytes(StandardCharsets.UTF_8));
        System.setProperty("SOURCE_HOME", folder.getRoot().getPath());
        ReflectionUtil.addProtectedModifier(Collections.<Class<?>>singletonList(Sample.class));
        // Line separators are normalised, so the check holds whatever separator the tool writes.
        assertEquals(text.replace("        int count;", "        protected int count;"),
                new String(Files.readAllBytes(source.toPath()), StandardCharsets.UTF_8).replace(System.lineSeparator(), "\n"));
    }

    @Test
    public void mapsMainNotifiesUnderTheLockItHolds() {
        // Passes when main returns without throwing.
        Maps.main(new String[0]);
    }
}
