/*
 * Gives client code an object store for one class whose data lives on a server. Every add, update,
 * remove, iterate and reload call is forwarded through one shared remote proxy, tagged with the
 * current user's ID. The store keeps no objects itself, so its listeners learn of changes only
 * when server events come back through the single process-wide object listener, which routes each
 * event to the store registered for its type. Construction registers the store, then lazily
 * creates the shared proxy and listener, so both exist before any call.
 */
package com.aldavio.library.object.store.memory;

import com.indigo.basketserver.ClientSideProcessor;
import com.indigo.sahara.communicator.ZConnection;
import com.indigo.utils.Log;
import com.indigo.utils.ObjectListener;
import com.aldavio.io.RemoteObjectSource;
import com.aldavio.library.event.CollectionLoadedEvent;
import com.aldavio.library.event.ObjectAddedEvent;
import com.aldavio.library.event.ObjectRemovedEvent;
import com.aldavio.library.event.ObjectUpdatedEvent;
import com.aldavio.library.object.store.ObjectStore;
import com.aldavio.library.object.store.StoreException;
import com.aldavio.library.object.store.StoreListener;
import com.aldavio.library.object.store.StoreListenerSupport;
import com.aldavio.library.util.StatusListener;
import com.aldavio.library.util.Util;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class ClientSideObjectStore implements ObjectStore {
    /**
     * The class this store serves: it is the key in storeMap and the type sent to the server with
     * updates, removals, iteration and reload.
     */
    private Class objectType;
    private transient StoreListenerSupport listenerSupport = new StoreListenerSupport();
    /**
     * Created on the first addEventListener call, so it stays null until then; only
     * collection-loaded events are delivered to it.
     */
    private Set<ObjectListener> eventListeners = null;
    
    /**
     * One store per class, shared by all instances; building a second store for the same class
     * replaces the first, so events then reach only the newest one.
     */
    private static Map<Class<?>, ClientSideObjectStore> storeMap = Collections.synchronizedMap(new HashMap<Class<?>, ClientSideObjectStore>());
    /**
     * The listener and the proxy are created at most once, by the static synchronized methods
     * below, and are shared by every store.
     */
    private static ObjectListener objectListener;
    private static ObjectStoreProxy serverStoreProxy;

    public ClientSideObjectStore(Class objectType) {
        Util.assertNotNull(objectType);
        this.objectType = objectType;
        storeMap.put(objectType, this);

        initObjectStoreProxy();
        subscribeToObjectUpdates();
    }

    /**
     * @see ObjectStore#add(Object, StatusListener)
     */
    public synchronized void add(Object obj, StatusListener l) {
        try {        	
        	Log.info(getClass().getName(), "add", "Adding object: " + obj);
            // Success is reported once the proxy call returns; the store's own listeners see the
            // new object only when the server's ObjectAddedEvent comes back.
            serverStoreProxy.addObject(ZConnection.getInstance().getUserProfile().getUserId(), obj);
            l.succeeded(obj);
        }
        catch(Exception e) {
            // Any failure, including one from reading the user profile, goes to the listener with
            // its message; with no listener the exception is dropped.
            if (l != null) {
                l.failed(e.getMessage(), e);
            }
        }        
    }

    /**
     * @see ObjectStore#update(Object, Object, StatusListener)
     */
    public synchronized void update(Object objKey, Object changes, StatusListener l) {
        try {
        	Log.info(getClass().getName(), "update", "Updating object: " + objKey + " with changes: " + changes);
            // Only the key and the change set are sent; the server applies the changes to its
            // copy.
            serverStoreProxy.updateObject(ZConnection.getInstance().getUserProfile().getUserId(), objectType, objKey, changes);
            l.succeeded(objKey);
        }
        catch(Exception e) {
            if (l != null) {
                l.failed(e.getMessage(), e);
            }
        }        
    }

    /**
     * @see ObjectStore#remove(Object, StatusListener)
     */
    public synchronized void remove(Object objKey, StatusListener l) {
        try {
        	Log.info(getClass().getName(), "remove", "Removing object: " + objKey);
            serverStoreProxy.removeObject(ZConnection.getInstance().getUserProfile().getUserId(), objectType, objKey);
            l.succeeded(objKey);
        }
        catch(Exception e) {
            if (l != null) {
                l.failed(e.getMessage(), e);
            }
        }        
    }

    /**
     * @see ObjectStore#iterator()
     */
    public synchronized Iterator iterator() {        
        try {
            // Each call fetches the whole collection from the server afresh, so the iterator shows
            // the server's state at that moment and not later changes.
            Collection objects = serverStoreProxy.getObjects(ZConnection.getInstance().getUserProfile().getUserId(), objectType);
            return objects.iterator();
        }
        catch(Exception e) {
            // iterator() declares no checked exceptions, so any failure is wrapped in
            // StoreException.
            throw new StoreException(e);
        }
    }
    
    public Object lookupByKey(Object objKey) {
        // A client-side store holds no objects of its own, so lookup by key always throws.
        throw new UnsupportedOperationException("LookupByKey is not supported By ClientSideObjectStore");
    }

    public synchronized void addListener(StoreListener l) {
        listenerSupport.addListener(l);
    }

    public synchronized void removeListener(StoreListener l) {
        listenerSupport.removeListener(l);        
    }

    public synchronized void addEventListener(ObjectListener l) {
        if(eventListeners == null) {
            eventListeners = new LinkedHashSet<ObjectListener>();
        }        
        // A LinkedHashSet keeps registration order for delivery and ignores a listener added
        // twice.
        eventListeners.add(l);
    }

    public synchronized void removeEventListener(ObjectListener l) {
        if(eventListeners == null) {
            return;
        }
        eventListeners.remove(l);
    }

    /**
     * Forces the server to reload the collection which contains objects of this type.
     */
    public synchronized void reload() throws Exception {
    	Log.info(ClientSideObjectStore.this.getClass().getName(), "reload", "Reloading object store: " + objectType);
        // Only asks the server to reload; a CollectionLoadedEvent for this type, when one arrives,
        // is passed to this store's event listeners.
        serverStoreProxy.reloadCollection(ZConnection.getInstance().getUserProfile().getUserId(), objectType);
    }

    private static synchronized void subscribeToObjectUpdates() {
        // The null check under the class lock makes the subscription happen once, however many
        // stores are built.
        if (objectListener == null) {
            objectListener = createObjectListener();
            ClientSideProcessor.getInstance().addObjectListener(objectListener);
        }
    }

    private static synchronized void initObjectStoreProxy() {
    	if (serverStoreProxy == null) {
    		serverStoreProxy = (ObjectStoreProxy) RemoteObjectSource.getRemoteObject(ObjectStoreProxy.class.getName(), ObjectStoreProxy.class);    		
    	}
    }        
    
    /**
     * Public access for code that has no store, such as CollectionManager's client-side reload;
     * the proxy is created on first use.
     */
    public static synchronized ObjectStoreProxy getObjectStoreProxy() {
    	initObjectStoreProxy();
    	return serverStoreProxy;
    }
        
    private static ObjectListener createObjectListener() {
        return new ObjectListener() {
            public void handleObject(Object e) {
                if (e instanceof ObjectAddedEvent) {
                    ObjectAddedEvent oae = (ObjectAddedEvent) e;
                    Object obj = oae.getObject();
                    // Added objects are routed by their exact runtime class, so an object of a
                    // subclass reaches only a store registered for that subclass; the other events
                    // carry their type explicitly.
                    ClientSideObjectStore store = storeMap.get(obj.getClass());
                    if (store != null) {
                        // Notified without the store's lock: a collection calls the store under
                        // its own lock, and the listener takes that lock.
                        store.listenerSupport.notifyAddition(obj);
                    }
                } else if (e instanceof ObjectUpdatedEvent) {
                    ObjectUpdatedEvent oue = (ObjectUpdatedEvent) e;
                    ClientSideObjectStore store = storeMap.get(oue.getObjectType());
                    if (store != null) {
                        store.listenerSupport.notifyUpdate(oue.getObjectKey(), oue.getChanges());
                    }
                } else if (e instanceof ObjectRemovedEvent) {
                    ObjectRemovedEvent ore = (ObjectRemovedEvent) e;
                    ClientSideObjectStore store = storeMap.get(ore.getObjectType());
                    if (store != null) {
                        store.listenerSupport.notifyRemoval(ore.getObjectKey());
                    }
                } else if (e instanceof CollectionLoadedEvent) {
                    CollectionLoadedEvent cle = (CollectionLoadedEvent) e;
                    ClientSideObjectStore store = storeMap.get(cle.getType());
                    if (store != null) {
                        // Held while iterating, so listeners added or removed under the same lock
                        // cannot change the set mid-loop.
                        synchronized (store) {
                            if(store.eventListeners != null) {
                                for(ObjectListener l : store.eventListeners) {
                                    l.handleObject(e);
                                }
                            }
                        }
                    }
                }
            }
        };
    }
}
