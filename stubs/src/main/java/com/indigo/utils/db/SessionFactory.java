/*
 * Stand-in for the host's database sessions (com.indigo.utils.db.SessionFactory): the user
 * session answers from the host settings.
 */
package com.indigo.utils.db;

public final class SessionFactory {

    private static final UserSession USER_SESSION = new UserSession();

    private SessionFactory() {
    }

    public static UserSession getUserSession() {
        return USER_SESSION;
    }
}
