/*
 * Stand-in for the host platform's Citrix session wrapper (com.indigo.utils.citrix.CitrixWrapper),
 * which is not available. There is no Citrix session here: the client address is the host setting
 * CITRIX_CLIENT_ADDRESS, read on every call so that a change is seen. Without that setting the
 * process is not in a Citrix session and the constructor fails, as the host's does.
 */
package com.indigo.utils.citrix;

import com.indigo.utils.properties.PropertyFile;

public class CitrixWrapper {

    public static final String CLIENT_ADDRESS = "CITRIX_CLIENT_ADDRESS";

    public CitrixWrapper() {
        if (getCitrixClientAddress() == null) {
            throw new IllegalStateException("Not in a Citrix session: host setting " + CLIENT_ADDRESS + " is not set");
        }
    }

    public String getCitrixClientAddress() {
        String address = PropertyFile.getInstance().getProperty(CLIENT_ADDRESS);
        return address == null || address.trim().isEmpty() ? null : address.trim();
    }
}
