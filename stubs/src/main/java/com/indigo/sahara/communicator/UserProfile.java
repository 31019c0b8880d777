/*
 * Stand-in for the host's user profile (com.indigo.sahara.communicator.UserProfile).
 */
package com.indigo.sahara.communicator;

public class UserProfile {

    private final String userId;

    public UserProfile(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }

    /** The host's sub id of a user; here the user id itself. */
    public String getSubId() {
        return userId;
    }
}
