/*
 * Holds an order's total quantity together with an optional map of quantities per ticket. When the
 * map given is non-empty, the total is recomputed as the sum of its values. Otherwise the total
 * passed in is kept. validate rejects NaN or infinite values in the total and in each ticket
 * quantity.
 */
package com.aldavio.library.orderrouting.symbol;

import com.indigo.base.Ticket;

import java.util.HashMap;
import java.util.Map;

public class OrderQuantityBean {
    Map<Ticket, Double> ticketQuantities = new HashMap<Ticket, Double>();

    double totalAmount;

    /**
     * A non-empty map is stored and its values summed, so the total argument is ignored: {A:3,
     * B:2} gives 5. A null or empty map leaves the default empty map and keeps the given total.
     */
    private OrderQuantityBean(Map<Ticket, Double> ticketQuantities,
            double totalAmount) {
        if (ticketQuantities != null && !ticketQuantities.isEmpty()) {
            this.ticketQuantities = ticketQuantities;
            this.totalAmount = 0;
            for (Map.Entry<Ticket, Double> entry : ticketQuantities.entrySet()) {
                this.totalAmount += entry.getValue().doubleValue();
            }
        } else {
            this.totalAmount = totalAmount;
        }
    }

    public OrderQuantityBean(double totalAmount) {
        this(null, totalAmount);
    }

    public OrderQuantityBean(Map<Ticket, Double> ticketQuantities) {
        this(ticketQuantities, 0);
    }

    /**
     * Returns the stored map itself, so changes made by a caller show up here without changing the
     * total.
     */
    public Map<Ticket, Double> getTicketQuantities() {
        return ticketQuantities;
    }

    public double getTotalAmount() {
        return totalAmount;
    }
    
    @Override
    public String toString() {
        return "Order Qty Bean : Total=" + totalAmount +"; Ticket Qtys = " + ticketQuantities;
    }
    
    /**
     * The total is checked before the tickets. A ticket whose key is null is reported as "null".
     */
    public void validate() throws Exception {
        if(Double.isInfinite(totalAmount)||Double.isNaN(totalAmount)) {
            throw new Exception("Invalid Total Amount : "+totalAmount);
        }
        for(Map.Entry<Ticket, Double> entry : ticketQuantities.entrySet()) {
            if(Double.isInfinite(entry.getValue())||(Double.isNaN(entry.getValue()))) {
                String ticketID = (entry.getKey() == null) ? "null" : entry.getKey().getID();
                throw new Exception("Invalid quantity "+entry.getValue()+ "for ticket "+ticketID);
            }
        }
    }
    

}
