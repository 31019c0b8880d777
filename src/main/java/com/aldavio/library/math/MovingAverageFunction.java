package com.aldavio.library.math;

/**
 * Average of the values received within the last interval millis. Every value counts equally,
 * whatever its time.
 */
public class MovingAverageFunction {

    private MovingSumFunction sumFunction;
    private double            average = 0;

    /**
     * Initiailize moving average with fixed interval in millis
     * 
     * @param interval
     */
    public MovingAverageFunction(long interval) {
        sumFunction = new MovingSumFunction(interval);
    }

    /**
     * Computes moving average and returns the same
     * 
     * @param timedObject - timed object containing new value
     * @return moving average with latest value included in the average compuation
     */
    public double computeAverage(TimedObject timedObject) {
        double sum = sumFunction.computeSum(timedObject);
        int numberOfElements = sumFunction.getElements().size();
        // The new value is always in the list, so the count is at least 1. For example, 2.0 and
        // 4.0 in the window give 3.0.
        average = sum / numberOfElements;
        return average;
    }

    /**
     * Returns the moving average
     * 
     * @return average
     */
    public double getAverage() {
        return average;
    }
}
