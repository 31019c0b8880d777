/*
 * Stand-in for the host platform's position blotter column accessors
 * (com.indigo.neuron.data.PositionMethods): the position's symbol.
 */
package com.indigo.neuron.data;

import com.indigo.base.IPTSData;
import com.indigo.base.Position;

public final class PositionMethods {

    private PositionMethods() {
    }

    public static final AbstractAccessMethod[] POSITION_COLUMNS = { new AbstractAccessMethod("Symbol", String.class) {
        @Override
        public Object getValue(IPTSData data) {
            return ((Position) data).getSymbol();
        }
    } };
}
