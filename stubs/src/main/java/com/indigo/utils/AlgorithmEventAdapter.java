/*
 * Stand-in for the host platform's algorithm listener adapter (com.indigo.utils.AlgorithmEventAdapter):
 * told when the host loads or removes an algorithm; does nothing by default.
 */
package com.indigo.utils;

public class AlgorithmEventAdapter {

    public void algorithmLoaded(AlgorithmEvent e) {
    }

    public void algorithmRemoved(AlgorithmEvent e) {
    }
}
