/*
 * Sits in front of an optional underlying ObjectStore on the server and broadcasts each change.
 * When an underlying store exists, add, update and remove are delegated to it. The listener
 * attached in the constructor then relays that store's callbacks to addToServer, updateInServer
 * and removeFromServer. Those methods send an event through ZConnection unless publishing is off,
 * notify this store's own listeners, and report to the StatusListener. Without an underlying
 * store, writes go straight to those methods and iteration yields nothing.
 */
package com.aldavio.library.object.store.memory;

import com.indigo.sahara.communicator.ZConnection;
import com.indigo.utils.Required;
import com.indigo.utils.properties.PropertyFile;
import com.aldavio.library.event.ObjectAddedEvent;
import com.aldavio.library.event.ObjectRemovedEvent;
import com.aldavio.library.event.ObjectUpdatedEvent;
import com.aldavio.library.object.store.ObjectStore;
import com.aldavio.library.object.store.StoreException;
import com.aldavio.library.object.store.StoreListener;
import com.aldavio.library.object.store.StoreListenerSupport;
import com.aldavio.library.util.StatusListener;
import com.aldavio.library.util.Util;

import java.util.Collections;
import java.util.Iterator;

public class ServerSideObjectStore implements ObjectStore {

    /**
     * Required non-null; it is carried in the update and remove events.
     */
    private Class objectType;
    private ObjectStore underlyingStore;
    /**
     * Listeners registered on this store itself; transient, so Java serialization skips it.
     */
    private transient StoreListenerSupport listenerSupport = new StoreListenerSupport(); 
    /**
     * Read once in the constructor from the PUBLISH property, defaulting to true; when false,
     * publish returns without sending, but listeners are still notified.
     */
    private boolean publish;


    public ServerSideObjectStore(Class objectType, ObjectStore underlyingStore) {
        Util.assertNotNull(objectType);                       
        this.objectType = objectType;                                                            
        this.underlyingStore = underlyingStore;
        // Subscribing uses the constructor argument only; setUnderlyingStore later attaches no
        // listener to the new store.
        subscribeToObjectUpdates();  
        this.publish = PropertyFile.getInstance().getBoolean("PUBLISH", true, Required.IGNORE);
    }    

    public synchronized void add(Object obj, StatusListener l) {
        if (underlyingStore != null) {
            underlyingStore.add(obj, l);
        } else {
            addToServer(obj, l);                               
        }   
    }

    /**
     * Publishes before notifying, so if sending fails the local listeners are not told. With no
     * StatusListener, as on the relay path, the failure becomes a StoreException holding only the
     * message; otherwise it goes to failed and nothing is thrown.
     */
    private synchronized void addToServer(Object obj, StatusListener l) {
          try {
            publish(new ObjectAddedEvent(obj));
            listenerSupport.notifyAddition(obj);

            if (l != null) {
                l.succeeded(obj);
            }                   
        } catch (Throwable e) {
            if (l == null) {
                throw new StoreException(e.getMessage());                                                       
            } else {
                l.failed("Cannot not add object: " + obj, e); 
            }                          
        }                                               
    }
                                
    /**
     * When delegating, the event is published only if the underlying store reports the update to
     * the relay listener.
     */
    public synchronized void update(Object objKey, Object changes, StatusListener l) {
        if (underlyingStore != null) {
            underlyingStore.update(objKey, changes, l); 
        } else {                                                          
           updateInServer(objKey, changes, l);
        }

    }
                                    
    private synchronized void updateInServer(Object objKey, Object changes, StatusListener l) {
        try {                        
            // The event carries the key and the changes, not the whole updated object.
            publish(new ObjectUpdatedEvent(objectType, objKey, changes));
            listenerSupport.notifyUpdate(objKey, changes);

            if (l != null) {
                l.succeeded(objKey);
            }                   
        } catch (Throwable e) {
            if (l == null) {
                throw new StoreException(e.getMessage());                                                       
            } else {
                l.failed("Cannot not update object: " + objKey, e); 
            }                          
        }   
    }
      
                
    public synchronized void remove(Object objKey, StatusListener l) {
        if (underlyingStore != null) {
            underlyingStore.remove(objKey, l);
        } else {
           removeFromServer(objKey, l);
        }
    }
                                       
    /**
     * Same order and error handling as addToServer; unlike it, this method is public.
     */
    public synchronized void removeFromServer(Object objKey, StatusListener l) {
          try {
            ObjectRemovedEvent event = new ObjectRemovedEvent(objectType, objKey);
            publish(event);
            listenerSupport.notifyRemoval(objKey);

            if (l != null) {
                l.succeeded(objKey);
            }                   
        } catch (Throwable e) {
            if (l == null) {
                throw new StoreException(e.getMessage());                                                       
            } else {
                l.failed("Cannot not remove object: " + objKey, e); 
            }                          
        }
    }                         
                                 
    /**
     * With no underlying store nothing is held here, so an empty iterator is returned.
     */
    public synchronized Iterator iterator() {
        if (underlyingStore != null) {
            return underlyingStore.iterator();
        } else {
             return Collections.EMPTY_LIST.iterator();            
        }
    }

    /**
     * Always throws, whether or not an underlying store exists.
     */
    public Object lookupByKey(Object objKey) {
        throw new UnsupportedOperationException("LookupByKey is not supported By ServerSideObjectStore");
    }

    public synchronized void addListener(StoreListener l) {
        listenerSupport.addListener(l);
    }                                                                              
                                         
    public synchronized void removeListener(StoreListener l) {
        listenerSupport.removeListener(l);
    }                                                                                                       

    public synchronized ObjectStore getUnderlyingStore() {
        return underlyingStore;
    }

    public synchronized void setUnderlyingStore(ObjectStore underlyingStore) {
        this.underlyingStore = underlyingStore;
    }

    public Class getObjectType() {
        return objectType;
    }

    /**
     * Any Throwable from the connection, Errors included, is wrapped in a checked Exception, so
     * callers' catch blocks see one type.
     */
    public synchronized void publish(Object object) throws Exception {
    	if (!publish) return;
    	try {
        	ZConnection.getInstance().getClientSideConnection().sendObject(object);
        } catch (Throwable e) {
			throw new Exception(e);
		}
    }
    
    /**
     * Does nothing when there is no underlying store. The relay passes a null StatusListener, so a
     * publishing failure during a callback is thrown as a StoreException back into the underlying
     * store's notification.
     */
    private synchronized void subscribeToObjectUpdates() {
        if (underlyingStore == null) {
            return;
        }
                     
        StoreListener listener =
                new StoreListener() {
                    public void objectAdded(Object obj) {
                        addToServer(obj, null);
                    }                                                           
                 
                    public void objectUpdated(Object objKey, Object changes) {
                        updateInServer(objKey, changes, null);
                    }

                    public void objectRemoved(Object objKey) {
                        removeFromServer(objKey, null);   
                    }
                };                                                      
     
        underlyingStore.addListener(listener);                           
    }       
}
