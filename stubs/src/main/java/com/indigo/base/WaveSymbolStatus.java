/*
 * Stand-in for the host platform's wave symbol (com.indigo.base.WaveSymbolStatus): the quantity of
 * one basket symbol sent in a wave and the UDFs its orders will carry. A plain bean.
 */
package com.indigo.base;

import java.util.Map;

public class WaveSymbolStatus {

    private final String waveID;
    private final BasketSymbolStatus bss;
    private final double totalQuantity;
    private Map<Integer, String> orderUdfs;

    public WaveSymbolStatus(String waveID, BasketSymbolStatus bss, double totalQuantity) {
        this.waveID = waveID;
        this.bss = bss;
        this.totalQuantity = totalQuantity;
    }

    public String getWaveID() {
        return waveID;
    }

    public Basket getBasket() {
        return bss.getBasket();
    }

    public String getSymbol() {
        return bss.getSymbol();
    }

    public double getTotalQuantity() {
        return totalQuantity;
    }

    public Map<Integer, String> getOrderUdfs() {
        return orderUdfs;
    }

    public void setOrderUdfs(Map<Integer, String> orderUdfs) {
        this.orderUdfs = orderUdfs;
    }
}
