/*
 * Stand-in for the host platform's connection status (com.indigo.neuron.client.StatusInfo): a status
 * code (2: connected).
 */
package com.indigo.neuron.client;

public class StatusInfo {

    private final int status;

    public StatusInfo(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }
}
