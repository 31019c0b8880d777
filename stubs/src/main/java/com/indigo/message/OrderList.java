/*
 * Stand-in for the host platform's OrderList message (com.indigo.message.OrderList, FIX "E"); the library
 * only names the type.
 */
package com.indigo.message;

public class OrderList extends Message {

    private static final long serialVersionUID = 1L;

    public OrderList() {
        super(OTHER, "E");
    }
}
