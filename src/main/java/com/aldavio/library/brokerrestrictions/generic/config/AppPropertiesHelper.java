/*
 * Lazily builds one shared broker availability properties manager. The helper's constructor reads
 * a class name from the broker availability settings and falls back to
 * AvailabiltyAppPropertyManager when that name is empty. BrokerAvailabilityUtil then creates the
 * manager from the name, and every later call returns the same helper and manager.
 */
package com.aldavio.library.brokerrestrictions.generic.config;

import com.indigo.utils.Log;
import com.aldavio.library.brokerrestrictions.generic.util.BrokerAvailabilityUtil;

import org.apache.commons.lang.StringUtils;

/**
 * Provides a singleton Application Properties Helper useful for
 * {@link IBrokerAvailabilityPropertiesManager} instance access.
 * 
 */
public class AppPropertiesHelper {
  private static final String CLASS_NAME = AppPropertiesHelper.class.getName();
  private IBrokerAvailabilityPropertiesManager propertiesManager;

  /**
   * Holder idiom: the nested class is loaded only when getInstance first touches it, so
   * construction is deferred and the JVM runs it once, even if several threads call at once.
   */
  private static class SingletonHolder {
    private static AppPropertiesHelper instance = new AppPropertiesHelper();
  }

  private AppPropertiesHelper() {
    String className = BrokerAvailabilityConfigManager.getInstance()
        .getBrokerAvailabilitySettings().getAppPropertiesManagerClass();

    // isEmpty is true for null or "", but a name of only spaces passes through unchanged.
    if (StringUtils.isEmpty(className)) {
      Log.notice(CLASS_NAME, "<init>", "The property AppPropertiesManagerClass not defined. "
          + "Defaulting to {0}", new Object[] {AvailabiltyAppPropertyManager.class.getName()});
      className = AvailabiltyAppPropertyManager.class.getName();
    }

    propertiesManager = BrokerAvailabilityUtil.createPropertiesManager(className);
  }

  /**
   * @return a reference to the singleton
   * {@link AppPropertiesHelper} instance - guaranteed non
   * null
   */
  public static AppPropertiesHelper getInstance() {
    return SingletonHolder.instance;
  }

  /**
   * @return the {@link IBrokerAvailabilityPropertiesManager} instance
   */
  public IBrokerAvailabilityPropertiesManager getBrokerAvailabilityPropertiesManager() {
    return propertiesManager;
  }
}
