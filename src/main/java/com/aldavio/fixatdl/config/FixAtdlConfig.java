/*
 * Unchangeable settings of one broker algorithm: its name, whether it is active, whether it is a
 * pairs algorithm and whether it takes profile data. FixAtdlConfigManager builds one per loaded
 * algorithm and marks each one active.
 */
package com.aldavio.fixatdl.config;

/**
 * The FIX ATDL settings of one broker algorithm.
 */
public class FixAtdlConfig {

    private final String brokerId;
    private final boolean active;
    private final boolean pairsAlgo;
    private final boolean includeProfileData;

    public FixAtdlConfig(String brokerId, boolean active, boolean pairsAlgo, boolean includeProfileData) {
        this.brokerId = brokerId;
        this.active = active;
        this.pairsAlgo = pairsAlgo;
        this.includeProfileData = includeProfileData;
    }

    public String getBrokerId() {
        return brokerId;
    }

    public boolean isActive() {
        return active;
    }

    public boolean isPairsAlgo() {
        return pairsAlgo;
    }

    public boolean isIncludeProfileData() {
        return includeProfileData;
    }
}
