/*
 * Stand-in for the host platform's order row (com.indigo.neuron.orders.OrderBean): the order it
 * shows.
 */
package com.indigo.neuron.orders;

import com.indigo.message.ZOrder;

public class OrderBean {

    private final ZOrder order;

    public OrderBean(ZOrder order) {
        this.order = order;
    }

    public ZOrder getOrder() {
        return order;
    }
}
