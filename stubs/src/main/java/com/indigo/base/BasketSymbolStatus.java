/*
 * Stand-in for the host platform's basket symbol (com.indigo.base.BasketSymbolStatus): total and user
 * quantity of one symbol of a basket, its outbound and inbound tickets and its quote. The open
 * quantity is the total less what the outbound tickets hold (cumulative plus leaves).
 */
package com.indigo.base;

import com.indigo.sahara.quotefeed.Quote;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class BasketSymbolStatus implements IPTSData {

    private final Basket basket;
    private final String symbol;
    private double totalQuantity;
    private double userQuantity;
    private final Vector<Ticket> tickets = new Vector<Ticket>();
    private final Vector<Ticket> inboundTickets = new Vector<Ticket>();
    private final Quote quote;
    private final Map<String, String> udfs = new HashMap<String, String>();

    public BasketSymbolStatus(Basket basket, String symbol, double totalQuantity) {
        this.basket = basket;
        this.symbol = symbol;
        this.totalQuantity = totalQuantity;
        this.quote = new Quote(symbol);
    }

    public Basket getBasket() {
        return basket;
    }

    public String getBasketID() {
        return basket.getID();
    }

    public String getSymbol() {
        return symbol;
    }

    public double getTotalQuantity() {
        return totalQuantity;
    }

    public void setTotalQuantity(double totalQuantity) {
        this.totalQuantity = totalQuantity;
    }

    public double getUserQuantity() {
        return userQuantity;
    }

    public void setUserQuantity(double userQuantity) {
        this.userQuantity = userQuantity;
    }

    public double getOpenQuantity() {
        double routed = 0;
        for (Ticket ticket : tickets) {
            routed += ticket.getCumQuantity() + ticket.getLeavesQuantity();
        }
        return Math.max(0, totalQuantity - routed);
    }

    /** Outbound tickets. */
    public Vector getTickets() {
        return tickets;
    }

    public List<Ticket> getInboundTickets() {
        return inboundTickets;
    }

    public Quote getQuote() {
        return quote;
    }

    /** A user-defined field by name; null if it is not set. */
    public synchronized String getUDF(String name) {
        return udfs.get(name);
    }

    public synchronized void setUDF(String name, String value) {
        udfs.put(name, value);
    }

    @Override
    public String toString() {
        return basket.getID() + "_" + symbol;
    }

    private int side;
    private String account;

    public int getSide() {
        return side;
    }

    public void setSide(int side) {
        this.side = side;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }
}
