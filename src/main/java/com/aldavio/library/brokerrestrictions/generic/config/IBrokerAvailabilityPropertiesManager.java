/*
 * Extends the destination filter properties manager with a lookup of the related codes for a
 * broker key.
 */
package com.aldavio.library.brokerrestrictions.generic.config;

import com.aldavio.rules.IDestinationFilterPropertiesManager;

import java.util.Set;

public interface IBrokerAvailabilityPropertiesManager extends IDestinationFilterPropertiesManager
{
    Set<String> getRelatedCodes(String brokerKey);
}
