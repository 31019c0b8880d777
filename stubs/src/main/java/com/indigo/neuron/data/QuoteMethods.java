/*
 * Stand-in for the host platform's quote blotter column accessors
 * (com.indigo.neuron.data.QuoteMethods): symbol and last, bid and ask prices of a quote.
 */
package com.indigo.neuron.data;

import com.indigo.base.IPTSData;
import com.indigo.sahara.quotefeed.Quote;

public final class QuoteMethods {

    private QuoteMethods() {
    }

    public static final AbstractAccessMethod[] QUOTE_COLUMNS = { new AbstractAccessMethod("Symbol", String.class) {
        @Override
        public Object getValue(IPTSData data) {
            return ((Quote) data).getSymbol();
        }
    }, new AbstractAccessMethod("Last", double.class) {
        @Override
        public Object getValue(IPTSData data) {
            return ((Quote) data).getLast();
        }
    }, new AbstractAccessMethod("Bid", double.class) {
        @Override
        public Object getValue(IPTSData data) {
            return ((Quote) data).getBid();
        }
    }, new AbstractAccessMethod("Ask", double.class) {
        @Override
        public Object getValue(IPTSData data) {
            return ((Quote) data).getAsk();
        }
    } };

    public static final AbstractAccessMethod SYMBOL = QUOTE_COLUMNS[0];
}
