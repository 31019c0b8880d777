/*
 * Stand-in for the host platform's column accessors of the wave blotters (com.indigo.neuron.data.WaveMethods).
 * The library reads no column of these types itself, so the stand-in lists none.
 */
package com.indigo.neuron.data;

public final class WaveMethods {

    private WaveMethods() {
    }

    public static final AbstractAccessMethod[] WAVE_COLUMNS = new AbstractAccessMethod[0];

    public static final AbstractAccessMethod[] INDEX_WAVE_COLUMNS = new AbstractAccessMethod[0];
}
