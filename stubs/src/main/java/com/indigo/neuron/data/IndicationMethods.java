/*
 * Stand-in for the host platform's column accessors of the indication blotter (com.indigo.neuron.data.IndicationMethods).
 * The library reads no column of these types itself, so the stand-in lists none.
 */
package com.indigo.neuron.data;

public final class IndicationMethods {

    private IndicationMethods() {
    }

    public static final AbstractAccessMethod SYMBOL = AbstractAccessMethod.column("Symbol", String.class);
    public static final AbstractAccessMethod SIDE = AbstractAccessMethod.column("Side", String.class);

    public static final AbstractAccessMethod[] INDICATION_BLOTTER_COLUMNS = { SYMBOL, SIDE };
}
