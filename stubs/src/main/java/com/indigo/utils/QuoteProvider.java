/*
 * Stand-in for the host platform's quote feed (com.indigo.utils.QuoteProvider), which is not
 * available. Quotes are kept by symbol in the process; a quote set here reaches every queue
 * registered for its symbol.
 */
package com.indigo.utils;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import com.indigo.sahara.quotefeed.Quote;

public final class QuoteProvider {

    private static final Map<String, Quote> QUOTES = new ConcurrentHashMap<String, Quote>();
    private static final ConcurrentHashMap<String, List<QuoteQueue>> QUEUES = new ConcurrentHashMap<String, List<QuoteQueue>>();

    private QuoteProvider() {
    }

    /** The last quote set for the symbol, or an empty quote (all prices 0) when none was. */
    public static Quote getQuote(String symbol) {
        Quote quote = symbol == null ? null : QUOTES.get(symbol);
        return quote != null ? quote : new Quote(symbol);
    }

    /**
     * A field of the symbol's last quote as text (a price, or a field set by name); null when no
     * quote was set for the symbol or it lacks the field.
     */
    public static String getQuoteAsString(String symbol, String field) {
        Quote quote = symbol == null ? null : QUOTES.get(symbol);
        if (quote == null) {
            return null;
        }
        double price;
        if ("LAST".equalsIgnoreCase(field)) {
            price = quote.getLast();
        } else if ("BID".equalsIgnoreCase(field)) {
            price = quote.getBid();
        } else if ("ASK".equalsIgnoreCase(field)) {
            price = quote.getAsk();
        } else if ("PRIOR_CLOSE".equalsIgnoreCase(field)) {
            price = quote.getPriorClose();
        } else {
            return quote.getValue(field);
        }
        return price == Math.rint(price) ? String.valueOf((long) price) : String.valueOf(price);
    }

    /** Stores the quote and hands it to the queues registered for its symbol. */
    public static void setQuote(Quote quote) {
        QUOTES.put(quote.getSymbol(), quote);
        List<QuoteQueue> queues = QUEUES.get(quote.getSymbol());
        if (queues != null) {
            for (QuoteQueue queue : queues) {
                queue.offer(quote);
            }
        }
    }

    public static void addTickerListener(String symbol, QuoteQueue queue) {
        List<QuoteQueue> queues = QUEUES.get(symbol);
        if (queues == null) {
            QUEUES.putIfAbsent(symbol, new CopyOnWriteArrayList<QuoteQueue>());
            queues = QUEUES.get(symbol);
        }
        queues.add(queue);
    }

    public static void removeTickerListener(String symbol, QuoteQueue queue) {
        List<QuoteQueue> queues = QUEUES.get(symbol);
        if (queues != null) {
            queues.remove(queue);
        }
    }
}
