/*
 * Stand-in for the host platform's column accessors of the wave detail blotters (com.indigo.neuron.data.WssMethods).
 * The library reads no column of these types itself, so the stand-in lists none.
 */
package com.indigo.neuron.data;

public final class WssMethods {

    private WssMethods() {
    }

    public static final AbstractAccessMethod[] WAVE_DETAIL_BLOTTER_COLUMNS = new AbstractAccessMethod[0];

    public static final AbstractAccessMethod[] INDEX_WAVE_DETAIL_BLOTTER_COLUMNS = new AbstractAccessMethod[0];
}
