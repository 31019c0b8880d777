package com.aldavio.library.math;

import java.util.Iterator;
import java.util.List;

public class MovingSumFunction {

    private TimeBoundedList list;
    private double          sum = 0;

    /**
     * Initiailize moving sum with fixed interval in millis
     * 
     * @param interval
     */
    public MovingSumFunction(long interval) {
        list = new TimeBoundedList(interval);
    }

    /**
     * Computes moving sum and returns the same
     * 
     * @param timedObject - timed object containing new value, value must be double
     * @return moving sum with latest value added
     */
    public double computeSum(TimedObject timedObject) {
        List removedElements = list.add(timedObject);
        // The object must be a Double. A cast failure happens after list.add, so that element
        // stays in the list but not in the sum.
        sum += ((Double) timedObject.getObject()).doubleValue();
        // If some elements are removed (expired), subtract the same from sum
        if (removedElements != null) {
            for (Iterator itr = removedElements.iterator(); itr.hasNext();) {
                TimedObject to = (TimedObject) itr.next();
                Double value = (Double) to.getObject();
                sum -= value;
            }
        }
        return sum;
    }

    /**
     * Returns the moving sum
     * 
     * @return sum
     */
    public double getSum() {
        return sum;
    }

    /**
     * Returns unexpired timed objects participating in the sum
     * 
     * @return
     */
    public List getElements() {
        // This is the live list, so changes made through it are not reflected in sum.
        return list;
    }
}
