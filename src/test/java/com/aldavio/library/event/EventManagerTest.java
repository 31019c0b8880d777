/*
 * Checks routing in the EventManager singleton. A handler registered twice for "orders" receives
 * an "orders" event once, receives nothing for "quotes", and receives nothing after it is
 * unregistered.
 */
package com.aldavio.library.event;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class EventManagerTest {

    @Test
    public void firedEventReachesTheHandlersOfItsIdOnce() {
        final List<Object> handled = new ArrayList<Object>();
        EventHandler handler = new EventHandler() {
            public void handle(Event event) {
                handled.add(event.getSource());
            }
        };
        EventManager manager = EventManager.getInstance();
        manager.registerEventHandler("orders", handler);
        manager.registerEventHandler("orders", handler);
        manager.fireEvent(new Event("o1", "orders"));
        manager.fireEvent(new Event("q1", "quotes"));
        manager.unregisterEventHandler("orders", handler);
        manager.fireEvent(new Event("o2", "orders"));
        // One entry: the duplicate registration added no second call, and o2, fired after
        // unregistering, was not delivered.
        assertEquals(1, handled.size());
        assertEquals("o1", handled.get(0));
    }
}
