/*
 * Chooses an IBrokerAvailabilityManager for a selection from the security types of its basket
 * symbols. Each symbol's type is looked up in SecurityMaster. If all symbols share one type that
 * maps to an asset type, the manager class configured for that asset type is instantiated by
 * reflection; other cases, and load failures, go to the default manager. The default is the
 * configured default class, or a new DefaultBrokerAvailabilityManager when none is configured. No
 * manager is cached; each call builds a new instance.
 */
package com.aldavio.library.brokerrestrictions.generic;

import com.indigo.base.BasketSymbolStatus;
import com.indigo.utils.Log;
import com.indigo.utils.SecurityMaster;
import com.aldavio.library.brokerrestrictions.generic.beans.AssetType;
import com.aldavio.library.brokerrestrictions.generic.config.AppPropertiesHelper;
import com.aldavio.library.brokerrestrictions.generic.config.BrokerAvailabilityConfigManager;
import com.aldavio.library.brokerrestrictions.generic.config.BrokerAvailabilitySettings;
import com.aldavio.library.brokerrestrictions.generic.config.IBrokerAvailabilityPropertiesManager;

import java.util.HashSet;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;

public class DefaultBrokerAvailabilityManagerFactory implements IBrokerAvailabilityManagerFactory {

    private static final String CLASS_NAME = DefaultBrokerAvailabilityManagerFactory.class.getName();
    private BrokerAvailabilitySettings availabilitySettings = BrokerAvailabilityConfigManager.getInstance().getBrokerAvailabilitySettings();
    private IBrokerAvailabilityPropertiesManager propertiesManager = AppPropertiesHelper.getInstance().getBrokerAvailabilityPropertiesManager();

    /**
     * Package-private, so instances are created from within this package, for example by the
     * factory loader's fallback.
     */
    DefaultBrokerAvailabilityManagerFactory() {
    }

    /**
     * Loads the Manager class specified
     * @param className fully qualified class name of manager to be loaded.
     * @return Instance of {@link IBrokerAvailabilityManager}
     */
    private IBrokerAvailabilityManager loadBrokerRestrictionManager(String className) {
        // Returns null for an empty name or when loading fails, so callers must supply their own
        // fallback.
        if (StringUtils.isEmpty(className)) {
            Log.notice(getClass().getName(), "loadBrokerRestrictionManager()", "Manager class in not defined. Returning null ");
            return null;
        }
        if (propertiesManager.isDebugMode()) {
            Log.notice(getClass().getName(), "loadBrokerRestrictionManager()", "Attempting to load BrokerAvailabilityManager " + className);
        }
        IBrokerAvailabilityManager restrictionManager = loadClass(className);
        if (restrictionManager == null) {
            Log.notice(getClass().getName(), "loadBrokerRestrictionManager()", "Couldn't instantiate: " + className + " ,returning null.");
            return null;
        }
        return restrictionManager;
    }

    /**
     * Class.forName plus newInstance needs an accessible no-argument constructor. An unknown class
     * name, a failing constructor or a class that is not an IBrokerAvailabilityManager is logged
     * and yields null.
     */
    private IBrokerAvailabilityManager loadClass(String className) {
        IBrokerAvailabilityManager returnValue = null;
        try {

            Class brokerRestrictionManager = Class.forName(className);
            returnValue = (IBrokerAvailabilityManager) brokerRestrictionManager.newInstance();
            if (propertiesManager.isDebugMode()) {
                Log.notice(getClass().getName(), "loadClass()", " loaded " + className);
            }
        } catch (Exception e) {
            Log.error(getClass().getName(), "loadClass()", e);
        }
        return returnValue;
    }

    /**{@inheritDoc} **/
    @Override
    public IBrokerAvailabilityManager getBrokerAvailabilityManager(ISelectionContext context) {
        // The null symbol list is tested before isEmpty so it is never dereferenced; such contexts
        // skip the SecurityMaster lookups entirely.
        if (context == null || context.getSymbols() == null || context.getSymbols().isEmpty()) {
            Log.info(CLASS_NAME, "getBrokerAvailabilityManager", "Context is empty/null/have no basketSymbols. returning Default manager.");
            return getDefaultBrokerAvailabilityManager();
        }

        // A set, so duplicates collapse. Symbols of types 1, 1, 1 give {1} and select the EQUITIES
        // manager, while types 1 and 2 give two entries and fall back to the default.
        Set<Integer> securityTypeSet = new HashSet<Integer>();

        if (context.getSymbols().size() > 0) {
            for (BasketSymbolStatus bss : context.getSymbols()) {
                int secType = SecurityMaster.getInstance().getSecurity(bss.getSymbol()).getSecurityType();
                securityTypeSet.add(secType);
            }
        } else {
            Log.info(CLASS_NAME, "getBrokerAvailabilityManager", "BasketSymbols are not available in the context. Returning default manager");
            return getDefaultBrokerAvailabilityManager();
        }

        if (securityTypeSet.size() > 1) {
            Log.info(CLASS_NAME, "getBrokerAvailabilityManager", "Selected symbols belong to multiple AssetTypes. " + "Retruning DefaultBrokerAvailbilityManager.");
            return getDefaultBrokerAvailabilityManager();
        } else if (CollectionUtils.isNotEmpty(securityTypeSet)) {

            int selectedAssetType = securityTypeSet.iterator().next();

            // Only the five listed codes map to an asset type; any other single code falls through
            // to the default manager.
            switch (selectedAssetType) {
                case 1:
                    return getManagerForAssetType(AssetType.EQUITIES);
                case 2:
                    return getManagerForAssetType(AssetType.FUTURES);
                case 3:
                    return getManagerForAssetType(AssetType.INDEX);
                case 4:
                    return getManagerForAssetType(AssetType.CURRENCY);
                case 5:
                    return getManagerForAssetType(AssetType.OPTIONS);
            }
        }
        return getDefaultBrokerAvailabilityManager();
    }

    private IBrokerAvailabilityManager getManagerForAssetType(AssetType assetType) {

        
          // An empty configured class and a failed load both end at the default manager, so this
          // returns null only if the default itself cannot be loaded.
          String managerClass = availabilitySettings.getBrokerAvailabilityManagerClass(assetType);
          if (StringUtils.isNotEmpty(managerClass)) {
         
          IBrokerAvailabilityManager availabilityManager = loadBrokerRestrictionManager(managerClass);
          if (availabilityManager != null) { return availabilityManager; } 
          return getDefaultBrokerAvailabilityManager(); 
          }
         
        return getDefaultBrokerAvailabilityManager();
    }

    private IBrokerAvailabilityManager getDefaultBrokerAvailabilityManager() {

        String defaultClass = availabilitySettings.getDefaultBrokerRestrictionManagerClass();
        if (StringUtils.isEmpty(defaultClass)) {
            Log.info(CLASS_NAME, "getDefaultBrokerAvailabilityManager", "defaultClass in found to be empty in config. returning instance of DefaultBrokerAvailabilityManager.");
            return new DefaultBrokerAvailabilityManager();
        }
        // A configured default that cannot be instantiated makes this return null, and that null
        // reaches callers of getBrokerAvailabilityManager.
        return loadBrokerRestrictionManager(defaultClass);
    }
}
