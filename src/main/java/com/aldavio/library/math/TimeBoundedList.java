package com.aldavio.library.math;

import java.util.LinkedList;
import java.util.List;

/**
 * Newest element first, oldest last. Elements older than interval millis relative to the newest
 * are dropped on add.
 */
public class TimeBoundedList extends LinkedList {

    private long interval;

    public TimeBoundedList(long interval) {
        this.interval = interval;
    }

    /**
     * Adds the given timed object into the list taking into account the interval
     * 
     * @param latestTimedObject
     * @return a list of expired TimedObjects, new elements will still be in the list
     */
    public List add(TimedObject latestTimedObject) {
        if (size() != 0) {
            TimedObject currentTimedObject = (TimedObject) getFirst();
            // Times must not decrease. An equal time is allowed.
            if (latestTimedObject.getTime() < currentTimedObject.getTime()) {
                throw new RuntimeException("Lastest time cannot be before the current time");
            }
        }
        addFirst(latestTimedObject);
        List deletedElements = null;
        while (true) {
            TimedObject oldestTimedObject = (TimedObject) getLast();
            // An element exactly interval old is kept. With interval 1000 and the oldest at 0, a
            // latest time of 1000 keeps it and 1001 drops it.
            if (latestTimedObject.getTime() - oldestTimedObject.getTime() <= interval) {
                break;
            }
            if (deletedElements == null) {
                deletedElements = new LinkedList();
            }
            removeLast();
            deletedElements.add(oldestTimedObject);
        }
        // Returns null, not an empty list, when nothing expired.
        return deletedElements;
    }
}
