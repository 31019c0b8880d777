/*
 * Stand-in for the host platform's named quantity strategy (com.indigo.utils.QuantityStrategyCC): the
 * name is the class of a QuantityStrategy, created when the basket symbol is set, to which the
 * quantity is left.
 */
package com.indigo.utils;

import com.indigo.base.BasketSymbolStatus;

public class QuantityStrategyCC extends QuantityStrategy {

    private final String className;
    private QuantityStrategy strategy;

    public QuantityStrategyCC(String className) {
        this.className = className;
    }

    @Override
    public void setBSS(BasketSymbolStatus bss) {
        super.setBSS(bss);
        try {
            strategy = (QuantityStrategy) Class.forName(className).newInstance();
        } catch (Exception e) {
            throw new IllegalArgumentException("No quantity strategy " + className, e);
        }
        strategy.setBSS(bss);
    }

    @Override
    public double getQuantity() {
        if (strategy == null) {
            throw new IllegalStateException("No basket symbol set on quantity strategy " + className);
        }
        return strategy.getQuantity();
    }
}
