/*
 * Stand-in for the host platform's quote listener (com.indigo.sahara.quotefeed.TickerListener),
 * which is not available.
 */
package com.indigo.sahara.quotefeed;

public interface TickerListener {

    void onQuoteEvent(Quote quote);

    void onSpecialActionEvent(Quote quote);
}
