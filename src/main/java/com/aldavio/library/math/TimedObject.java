/*
 * Pairs a long time value with any object; both are set at construction and can only be read
 * afterwards.
 */
package com.aldavio.library.math;

public class TimedObject {

    private long   time;
    private Object object;

    public TimedObject(long time, Object object) {
        this.time = time;
        this.object = object;
    }

    public long getTime() {
        return time;
    }

    public Object getObject() {
        return object;
    }
}
