package com.aldavio.io;

import com.indigo.utils.Log;
import com.indigo.utils.properties.PropertyFile;
import com.aldavio.utils.rmi.RMIUtil;

/**
 * Looks a published object up by name: on the server in its own registry (RegistrySource), elsewhere
 * in the server's RMI registry at the basket server host and port.
 */
public final class RemoteObjectSource {

    private RemoteObjectSource() {
    }

    /**
     * @return the object published under the name, or null if there is none of the given type or
     *         the server cannot be reached
     */
    public static Object getRemoteObject(String name, Class<?> type) {
        PropertyFile settings = PropertyFile.getInstance();
        Object object = null;
        try {
            if (settings.isServer()) {
                object = RegistrySource.getRegistry().get(name);
            } else {
                object = RMIUtil.lookup(settings.getBasketServerHosts()[0], settings.getBasketServerPorts()[0], name);
            }
        } catch (Exception e) {
            Log.error(RemoteObjectSource.class.getName(), "getRemoteObject", "Cannot look up " + name, e);
        }
        return type.isInstance(object) ? object : null;
    }
}
