/*
 * Base for critical-alert managers. Each instance subscribes to the shared-object topic
 * CRITICAL_ALERT_JMS_TOPIC when it is constructed. When an object arrives carrying a list under
 * CRITICAL_ALERT_INFO_KEY, that list is handed to every registered ICriticalAlertListener.
 * Subclasses decide how alert(List) sends alerts, and the single-item alert forwards to it.
 * Registration and dispatch share the lock of the synchronized listener list, so adding or
 * removing a listener waits for any dispatch in progress.
 */
package com.aldavio.criticalalert;

import com.indigo.basketserver.SharedObjectEventManager;
import com.indigo.utils.Log;
import com.indigo.utils.SharedObject;
import com.indigo.utils.UserTopicObjectListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class AbstractCriticalAlertManager {

	/**
	 * Holds listeners in registration order; guarded by its own monitor, which the add, remove and
	 * dispatch methods all lock.
	 */
	private List<ICriticalAlertListener> criticalAlertListeners = 
					Collections.synchronizedList(new ArrayList<ICriticalAlertListener>());
	
	public final String CRITICAL_ALERT_JMS_TOPIC = "CRITICAL_ALERT_JMS_TOPIC";

	public final String CRITICAL_ALERT_INFO_KEY = "CRITICAL_ALERT_INFO_KEY";
		
	protected AbstractCriticalAlertManager() {
		// Runs in the base constructor, so it runs before any subclass field initialisers. A
		// failure to subscribe is only logged, and the manager then receives no published alerts.
		addSharedObjectListener();
	}

	private void addSharedObjectListener() {
		try {
			SharedObjectEventManager.getInstance().addUserTopicListener(new String[] { CRITICAL_ALERT_JMS_TOPIC }, new UserTopicObjectListener() {	
				public void handleUserTopicObject(SharedObject sharedObject) {
					// Only objects on this topic with a non-null entry under the info key reach
					// the listeners; anything else is dropped without logging.
					if(sharedObject.getTopic().equals(CRITICAL_ALERT_JMS_TOPIC)) {
						Object criticalAlertInfoObject = sharedObject.get(CRITICAL_ALERT_INFO_KEY);
						if(criticalAlertInfoObject != null) {
							List<CriticalAlertInfo> criticalAlertInfos = (List<CriticalAlertInfo>)criticalAlertInfoObject;
							invokeListeners(criticalAlertInfos);
						}
					}
				}
			});
		} catch(Throwable e) {
			Log.error(getClass().getName(), "addSharedObjectListener", e);		
		}		
	}
	
	/**
	 * Returns true only for a non-null listener that is not already registered (compared with
	 * equals); null or a duplicate returns false and leaves the list unchanged.
	 */
	public boolean addCriticalAlertListener(ICriticalAlertListener listener) {
		boolean returnValue = false;
		synchronized(criticalAlertListeners) {
			if(listener != null && !criticalAlertListeners.contains(listener)) { 
				criticalAlertListeners.add(listener);
				returnValue = true;
			}
		}
		return returnValue;
	}
	
	/**
	 * Returns false for null or for a listener that was not registered.
	 */
	public boolean removeCriticalAlertListener(ICriticalAlertListener listener) {
		boolean returnValue = false;
		synchronized(criticalAlertListeners) {
			if(listener != null) {
				returnValue = criticalAlertListeners.remove(listener);
			}
		}
		return returnValue;
	}
	
	/**
	 * Listeners run one at a time under the list lock, in registration order. A Throwable from one
	 * is logged, and the rest still receive the same list.
	 */
	protected void invokeListeners(List<CriticalAlertInfo> criticalAlertInfos) {
		synchronized(criticalAlertListeners) {
			Log.notice(getClass().getName(), "invokeListeners", "" + criticalAlertInfos);
			for(ICriticalAlertListener listener : criticalAlertListeners) {
				try {
					listener.process(criticalAlertInfos);
				} catch (Throwable e) {
					Log.error(getClass().getName(), "invokeListeners(CriticalAlertInfo)", e);
				}
			}
		}
	}
	
	/**
	 * Wraps one alert in a new single-element list; a null argument is passed on as a list holding
	 * one null.
	 */
	public void alert(CriticalAlertInfo criticalAlertInfo) throws Exception {
		List<CriticalAlertInfo> criticalAlertInfoList = new ArrayList<CriticalAlertInfo>();
		criticalAlertInfoList.add(criticalAlertInfo);
		alert(criticalAlertInfoList);
	}
	
	public abstract void alert(List<CriticalAlertInfo> criticalAlertInfos) throws Exception;

	protected List<ICriticalAlertListener> getCriticalAlertListeners() {
		return criticalAlertListeners;
	}	
}
