/*
 * Carries the broker-algorithm settings after a change, keyed by algorithm name.
 * FixAtdlConfigManager passes in its new read-only map, and the event keeps that reference rather
 * than a copy.
 */
package com.aldavio.fixatdl.beans;

import com.aldavio.fixatdl.config.FixAtdlConfig;

import java.util.Map;

/**
 * The broker algorithms' FIX ATDL settings after a change.
 */
public class BrokerAtdlConfigChangeEvent {

    private final Map<String, FixAtdlConfig> brokerIDConfigMap;

    public BrokerAtdlConfigChangeEvent(Map<String, FixAtdlConfig> brokerIDConfigMap) {
        this.brokerIDConfigMap = brokerIDConfigMap;
    }

    public Map<String, FixAtdlConfig> getBrokerIDConfigMap() {
        return brokerIDConfigMap;
    }
}
