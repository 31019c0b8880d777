/*
 * Stand-in for the host's connection (com.indigo.sahara.communicator.ZConnection): the logged-in
 * user comes from the host settings (user.id).
 */
package com.indigo.sahara.communicator;

import com.indigo.utils.properties.PropertyFile;

public class ZConnection {

    private static final ZConnection INSTANCE = new ZConnection();

    public static ZConnection getInstance() {
        return INSTANCE;
    }

    public UserProfile getUserProfile() {
        return new UserProfile(PropertyFile.getInstance().getProperty("user.id", System.getProperty("user.name")));
    }
}
