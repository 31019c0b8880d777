/*
 * Registers services under unique names and starts or stops them one at a time or in bulk. The map
 * keeps registration order, so bulk start and stop visit services in the order they were added.
 * Every method synchronizes on the manager, so a service's start or stop runs while the lock is
 * held.
 */
package com.aldavio.library.util;

import com.indigo.utils.Log;

import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class ServiceManager {

    private Map serviceNameToServiceMap = new LinkedHashMap();

    /**
     * A duplicate name is rejected with an exception, and the service already registered stays in
     * place.
     */
    public synchronized void addService(Service service) throws Exception {

        Util.assertNotNull(service);
        String name = service.getName();
        if (serviceNameToServiceMap.containsKey(name)) {
            throw new Exception("There is already a service with the name: " + name);
        }

        serviceNameToServiceMap.put(name, service);
    }

    /**
     * Throws when the name is unknown. A service whose status equals STARTED is stopped first, and
     * if that stop throws, the service stays registered.
     */
    public synchronized void removeSerive(String name) throws Exception {

        Util.assertNotNull(name);
        Service service = getService(name);
        if (service == null) {
            throw new Exception("There is no service with the name: " + name);
        }

        if (service.getStatus().equals(Service.STATUS.STARTED)) {
            service.stop();
        }

        serviceNameToServiceMap.remove(name);
    }

    public synchronized Service getService(String name) {

        return (Service) serviceNameToServiceMap.get(name);
    }

    public synchronized Collection getServices() {

        return Collections.unmodifiableCollection(serviceNameToServiceMap.values());
    }

    /**
     * Starts only services whose startup type is AUTOMATIC. A failure is logged and the loop goes
     * on, so one failing service does not keep later ones from starting.
     */
    public synchronized void startServicesOnStartup() throws Exception {

        Log.info(getClass().getName(), "startServicesOnStartup", "Starting services...");

        Iterator itr = serviceNameToServiceMap.values().iterator();

        while (itr.hasNext()) {
            Service service = null;
            try {
                service = (Service) itr.next();
                if (service.getStartupType().equals(Service.STARTUP_TYPE.AUTOMATIC)) {
                    startService(service);
                }
            } catch (Exception e) {
                Log.error(
                        getClass().getName(),
                        "startServices",
                        "Error starting service " + (service == null ? null : service.getName()) + ". Reason :  " + e.getMessage(), e);
            }

        }

        Log.info(getClass().getName(), "startServicesOnStartup", "Starting services done");
    }

    /**
     * Calls stop on every registered service whatever its status, unlike removeSerive. Failures
     * are logged and the remaining services are still stopped.
     */
    public synchronized void stopServices() throws Exception {

        Log.info(getClass().getName(), "stopServices", "Stopping services...");

        Iterator itr = serviceNameToServiceMap.values().iterator();

        while (itr.hasNext()) {
            Service service = null;
            try {
                service = (Service) itr.next();
                stopService(service);
            } catch (Exception e) {
                Log.error(getClass().getName(), "startServices", "Error stopping service " + (service == null ? null : service.getName()) + ". Reason :  "
                        + e.getMessage(), e);
            }

        }

        Log.info(getClass().getName(), "stopServices", "Stopping services done");
    }

    /**
     * A null service is ignored. An exception from start propagates to the caller, and the
     * completion log line is skipped.
     */
    public synchronized void startService(Service service) throws Exception {
        if (service == null) {
            return;
        }

        Log.info(getClass().getName(), "startService(service)", "Starting service " + service.getName() + " ...");

        service.start();

        Log.info(getClass().getName(), "startService(name)", "Starting service " + service.getName() + " done");
    }

    /**
     * Same contract as startService, applied to stop.
     */
    public synchronized void stopService(Service service) throws Exception {
        if (service == null) {
            return;
        }
        Log.info(getClass().getName(), "stopService(service)", "Stopping service " + service.getName() + " ...");

        service.stop();

        Log.info(getClass().getName(), "stopService(name)", "Stopping service " + service.getName() + " done");

    }

}
