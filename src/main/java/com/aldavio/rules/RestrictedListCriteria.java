package com.aldavio.rules;

import com.indigo.base.BasketSymbolStatus;
import com.indigo.message.ZOrder;

import java.util.Set;

/**
 * The selection a restricted list is asked for: basket symbols, symbols without a basket, orders.
 */
public class RestrictedListCriteria {

    private final Set<BasketSymbolStatus> basketSymbols;
    private final Set<String> nonBasketSymbols;
    private final Set<ZOrder> orders;

    public RestrictedListCriteria(Set<BasketSymbolStatus> basketSymbols, Set<String> nonBasketSymbols, Set<ZOrder> orders) {
        this.basketSymbols = basketSymbols;
        this.nonBasketSymbols = nonBasketSymbols;
        this.orders = orders;
    }

    public Set<BasketSymbolStatus> getBasketSymbols() {
        return basketSymbols;
    }

    public Set<String> getNonBasketSymbols() {
        return nonBasketSymbols;
    }

    public Set<ZOrder> getOrders() {
        return orders;
    }
}
