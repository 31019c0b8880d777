/*
 * Stand-in for the host platform's routing table (com.indigo.zclasses.RemoteTable): the logged-in
 * user's destinations, read from the host settings (PropertyFile): DESTINATIONS (the outbound
 * firms, comma-separated), UNHIDDEN_DESTINATIONS (the ones shown; all when not set) and
 * INBOUND_DESTINATIONS.
 */
package com.indigo.zclasses;

import com.indigo.utils.properties.PropertyFile;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class RemoteTable {

    public String[] getFirms() {
        return list("DESTINATIONS", "");
    }

    public String[] getUnHideFirms() {
        return list("UNHIDDEN_DESTINATIONS", PropertyFile.getInstance().getProperty("DESTINATIONS", ""));
    }

    /** True for an outbound destination. */
    public boolean isTarget(String destination) {
        return Arrays.asList(getFirms()).contains(destination);
    }

    public boolean containsInboundDestination(String destination) {
        return Arrays.asList(list("INBOUND_DESTINATIONS", "")).contains(destination);
    }

    private static String[] list(String key, String defaultValue) {
        List<String> names = new ArrayList<String>();
        for (String name : PropertyFile.getInstance().getProperty(key, defaultValue).split(",")) {
            if (name.trim().length() > 0) {
                names.add(name.trim());
            }
        }
        return names.toArray(new String[0]);
    }
}
