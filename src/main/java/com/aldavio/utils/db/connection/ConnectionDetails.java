/*
 * Holds the JDBC URL, user and password that DirectDBConnectionUtil passes to DriverManager. The
 * fields are final, so the values never change after construction.
 */
package com.aldavio.utils.db.connection;

import java.io.Serializable;

/**
 * The JDBC URL and credentials of a database.
 */
public class ConnectionDetails implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String url;
    private final String user;
    private final String password;

    /**
     * Values are kept as given, null included.
     */
    public ConnectionDetails(String url, String user, String password) {
        this.url = url;
        this.user = user;
        this.password = password;
    }

    public String getUrl() {
        return url;
    }

    public String getUser() {
        return user;
    }

    public String getPassword() {
        return password;
    }
}
