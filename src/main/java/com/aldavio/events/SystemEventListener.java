/*
 * Receives basket events. For each event, SystemEventManager calls the one method that matches its
 * type: a basket added, removed, edited or executed, or a symbol added to, removed from or edited
 * in a basket. Subclasses implement all seven methods.
 */
package com.aldavio.events;

import com.indigo.base.BasketEvent;

/**
 * Receives the basket events of the host's basket store, once registered with
 * SystemEventManager.addBasketListener.
 */
public abstract class SystemEventListener {

    public abstract void handleBasketAdded(BasketEvent basketEvent);

    public abstract void handleBasketRemoved(BasketEvent basketEvent);

    public abstract void handleBasketEdited(BasketEvent basketEvent);

    public abstract void handleBasketExecuted(BasketEvent basketEvent);

    public abstract void handleBasketSymbolAdded(BasketEvent basketEvent);

    public abstract void handleBasketSymbolRemoved(BasketEvent basketEvent);

    public abstract void handleBasketSymbolEdited(BasketEvent basketEvent);
}
