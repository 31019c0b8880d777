/*
 * Stand-in for the host platform's quote (com.indigo.sahara.quotefeed.Quote): last and prior close
 * price of a symbol. A plain bean.
 */
package com.indigo.sahara.quotefeed;

import java.io.Serializable;

public class Quote implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String symbol;
    private double last;
    private double priorClose;
 * Stand-in for the host platform's quote (com.indigo.sahara.quotefeed.Quote), which is not
 * available: a plain bean with the symbol and its last, bid and ask prices.
 */
package com.indigo.sahara.quotefeed;

public class Quote {

    private final String symbol;
    private double last;
    private double bid;
    private double ask;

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

    @Override
    public String toString() {
        return symbol + " last=" + last + " bid=" + bid + " ask=" + ask;
    }
}
