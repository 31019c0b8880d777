/*
 * Lazily creates and holds the one manager for this process, choosing its kind from the role
 * AldavioProcess reports. Client and faceless-client processes get a manager that forwards to a
 * remote object looked up under "CriticalAlertManager". Basket and strategy servers build a
 * ServerCriticalAlertManager and put a RemoteCriticalAlertManager into the shared registry under
 * the same key. getManager is synchronized on the class, so concurrent first calls build only one
 * manager. For any other role it returns null unless a manager was set directly.
 */
package com.aldavio.criticalalert;

import com.aldavio.base.AldavioProcess;
import com.aldavio.io.RegistrySource;
import com.aldavio.io.RemoteObjectSource;

import java.util.Map;

public final class CriticalAlertManagerSource {
	private final static String REGISTRY_KEY = "CriticalAlertManager";
	
	private static AbstractCriticalAlertManager criticalAlertManager = null;
	
	private CriticalAlertManagerSource() {}
	
	public synchronized static AbstractCriticalAlertManager getManager() {
		if(criticalAlertManager == null) {
			if(AldavioProcess.getInstance().isClient()) {
				// Only the lookup happens here; the remote call itself is made later, when alert
				// is invoked on the client manager.
				IRemoteCriticalAlertManager remoteCriticalAlertManager = (IRemoteCriticalAlertManager)RemoteObjectSource.getRemoteObject(REGISTRY_KEY, IRemoteCriticalAlertManager.class);
				criticalAlertManager = getClientCriticalAlertManager(remoteCriticalAlertManager);
			} else if(AldavioProcess.getInstance().isFaceLessClient()) {
				IRemoteCriticalAlertManager remoteCriticalAlertManager = (IRemoteCriticalAlertManager)RemoteObjectSource.getRemoteObject(REGISTRY_KEY, IRemoteCriticalAlertManager.class);
				criticalAlertManager = getFaceLessCriticalAlertManager(remoteCriticalAlertManager);
			} else if(AldavioProcess.getInstance().isBasketServer() || AldavioProcess.getInstance().isStrategyServer()) {
				Map<String, Object> registry = RegistrySource.getRegistry();				
				// Creation happens only when no remote manager is registered yet; if one is, this
				// branch creates nothing and the held manager stays as it was.
				synchronized(registry) {
					IRemoteCriticalAlertManager remoteCriticalAlertManager = (IRemoteCriticalAlertManager)registry.get(REGISTRY_KEY);
					if(remoteCriticalAlertManager == null) {
						remoteCriticalAlertManager = getRemoteCriticalAlertManager();
						criticalAlertManager = getServerCriticalAlertManager();
						registry.put(REGISTRY_KEY, remoteCriticalAlertManager);
					}
				}
			}
		}
			
		return criticalAlertManager;
	}
	
	private static IRemoteCriticalAlertManager getRemoteCriticalAlertManager() {
		IRemoteCriticalAlertManager returnValue = null;
		returnValue = new RemoteCriticalAlertManager();
		return returnValue;
	}
	
	private static AbstractCriticalAlertManager getServerCriticalAlertManager() {
		AbstractCriticalAlertManager returnValue = null;
		returnValue = new ServerCriticalAlertManager();
		return returnValue;
	}

	private static AbstractCriticalAlertManager getClientCriticalAlertManager(IRemoteCriticalAlertManager remoteCriticalAlertManager) {
		AbstractCriticalAlertManager returnValue = null;
		returnValue = new ClientCriticalAlertManager(remoteCriticalAlertManager);
		return returnValue;
	}

	private static AbstractCriticalAlertManager getFaceLessCriticalAlertManager(IRemoteCriticalAlertManager remoteCriticalAlertManager) {
		AbstractCriticalAlertManager returnValue = null;
		returnValue = new FaceLessCriticalAlertManager(remoteCriticalAlertManager);
		return returnValue;
	}	
	
	/**
	 * Replaces the held manager without taking the class lock; once it is non-null, getManager
	 * returns it without checking the process role.
	 */
	protected static void setCriticalAlertManager(AbstractCriticalAlertManager lcriticalAlertManager){
		criticalAlertManager = lcriticalAlertManager;
	}
}
