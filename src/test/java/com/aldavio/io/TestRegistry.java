package com.aldavio.io;

import com.indigo.utils.properties.PropertyFile;

import java.net.ServerSocket;

/** Test helper: the server's registry published over RMI on loopback. */
public final class TestRegistry {

    private TestRegistry() {
    }

    /** Publishes the registry on a free port of this machine, so that no other process's registry answers. */
    public static void publishOnAFreePort() throws Exception {
        ServerSocket socket = new ServerSocket(0);
        int port = socket.getLocalPort();
        socket.close();
        PropertyFile.getInstance().setProperty("BASKET_SERVER_PORTS", String.valueOf(port));
        PropertyFile.getInstance().setProperty("BASKET_SERVER_PORT2", "0");
        RegistrySource.publish();
    }
}
