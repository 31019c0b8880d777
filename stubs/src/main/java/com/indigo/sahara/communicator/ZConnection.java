/*
 * Stand-in for the host platform's server connection (com.indigo.sahara.communicator.ZConnection):
 * the logged-in user's profile, whose ids come from the host settings (PropertyFile keys USER_ID
 * and SUB_ID).
 */
package com.indigo.sahara.communicator;

import com.indigo.utils.properties.PropertyFile;
import com.indigo.zclasses.UserProfile;

public final class ZConnection {

    private static final ZConnection INSTANCE = new ZConnection();

    private ZConnection() {
    }

    public static ZConnection getInstance() {
        return INSTANCE;
    }

    public UserProfile getUserProfile() {
        PropertyFile settings = PropertyFile.getInstance();
        return new UserProfile(settings.getProperty("USER_ID"), settings.getProperty("SUB_ID"));
    }
}
