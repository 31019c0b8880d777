/*
 * Stand-in for the host platform's fill record (com.indigo.base.FillInfo): a plain bean.
 */
package com.indigo.base;

import java.io.Serializable;

public class FillInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String execID;
    private final double quantity;
    private final double price;
    private final String orderID;
    private final String execRefID;
    private final String fillType;
    private final String execTransType;

    public FillInfo(String execID, double quantity, double price, String orderID, String execRefID, String fillType,
            String execTransType) {
        this.execID = execID;
        this.quantity = quantity;
        this.price = price;
        this.orderID = orderID;
        this.execRefID = execRefID;
        this.fillType = fillType;
        this.execTransType = execTransType;
    }

    public String getExecID() {
        return execID;
    }

    public double getQuantity() {
        return quantity;
    }

    public double getPrice() {
        return price;
    }

    public String getOrderID() {
        return orderID;
    }

    public String getExecRefID() {
        return execRefID;
    }

    public String getFillType() {
        return fillType;
    }

    public String getExecTransType() {
        return execTransType;
    }
}
