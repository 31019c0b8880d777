/*
 * Stand-in for the host platform's column accessors of the wave blotters
 * (com.indigo.neuron.data.WaveMethods): the columns of a wave, read through the wave's getter of the
 * same name (null where the stand-in wave has none).
 */
package com.indigo.neuron.data;

public final class WaveMethods {

    private WaveMethods() {
    }

    private static final AbstractAccessMethod WAVE_ID = AbstractAccessMethod.column("Wave ID", String.class);
    private static final AbstractAccessMethod BASKET_ID = AbstractAccessMethod.column("Basket ID", String.class);
    private static final AbstractAccessMethod SIDE = AbstractAccessMethod.column("Side", String.class);
    private static final AbstractAccessMethod STATUS = AbstractAccessMethod.column("Status", String.class);
    private static final AbstractAccessMethod TOTAL_QUANTITY = AbstractAccessMethod.column("Total Quantity", double.class);
    private static final AbstractAccessMethod EXECUTED_QUANTITY = AbstractAccessMethod.column("Executed Quantity", double.class);

    public static final AbstractAccessMethod[] WAVE_COLUMNS = { WAVE_ID, BASKET_ID, SIDE, STATUS, TOTAL_QUANTITY, EXECUTED_QUANTITY };

    public static final AbstractAccessMethod[] INDEX_WAVE_COLUMNS = { WAVE_ID, BASKET_ID, STATUS, TOTAL_QUANTITY, EXECUTED_QUANTITY };
}
