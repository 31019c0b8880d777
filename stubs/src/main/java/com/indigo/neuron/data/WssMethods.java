/*
 * Stand-in for the host platform's column accessors of the wave detail blotters
 * (com.indigo.neuron.data.WssMethods): the columns of a wave symbol, read through the
 * WaveSymbolStatus getter of the same name (null where it has none).
 */
package com.indigo.neuron.data;

public final class WssMethods {

    private WssMethods() {
    }

    private static final AbstractAccessMethod SYMBOL = AbstractAccessMethod.column("Symbol", String.class);
    private static final AbstractAccessMethod WAVE_ID = AbstractAccessMethod.column("Wave ID", String.class);
    private static final AbstractAccessMethod SIDE = AbstractAccessMethod.column("Side", String.class);
    private static final AbstractAccessMethod TOTAL_QUANTITY = AbstractAccessMethod.column("Total Quantity", double.class);
    private static final AbstractAccessMethod EXECUTED_QUANTITY = AbstractAccessMethod.column("Executed Quantity", double.class);

    public static final AbstractAccessMethod[] WAVE_DETAIL_BLOTTER_COLUMNS = { SYMBOL, WAVE_ID, SIDE, TOTAL_QUANTITY, EXECUTED_QUANTITY };

    public static final AbstractAccessMethod[] INDEX_WAVE_DETAIL_BLOTTER_COLUMNS = { SYMBOL, WAVE_ID, TOTAL_QUANTITY, EXECUTED_QUANTITY };
}
