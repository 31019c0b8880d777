/*
 * Stand-in for the host platform's basket store (com.indigo.utils.BasketCollection): baskets by ID in
 * a map; adding and removing a basket, and any other basket event fired on the store, reach the
 * registered listeners.
 */
package com.indigo.utils;

import com.indigo.base.Basket;
import com.indigo.base.BasketEvent;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class BasketCollection {

    private final Map<String, Basket> baskets = new ConcurrentHashMap<String, Basket>();
    private final List<BasketCollectionListener> listeners = new CopyOnWriteArrayList<BasketCollectionListener>();

    public void addListener(BasketCollectionListener listener) {
        listeners.add(listener);
    }

    public void removeListener(BasketCollectionListener listener) {
        listeners.remove(listener);
    }

    public Basket get(String id) {
        return id == null ? null : baskets.get(id);
    }

    public void add(Basket basket) {
        baskets.put(basket.getID(), basket);
        fireEvent(new BasketEvent(BasketEvent.BASKET_ADDED, basket, null, null));
    }

    public Basket remove(String id) {
        Basket basket = baskets.remove(id);
        if (basket != null) {
            fireEvent(new BasketEvent(BasketEvent.BASKET_REMOVED, basket, null, null));
        }
        return basket;
    }

    /** Hands the event (an edit, execution or symbol change of a basket) to the listeners. */
    public void fireEvent(BasketEvent event) {
        for (BasketCollectionListener listener : listeners) {
            listener.basketEvent(event);
        }
    }
}
