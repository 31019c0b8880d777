/*
 * Stand-in for the host platform's shared object dispatcher
 * (com.indigo.basketserver.SharedObjectEventManager): listens to the objects the process receives
 * (ClientSideProcessor) and hands each SharedObject to the listeners of its topic.
 */
package com.indigo.basketserver;

import com.indigo.utils.Log;
import com.indigo.utils.ObjectListener;
import com.indigo.utils.SharedObject;
import com.indigo.utils.UserTopicObjectListener;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class SharedObjectEventManager {

    private static final SharedObjectEventManager INSTANCE = new SharedObjectEventManager();

    private final Map<String, List<UserTopicObjectListener>> topicToListeners =
            new ConcurrentHashMap<String, List<UserTopicObjectListener>>();

    private SharedObjectEventManager() {
        ClientSideProcessor.getInstance().addObjectListener(new ObjectListener() {
            @Override
            public void handleObject(Object object) {
                if (object instanceof SharedObject) {
                    dispatch((SharedObject) object);
                }
            }
        });
    }

    public static SharedObjectEventManager getInstance() {
        return INSTANCE;
    }

    public synchronized void addUserTopicListener(String[] topics, UserTopicObjectListener listener) {
        for (String topic : topics) {
            List<UserTopicObjectListener> listeners = topicToListeners.get(topic);
            if (listeners == null) {
                listeners = new CopyOnWriteArrayList<UserTopicObjectListener>();
                topicToListeners.put(topic, listeners);
            }
            listeners.add(listener);
        }
    }

    private void dispatch(SharedObject sharedObject) {
        List<UserTopicObjectListener> listeners = topicToListeners.get(sharedObject.getTopic());
        if (listeners == null) {
            return;
        }
        for (UserTopicObjectListener listener : listeners) {
            try {
                listener.handleUserTopicObject(sharedObject);
            } catch (RuntimeException e) {
                Log.error(SharedObjectEventManager.class.getName(), "dispatch", e);
            }
        }
    }
}
