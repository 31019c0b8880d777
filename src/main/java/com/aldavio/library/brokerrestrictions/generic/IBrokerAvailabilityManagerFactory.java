package com.aldavio.library.brokerrestrictions.generic;

/**
 * Factory which is responsible for creating suitable {@link IBrokerAvailabilityManager} based on
 * {@link ISelectionContext}
 *
 *
 */
public interface IBrokerAvailabilityManagerFactory {
    /**
     * The context may be null; the default factory then returns its default manager.
     */
    public IBrokerAvailabilityManager getBrokerAvailabilityManager(ISelectionContext context);

}
