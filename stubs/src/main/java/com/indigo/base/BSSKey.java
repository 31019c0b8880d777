/*
 * Stand-in for the host platform's basket symbol key (com.indigo.base.BSSKey): basket ID and
 * symbol, equal when both are.
 */
package com.indigo.base;

public final class BSSKey {

    private final String basketID;
    private final String symbol;

    private BSSKey(String basketID, String symbol) {
        this.basketID = basketID;
        this.symbol = symbol;
    }

    public static BSSKey create(String basketID, String symbol) {
        return new BSSKey(basketID, symbol);
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof BSSKey)) {
            return false;
        }
        BSSKey other = (BSSKey) obj;
        return String.valueOf(basketID).equals(String.valueOf(other.basketID)) && String.valueOf(symbol).equals(String.valueOf(other.symbol));
    }

    @Override
    public int hashCode() {
        return String.valueOf(basketID).hashCode() * 31 + String.valueOf(symbol).hashCode();
    }

    @Override
    public String toString() {
        return basketID + "_" + symbol;
    }
}
