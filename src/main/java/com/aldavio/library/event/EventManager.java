package com.aldavio.library.event;

import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

public class EventManager
{
	/**
	 * Created eagerly when the class loads. The private constructor keeps this the only instance.
	 */
	private static EventManager INSTANCE = new EventManager();
	
	public static EventManager getInstance()
	{
		return INSTANCE;
	}
	
	private Map<String, Collection<EventHandler>> eventHandlerMap =
					new HashMap<String, Collection<EventHandler>>();
	
	
	
	private EventManager()
	{
	}
	
	/**
	 * Register an event handler for the given event id.
	 * 
	 * If such handler was already registered no action is performed,
	 * to do not fire twice same event handler for same event.
	 */
	public synchronized void registerEventHandler(String eventId, EventHandler eventHandler) 
	{
		Collection<EventHandler> eventHandlers = eventHandlerMap.get(eventId);
		
		if(eventHandlers == null) {
			eventHandlers = new LinkedList<EventHandler>();
			eventHandlerMap.put(eventId, eventHandlers);
		}
		// contains() compares with equals(), so a handler equal to one already registered is
		// skipped and fires once per event.
		if(!eventHandlers.contains(eventHandler))
			eventHandlers.add(eventHandler);
	}
	
	
	/**
	 * Unregister an event handler.
	 */
	public synchronized void unregisterEventHandler(String eventId, EventHandler eventHandler) 
	{
		Collection<EventHandler> eventHandlers = eventHandlerMap.get(eventId);
		if(eventHandlers == null) return;
		
		
		eventHandlers.remove(eventHandler);
		
		// Empty lists are dropped so the map keeps no ids without handlers. The next register call
		// creates the list again.
		if(eventHandlers.isEmpty())	
			eventHandlerMap.remove(eventId);
		// nothing in map for this eventId, i.e. listener gets removed
	}
	
	
	/**
	 * Passes the event to every handler registered for its id.
	 */
	public synchronized void fireEvent(Event event) 
	{
		Collection<EventHandler> eventHandlers = eventHandlerMap.get(event.getId());
		// An event with no registered handlers is dropped silently.
		if(eventHandlers == null) return;
		
		
		// A handler that throws stops the handlers after it. A handler that registers or
		// unregisters under this same id changes the list mid-loop and causes a
		// ConcurrentModificationException.
		for(EventHandler handler : eventHandlers) {
			handler.handle(event);
		}
	}
}
