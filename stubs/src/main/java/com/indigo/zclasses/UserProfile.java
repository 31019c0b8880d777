/*
 * Stand-in for the host platform's user profile (com.indigo.zclasses.UserProfile): the logged-in
 * user, read from the host settings (utils.properties.PropertyFile, keys USER_ID and SUB_ID).
 */
package com.indigo.zclasses;

public class UserProfile {

    private final String userId;
    private final String subId;

    public UserProfile(String userId, String subId) {
        this.userId = userId;
        this.subId = subId;
    }

    public String getUserId() {
        return userId;
    }

    public String getSubId() {
        return subId;
    }
}
