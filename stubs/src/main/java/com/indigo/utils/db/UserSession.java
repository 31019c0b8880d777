/*
 * Stand-in for the host's user session (com.indigo.utils.db.UserSession): the users of the host
 * are the comma-separated host setting USERS.
 */
package com.indigo.utils.db;

import com.indigo.utils.properties.PropertyFile;

import java.util.ArrayList;
import java.util.List;

public class UserSession {

    /** The users who share the host's data; the argument (a filter the host takes) is not used. */
    public String[] getSharedUsers(String filter) {
        List<String> users = new ArrayList<String>();
        for (String user : PropertyFile.getInstance().getProperty("USERS", "").split(",")) {
            if (!user.trim().isEmpty()) {
                users.add(user.trim());
            }
        }
        return users.toArray(new String[0]);
    }
}
