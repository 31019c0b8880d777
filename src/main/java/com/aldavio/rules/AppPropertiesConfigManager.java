package com.aldavio.rules;

import com.aldavio.library.brokerrestrictions.generic.config.AvailabiltyAppPropertyManager;

/**
 * The destination filter settings from the Application Properties' BROKER_FILTER application.
 */
public class AppPropertiesConfigManager extends AvailabiltyAppPropertyManager {
}
