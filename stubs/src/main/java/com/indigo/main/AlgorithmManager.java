/*
 * Stand-in for the host platform's algorithm manager (com.indigo.main.AlgorithmManager): only the
 * shared-object broadcast. The host sends the object through the server to every client; here
 * there is one process, so it is delivered to the object listeners registered in it.
 */
package com.indigo.main;

import com.indigo.basketserver.ClientSideProcessor;

public final class AlgorithmManager {

    private AlgorithmManager() {
    }

    public static void sendSharedObject(Object sharedObject) {
        ClientSideProcessor.getInstance().processObject(sharedObject);
    }
}
