/*
 * Stand-in for the host platform's basket (com.indigo.base.Basket): its symbols (BasketSymbolStatus,
 * keyed by symbol with suffix) in insertion order. A plain bean.
 */
package com.indigo.base;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class Basket {

    private final String id;
    private final Map<String, BasketSymbolStatus> symbols = new LinkedHashMap<String, BasketSymbolStatus>();

    public Basket(String id) {
        this.id = id;
    }

    public String getID() {
        return id;
    }

    /** Adds (or replaces) the basket symbol of that symbol and returns it. */
    public synchronized BasketSymbolStatus addSymbol(String symbol, double totalQuantity) {
        BasketSymbolStatus bss = new BasketSymbolStatus(this, symbol, totalQuantity);
        symbols.put(symbol, bss);
        return bss;
    }

    public synchronized BasketSymbolStatus getSymbol(String symbol) {
        return symbols.get(symbol);
    }

    public synchronized Collection<BasketSymbolStatus> getStatusSymbols() {
        return new ArrayList<BasketSymbolStatus>(symbols.values());
    }

    /** The outbound tickets of all symbols. */
    public synchronized Vector getTickets() {
        Vector tickets = new Vector();
        for (BasketSymbolStatus bss : symbols.values()) {
            tickets.addAll(bss.getTickets());
        }
        return tickets;
    }

    /** The inbound tickets of all symbols. */
    public synchronized Ticket[] getInboundTickets() {
        List<Ticket> tickets = new ArrayList<Ticket>();
        for (BasketSymbolStatus bss : symbols.values()) {
            tickets.addAll(bss.getInboundTickets());
        }
        return tickets.toArray(new Ticket[tickets.size()]);
    }

    public synchronized double getOpenQuantity() {
        double open = 0;
        for (BasketSymbolStatus bss : symbols.values()) {
            open += bss.getOpenQuantity();
        }
        return open;
    }

    @Override
    public String toString() {
        return "Basket " + id;
    }

    private String basketType = "0";

    public String getBasketType() {
        return basketType;
    }

    public void setBasketType(String basketType) {
        this.basketType = basketType;
    }
}
