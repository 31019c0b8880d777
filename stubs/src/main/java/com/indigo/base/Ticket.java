/*
 * Stand-in for the host platform's ticket (com.indigo.base.Ticket): an order with its fill state
 * (cumulative and leaves quantity), its replaces and the messages bound to it. A plain bean.
 */
package com.indigo.base;

import com.indigo.message.Message;
import com.indigo.message.OrderReplace;
import com.indigo.message.ZOrder;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Ticket implements IPTSData {

    private final ZOrder order;
    private final Basket basket;
    private double cumQuantity;
    private double leavesQuantity;
    private boolean replaceRequested;
    private final List<OrderReplace> orderReplaces = new ArrayList<OrderReplace>();
    private final List<Message> messages = new ArrayList<Message>();

    /** A new ticket: nothing filled, the whole order quantity leaves. */
    public Ticket(ZOrder order, Basket basket) {
        this.order = order;
        this.basket = basket;
        this.leavesQuantity = order.getOrderQuantity();
    }

    public String getID() {
        return order.getTicketID();
    }

    public ZOrder getOrder() {
        return order;
    }

    public Basket getBasket() {
        return basket;
    }

    /** The order's symbol with its suffix, the key of the basket symbol. */
    public String getSymbol() {
        return order.getSymbolWithSuffix();
    }

    public double getOrderQuantity() {
        return order.getOrderQuantity();
    }

    public double getCumQuantity() {
        return cumQuantity;
    }

    public void setCumQuantity(double cumQuantity) {
        this.cumQuantity = cumQuantity;
    }

    public double getLeavesQuantity() {
        return leavesQuantity;
    }

    public void setLeavesQuantity(double leavesQuantity) {
        this.leavesQuantity = leavesQuantity;
    }

    /** Open while something leaves. */
    public boolean isOpenOrder() {
        return leavesQuantity > 0;
    }

    public boolean isReplaceRequested() {
        return replaceRequested;
    }

    public void setReplaceRequested(boolean replaceRequested) {
        this.replaceRequested = replaceRequested;
    }

    /** Binds a message to the ticket; a replace request also becomes the pending replace. */
    public synchronized void addMessage(Message message) {
        messages.add(message);
        if (message instanceof OrderReplace) {
            orderReplaces.add((OrderReplace) message);
            replaceRequested = true;
        }
    }

    /** The message of this type whose ExecID (executions) or ClOrdID is messageID. */
    public synchronized Message getMessage(short type, String messageID) {
        for (Message message : messages) {
            String id = message instanceof com.indigo.message.Execution ? ((com.indigo.message.Execution) message).getExecID()
                    : message.getClOrdID();
            if (message.getType() == type && id != null && id.equals(messageID)) {
                return message;
            }
        }
        return null;
    }

    public synchronized OrderReplace getLatestOrderReplace() {
        return orderReplaces.isEmpty() ? null : orderReplaces.get(orderReplaces.size() - 1);
    }

    public synchronized OrderReplace getOrderReplace(String clOrdID) {
        for (OrderReplace replace : orderReplaces) {
            if (replace.getClOrdID() != null && replace.getClOrdID().equals(clOrdID)) {
                return replace;
            }
        }
        return null;
    }

    @Override
    public String toString() {
        return "Ticket " + getID() + " " + getSymbol() + " cum=" + cumQuantity + " leaves=" + leavesQuantity;
    }

    /** The UDFs of the ticket's latest message, the order's when no other message came. */
    public synchronized Map<Integer, String> getLatestUDFs() {
        Message latest = messages.isEmpty() ? order : messages.get(messages.size() - 1);
        return latest.getUserDefinedFields();
    }

    public String getBasketID() {
        return basket == null ? order.getBasketID() : basket.getID();
    }
}
