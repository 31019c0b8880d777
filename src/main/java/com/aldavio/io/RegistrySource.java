package com.aldavio.io;

import com.indigo.utils.Log;
import com.indigo.utils.properties.PropertyFile;
import com.aldavio.utils.rmi.RMIUtil;

import java.rmi.Remote;
import java.rmi.registry.Registry;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The process's registry of published objects, by name. Callers lock the map itself to make a check
 * and a put one step. On the server, {@link #publish()} makes its remote objects reachable by the
 * clients through the RMI registry at the basket server host and port (RemoteObjectSource looks them
 * up there).
 */
public final class RegistrySource {

    private static final Map<String, Object> REGISTRY = Collections.synchronizedMap(new LinkedHashMap<String, Object>());

    private RegistrySource() {
    }

    public static Map<String, Object> getRegistry() {
        return REGISTRY;
    }

    /**
     * Exports every Remote object of the registry on the second basket server port and binds it
     * under its name in the RMI registry, created here if this process has none yet.
     */
    public static void publish() throws Exception {
        PropertyFile settings = PropertyFile.getInstance();
        Registry rmiRegistry = RMIUtil.createRegistry(settings.getBasketServerHosts()[0], settings.getBasketServerPorts()[0]);
        int exportPort = settings.getBasketServerPort2(0);
        synchronized (REGISTRY) {
            for (Map.Entry<String, Object> entry : REGISTRY.entrySet()) {
                if (entry.getValue() instanceof Remote) {
                    rmiRegistry.rebind(entry.getKey(), RMIUtil.exportObject((Remote) entry.getValue(), exportPort));
                    Log.info(RegistrySource.class.getName(), "publish", "Published " + entry.getKey());
                }
            }
        }
    }
}
