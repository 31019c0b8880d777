package com.aldavio.library.event;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class EventManagerTest {

    @Test
    public void firedEventsReachTheHandlersOfTheirIdOnce() {
        final List<String> handled = new ArrayList<String>();
        EventHandler first = new EventHandler() {
            public void handle(Event event) {
                handled.add("first " + event.getSource());
            }
        };
        EventHandler second = new EventHandler() {
            public void handle(Event event) {
                handled.add("second " + event.getSource());
            }
        };
        EventManager manager = EventManager.getInstance();
        manager.registerEventHandler("order", first);
        manager.registerEventHandler("order", first);
        manager.registerEventHandler("order", second);
        manager.registerEventHandler("quote", second);

        manager.fireEvent(new Event("o1", "order"));
        manager.unregisterEventHandler("order", first);
        manager.fireEvent(new Event("o2", "order"));
        manager.fireEvent(new Event("x", "none"));

        assertEquals("[first o1, second o1, second o2]", handled.toString());
        manager.unregisterEventHandler("order", second);
        manager.unregisterEventHandler("quote", second);
    }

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
        assertEquals(1, handled.size());
        assertEquals("o1", handled.get(0));
    }
}
