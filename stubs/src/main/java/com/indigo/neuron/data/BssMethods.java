/*
 * Stand-in for the host platform's basket detail column accessors
 * (com.indigo.neuron.data.BssMethods): symbol and quantities of a basket symbol.
 */
package com.indigo.neuron.data;

import com.indigo.base.BasketSymbolStatus;
import com.indigo.base.IPTSData;

public final class BssMethods {

    private BssMethods() {
    }

    public static final AbstractAccessMethod SYMBOL = new AbstractAccessMethod("Symbol", String.class) {
        @Override
        public Object getValue(IPTSData data) {
            return ((BasketSymbolStatus) data).getSymbol();
        }
    };

    private static final AbstractAccessMethod TOTAL_QTY = new AbstractAccessMethod("Total Qty", double.class) {
        @Override
        public Object getValue(IPTSData data) {
            return ((BasketSymbolStatus) data).getTotalQuantity();
        }
    };

    private static final AbstractAccessMethod OPEN_QTY = new AbstractAccessMethod("Open Qty", double.class) {
        @Override
        public Object getValue(IPTSData data) {
            return ((BasketSymbolStatus) data).getOpenQuantity();
        }
    };

    public static final AbstractAccessMethod TOTAL_SHARES = TOTAL_QTY;
    public static final AbstractAccessMethod STRIKE_PRICE = AbstractAccessMethod.column("Strike Price", double.class);

    public static final AbstractAccessMethod[] BASKET_DETAIL_BLOTTER_COLUMNS = { SYMBOL, TOTAL_QTY, OPEN_QTY, STRIKE_PRICE };

    public static final AbstractAccessMethod[] INDEX_DETAIL_BLOTTER_COLUMNS = { SYMBOL, TOTAL_QTY, OPEN_QTY, STRIKE_PRICE };
}
