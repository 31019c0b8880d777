/*
 * Passes the host basket store's events on to registered SystemEventListeners. The constructor
 * subscribes to the store, so each store event goes through fireBasketEvent. That method walks the
 * listeners in registration order and calls the handler that matches the event type. The
 * package-private constructor is called by SystemEventManagerSource, which hands out the instance.
 */
package com.aldavio.events;

import com.indigo.base.BasketEvent;
import com.indigo.sahara.communicator.ZConnection;
import com.indigo.utils.BasketCollectionListener;
import com.indigo.utils.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands each event of the host's basket store to the registered basket listeners, in the order
 * they registered. A listener that throws is logged and does not keep the event from the others.
 */
public class SystemEventManager {

    private static final String CLASS_NAME = SystemEventManager.class.getName();

    /**
     * Copy-on-write, so each loop in fireBasketEvent works on a snapshot. A listener added or
     * removed during delivery, even from inside a handler, causes no exception and does not change
     * the pass already running.
     */
    private final List<SystemEventListener> basketListeners = new CopyOnWriteArrayList<SystemEventListener>();

    SystemEventManager() {
        ZConnection.getBasketStore().addListener(new BasketCollectionListener() {
            public void basketEvent(BasketEvent event) {
                fireBasketEvent(event);
            }
        });
    }

    /** A listener already registered is not added twice. */
    public void addBasketListener(SystemEventListener listener) {
        // Duplicates are detected with the listener's equals method.
        if (!basketListeners.contains(listener)) {
            basketListeners.add(listener);
        }
    }

    public void removeBasketListener(SystemEventListener listener) {
        basketListeners.remove(listener);
    }

    /**
     * The switch runs inside the try for each listener. A RuntimeException from one listener is
     * logged, and the next listener is still called. An unknown event type logs one warning per
     * registered listener and calls no handler. An Error is not caught and ends the loop.
     */
    private void fireBasketEvent(BasketEvent event) {
        for (SystemEventListener listener : basketListeners) {
            try {
                switch (event.getType()) {
                case BasketEvent.BASKET_ADDED:
                    listener.handleBasketAdded(event);
                    break;
                case BasketEvent.BASKET_REMOVED:
                    listener.handleBasketRemoved(event);
                    break;
                case BasketEvent.BASKET_EDITED:
                    listener.handleBasketEdited(event);
                    break;
                case BasketEvent.BASKET_EXECUTED:
                    listener.handleBasketExecuted(event);
                    break;
                case BasketEvent.SYMBOL_ADDED:
                    listener.handleBasketSymbolAdded(event);
                    break;
                case BasketEvent.SYMBOL_REMOVED:
                    listener.handleBasketSymbolRemoved(event);
                    break;
                case BasketEvent.SYMBOL_EDITED:
                    listener.handleBasketSymbolEdited(event);
                    break;
                default:
                    Log.warning(CLASS_NAME, "fireBasketEvent", "Unknown basket event : " + event);
                }
            } catch (RuntimeException e) {
                Log.error(CLASS_NAME, "fireBasketEvent", "Listener " + listener + " failed on " + event, e);
            }
        }
    }
}
