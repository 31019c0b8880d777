/*
 * Stand-in for the host platform's column accessors of the basket blotters (com.indigo.neuron.data.BasketMethods).
 * The library reads no column of these types itself, so the stand-in lists none.
 */
package com.indigo.neuron.data;

public final class BasketMethods {

    private BasketMethods() {
    }

    public static final AbstractAccessMethod[] BASKET_COLUMNS = new AbstractAccessMethod[0];

    public static final AbstractAccessMethod[] INDEX_BASKET_COLUMNS = new AbstractAccessMethod[0];
}
