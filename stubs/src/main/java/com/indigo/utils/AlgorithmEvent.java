/*
 * Stand-in for the host platform's algorithm event (com.indigo.utils.AlgorithmEvent): the type and
 * name of an algorithm the host loaded or removed.
 */
package com.indigo.utils;

public class AlgorithmEvent {

    private final int algorithmType;
    private final String algorithmName;

    public AlgorithmEvent(int algorithmType, String algorithmName) {
        this.algorithmType = algorithmType;
        this.algorithmName = algorithmName;
    }

    public int getAlgorithmType() {
        return algorithmType;
    }

    public String getAlgorithmName() {
        return algorithmName;
    }
}
