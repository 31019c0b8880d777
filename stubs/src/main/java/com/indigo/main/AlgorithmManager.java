/*
 * Stand-in for the host platform's algorithm manager (com.indigo.main.AlgorithmManager): only the
 * shared-object broadcast, which the host sends through the server to every process: here over the
 * server connection (ZConnection.getClientSideConnection().sendObject).
 */
package com.indigo.main;

import com.indigo.sahara.communicator.ZConnection;

public final class AlgorithmManager {

    private AlgorithmManager() {
    }

    public static void sendSharedObject(Object sharedObject) {
        ZConnection.getInstance().getClientSideConnection().sendObject(sharedObject);
    }
}
