/*
 * Stand-in for the host platform's client-side message processor
 * (com.indigo.basketserver.ClientSideProcessor): keeps the object listeners registered in this
 * process and hands each delivered object to all of them, as the host does with the objects the
 * server broadcasts (ZConnection.getClientSideConnection() delivers here).
 */
package com.indigo.basketserver;

import com.indigo.utils.Log;
import com.indigo.utils.ObjectListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class ClientSideProcessor {

    private static final ClientSideProcessor INSTANCE = new ClientSideProcessor();

    private final List<ObjectListener> listeners = new CopyOnWriteArrayList<ObjectListener>();

    private ClientSideProcessor() {
    }

    public static ClientSideProcessor getInstance() {
        return INSTANCE;
    }

    public void addObjectListener(ObjectListener listener) {
        listeners.add(listener);
    }

    public void removeObjectListener(ObjectListener listener) {
        listeners.remove(listener);
    }

    /** Hands the object to every registered listener; a failing listener does not stop the others. */
    public void processObject(Object object) {
        for (ObjectListener listener : listeners) {
            try {
                listener.handleObject(object);
            } catch (RuntimeException e) {
                Log.error(ClientSideProcessor.class.getName(), "processObject", e);
            }
        }
    }
}
