package com.aldavio.utils.rmi;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.rmi.NotBoundException;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.ExportException;
import java.rmi.server.RMISocketFactory;
import java.rmi.server.RemoteObject;
import java.rmi.server.UnicastRemoteObject;
import java.util.HashMap;
import java.util.Map;

/**
 * RMI helpers. Every RMI server socket of the process listens on the loopback address only, and the
 * stubs name the loopback address unless java.rmi.server.hostname says otherwise.
 */
public final class RMIUtil {

    private static final Map<Integer, Registry> REGISTRIES = new HashMap<Integer, Registry>();

    static {
        if (System.getProperty("java.rmi.server.hostname") == null) {
            System.setProperty("java.rmi.server.hostname", InetAddress.getLoopbackAddress().getHostAddress());
        }
        try {
            RMISocketFactory.setSocketFactory(new RMISocketFactory() {
                public Socket createSocket(String host, int port) throws IOException {
                    return new Socket(host, port);
                }

                public ServerSocket createServerSocket(int port) throws IOException {
                    return new ServerSocket(port, 0, InetAddress.getLoopbackAddress());
                }
            });
        } catch (IOException e) {
            // a socket factory was set before
        }
    }

    private RMIUtil() {
    }

    /**
     * Exports the object on the port (0: any free port).
     *
     * @return its stub; the stub of the earlier export if it was exported before
     */
    public static Remote exportObject(Remote object, int port) throws RemoteException {
        try {
            return UnicastRemoteObject.exportObject(object, port);
        } catch (ExportException e) {
            return RemoteObject.toStub(object);
        }
    }

    /**
     * @return the registry this process created on the port, else a new one, else (the port is
     *         taken by another process's registry) that one at the host
     */
    public static synchronized Registry createRegistry(String host, int port) throws RemoteException {
        Registry registry = REGISTRIES.get(port);
        if (registry == null) {
            try {
                registry = LocateRegistry.createRegistry(port);
            } catch (ExportException e) {
                registry = LocateRegistry.getRegistry(host, port);
            }
            REGISTRIES.put(port, registry);
        }
        return registry;
    }

    /**
     * @return the object bound under the name in the registry at host and port
     */
    public static Remote lookup(String host, int port, String name) throws RemoteException, NotBoundException {
        return LocateRegistry.getRegistry(host, port).lookup(name);
    }
}
