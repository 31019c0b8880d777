/*
 * Stand-in for the host platform's quote (com.indigo.sahara.quotefeed.Quote): last, prior close,
 * bid and ask price of a symbol, and further fields by name as text. A plain bean.
 */
package com.indigo.sahara.quotefeed;

import com.indigo.base.IPTSData;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class Quote implements Serializable, IPTSData {

    private static final long serialVersionUID = 1L;

    private final String symbol;
    private double last;
    private double priorClose;
    private double bid;
    private double ask;
    private final Map<String, String> values = new HashMap<String, String>();

    public Quote(String symbol) {
        this.symbol = symbol;
    }

    public String getSymbol() {
        return symbol;
    }

    public double getLast() {
        return last;
    }

    public void setLast(double last) {
        this.last = last;
    }

    public double getPriorClose() {
        return priorClose;
    }

    public void setPriorClose(double priorClose) {
        this.priorClose = priorClose;
    }

    public double getBid() {
        return bid;
    }

    public void setBid(double bid) {
        this.bid = bid;
    }

    public double getAsk() {
        return ask;
    }

    public void setAsk(double ask) {
        this.ask = ask;
    }

    /** Sets a field by name, as text. */
    public synchronized void setValue(String field, String value) {
        values.put(field, value);
    }

    /** A field set by name; null if it was not set. */
    public synchronized String getValue(String field) {
        return values.get(field);
    }

    /** Whether the quote has the field: one set by name, or one of its prices. */
    public synchronized boolean containsField(String field) {
        return values.containsKey(field) || "LAST".equalsIgnoreCase(field) || "BID".equalsIgnoreCase(field)
                || "ASK".equalsIgnoreCase(field) || "PRIOR_CLOSE".equalsIgnoreCase(field);
    }

    @Override
    public String toString() {
        return symbol + " last=" + last + " bid=" + bid + " ask=" + ask;
    }
}
