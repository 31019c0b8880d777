/*
 * Stand-in for the host platform's basket event (com.indigo.base.BasketEvent): what happened (type),
 * the basket, further baskets, and the basket symbols concerned.
 */
package com.indigo.base;

public class BasketEvent {

    public static final int BASKET_ADDED = 1, BASKET_REMOVED = 2, BASKET_EDITED = 3, BASKET_EXECUTED = 4,
            SYMBOL_ADDED = 5, SYMBOL_REMOVED = 6, SYMBOL_EDITED = 7;

    private final int type;
    private final Basket basket;
    private final Basket[] baskets;
    private final BasketSymbolStatus[] symbols;

    public BasketEvent(int type, Basket basket, Basket[] baskets, BasketSymbolStatus[] symbols) {
        this.type = type;
        this.basket = basket;
        this.baskets = baskets == null ? new Basket[0] : baskets;
        this.symbols = symbols == null ? new BasketSymbolStatus[0] : symbols;
    }

    public int getType() {
        return type;
    }

    public Basket getBasket() {
        return basket;
    }

    public Basket[] getBaskets() {
        return baskets;
    }

    public BasketSymbolStatus[] getSymbols() {
        return symbols;
    }

    @Override
    public String toString() {
        return "BasketEvent type=" + type + " basket=" + basket;
    }
}
