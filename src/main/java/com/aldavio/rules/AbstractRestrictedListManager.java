package com.aldavio.rules;

import java.util.Collection;

/**
 * Gives the destinations that the selected symbols and orders may not be routed to.
 */
public abstract class AbstractRestrictedListManager {

    private IDestinationFilterPropertiesManager propertiesManager;

    public abstract Collection<String> getRestrictedDestinations(RestrictedListCriteria criteria);

    public synchronized IDestinationFilterPropertiesManager getPropertiesManager() {
        if (propertiesManager == null) {
            propertiesManager = new AppPropertiesConfigManager();
        }
        return propertiesManager;
    }
}
