/*
 * Stand-in for the host platform's quantity strategy (com.indigo.utils.QuantityStrategy): computes an
 * order quantity for the basket symbol it is given.
 */
package com.indigo.utils;

import com.indigo.base.BasketSymbolStatus;

public abstract class QuantityStrategy {

    private BasketSymbolStatus bss;

    public void setBSS(BasketSymbolStatus bss) {
        this.bss = bss;
    }

    public BasketSymbolStatus getBSS() {
        return bss;
    }

    public abstract double getQuantity();
}
