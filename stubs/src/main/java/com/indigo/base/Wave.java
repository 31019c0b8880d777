/*
 * Stand-in for the host platform's wave (com.indigo.base.Wave): the wave symbols it holds.
 */
package com.indigo.base;

import java.util.Vector;

public class Wave {

    private final Vector<WaveSymbolStatus> statusSymbols = new Vector<WaveSymbolStatus>();

    public Vector<WaveSymbolStatus> getStatusSymbols() {
        return statusSymbols;
    }
}
