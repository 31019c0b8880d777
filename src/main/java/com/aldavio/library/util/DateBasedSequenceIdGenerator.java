/*
 * Issues ids made of the current day, as milliseconds, and a per-day counter that starts at 1. The
 * last id issued is the only state: each generateUniqueId call derives the next id from it and
 * then replaces it. generateUniqueIds fills a list by repeated single calls. UniqueId is the
 * serializable bean holding the pair.
 */
package com.aldavio.library.util;

import com.aldavio.library.format.TimestampFormatter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Provides unique sequence ids based on timestamp and sequence number. The date is the timestamp in milliseconds from epoch time.
 */

public class DateBasedSequenceIdGenerator implements UniqueIdGenerator {

    /**
     * Null until the first call, unless a subclass seeds it through the protected constructor to
     * continue an earlier sequence.
     */
    private UniqueId lastUniqueId;

    public DateBasedSequenceIdGenerator() {
        this(null);
    }

    protected DateBasedSequenceIdGenerator(UniqueId lastUniqueId) {
        this.lastUniqueId = lastUniqueId;
    }

    /**
     * @see UniqueIdGenerator#generateUniqueId()
     */
    public Object generateUniqueId() throws Exception {


        long currentTime = System.currentTimeMillis();
        // Compared with the stored date below to detect that the day has changed.
        long today = Util.getDateInMillis(currentTime);

        if (lastUniqueId == null) {
            lastUniqueId = new UniqueId(today, 1);

        } else {

            // Guards the increment below from overflowing; it runs before the day check.
            if (lastUniqueId.sequenceId == Long.MAX_VALUE)
                throw new Exception("Sequence id out of bounds for the day: " + TimestampFormatter.YYYYMMDD_FORMATTER.format(new Date(lastUniqueId.date)));

            long date = lastUniqueId.date;
            // Example: last (D, 5) on the same day gives (D, 6); if today is later than D it gives
            // (today, 1); an earlier today keeps D and keeps counting.
            long sequenceId = lastUniqueId.sequenceId + 1;

            if (today > lastUniqueId.date) { // start new day

                date = today;
                sequenceId = 1;

            } // end-if start a new day
            // A new object each time, so ids already returned are not changed by later calls.
            lastUniqueId = new UniqueId(date, sequenceId);
        }
        return lastUniqueId;
    }

    /**
     * @see UniqueIdGenerator#generateUniqueIds(int)
     */
    public List generateUniqueIds(int noOfIds) throws Exception {

        // Zero or negative counts are rejected before any id is consumed.
        if (noOfIds <= 0) throw new Exception("Invalid number of ids: " + noOfIds);

        List ids = new ArrayList();
        for (int i = 0; i < noOfIds; i++) {
            ids.add(generateUniqueId());
        }
        return ids;
    }

    protected UniqueId getLastUniqueId() {
        return lastUniqueId;
    }

    /**
     * Represents a unique id made of a date and a sequence number.
     */
    public static class UniqueId implements Serializable {

        /**
         * The no-arg constructor and the setters allow bean-style access.
         */
        private long date;
        private long sequenceId;

        public UniqueId() {
        }

        public UniqueId(long date, long sequenceId) {

            this.date = date;
            this.sequenceId = sequenceId;
        }

        public long getDate() {
            return date;
        }

        public long getSequenceId() {
            return sequenceId;
        }

        // property setters for bean access
        public void setDate(long date) {
            this.date = date;
        }

        public void setSequenceId(long sequenceId) {
            this.sequenceId = sequenceId;
        }

        public boolean equals(Object obj) {
            if (obj instanceof UniqueId) {
                UniqueId other = (UniqueId) obj;
                return this.date == other.date && this.sequenceId == other.sequenceId;
            }
            return false;
        }

        public int hashCode() {
            // The sum is truncated to int; equal ids give equal sums, which keeps this consistent
            // with equals.
            return (int) (date + sequenceId);
        }

        public String toString() {
            return TimestampFormatter.YYYYMMDD_FORMATTER.format(new Date(date)) + " " + sequenceId;
        }
    }

    public static void main(String[] args) throws Exception {

        // Prints ten ids in a row, normally one day with counters 1 to 10.
        UniqueIdGenerator generator = new DateBasedSequenceIdGenerator();

        for (int i = 0; i < 10; i++) {
            System.out.println(generator.generateUniqueId());
        }
    }
}
