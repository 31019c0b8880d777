/*
 * Picks, once per process, the factory that produces broker availability managers. The first
 * getInstance call initializes the nested holder class. That runs the constructor, which reads the
 * factory class name from the broker availability settings and instantiates it by reflection. A
 * blank name or any failure to load falls back to DefaultBrokerAvailabilityManagerFactory. Later
 * calls return the same loader and the factory chosen then, so a later change to the configured
 * class name is not picked up by this loader.
 */
package com.aldavio.library.brokerrestrictions.generic;

import com.indigo.utils.Log;
import com.aldavio.library.brokerrestrictions.generic.config.BrokerAvailabilityConfigManager;

import org.apache.commons.lang.StringUtils;

public class BrokerAvailabiltyManagerFactoryLoader {

    private static String CLASS_NAME = BrokerAvailabiltyManagerFactoryLoader.class.getName();
    private static IBrokerAvailabilityManagerFactory managerFactory;

    private BrokerAvailabiltyManagerFactoryLoader() {
        managerFactory = loadManagerFactory();
    }

    public IBrokerAvailabilityManagerFactory getBrokerAvailabilityManagerFactory() {
        return managerFactory;
    }

    /**
     * Holder idiom: the JVM initializes this class only on first access and does it under
     * class-initialization locking, so the loader is built lazily and exactly once even with
     * concurrent callers.
     */
    private static class BrokerRestrictionFactoryLoaderSingleTonHolder {

        private static final BrokerAvailabiltyManagerFactoryLoader instance = new BrokerAvailabiltyManagerFactoryLoader();
    }

    public static BrokerAvailabiltyManagerFactoryLoader getInstance() {
        return BrokerRestrictionFactoryLoaderSingleTonHolder.instance;
    }

    private IBrokerAvailabilityManagerFactory loadManagerFactory() {
        String className = BrokerAvailabilityConfigManager.getInstance().getBrokerAvailabilitySettings().getBrokerAvailabilityManagerFactoryClass();
        if (StringUtils.isBlank(className)) {
            Log.notice(CLASS_NAME, "loadManagerFactory()", "Factory class in not defined.Defaulting to " + DefaultBrokerAvailabilityManagerFactory.class.getName());
            return new DefaultBrokerAvailabilityManagerFactory();
        }
        Log.notice(CLASS_NAME, "loadManagerFactory()", "Attempting to load BrokerAvailabilityManagerFactory " + className);
        IBrokerAvailabilityManagerFactory availabilityManagerFactory = loadClass(className);
        if (availabilityManagerFactory == null) {
            Log.notice(CLASS_NAME, "loadManagerFactory()", "Couldn't instantiate ManagerFactory class specified in Config. "
                    + "Defaulting BrokerAvailabilityManagerFactory to " + DefaultBrokerAvailabilityManagerFactory.class.getName());
            return new DefaultBrokerAvailabilityManagerFactory();
        }
        return availabilityManagerFactory;
    }

    /**
     * Any exception from Class.forName, newInstance or the cast is logged and turns into null,
     * which the caller treats as the signal to use the default factory. Examples are an unknown
     * class name, no accessible no-arg constructor, or a class of the wrong type.
     */
    private IBrokerAvailabilityManagerFactory loadClass(String className) {
        IBrokerAvailabilityManagerFactory returnValue = null;
        try {

            Class brokerAvailabilityManagerFactory = Class.forName(className);
            returnValue = (IBrokerAvailabilityManagerFactory) brokerAvailabilityManagerFactory.newInstance();
            Log.notice(CLASS_NAME, "loadClass()", " loaded " + className);
        } catch (Exception e) {
            Log.error(CLASS_NAME, "loadClass()", e);
        }
        return returnValue;
    }
}
