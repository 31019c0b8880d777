/*
 * Holds the four settings needed to open a JDBC connection, given once to the constructor with no
 * setters afterwards. The values are kept exactly as passed, nulls included, with no checking.
 */
package com.aldavio.library.object.store.db;

/**
 * The JDBC driver class, URL, user and password of a database.
 */
public class DbConnectionProperties {
    private String driver;
    private String url;
    private String user;
    private String password;

    public DbConnectionProperties(String driver, String url, String user, String password) {
        this.driver = driver;
        this.url = url;
        this.user = user;
        this.password = password;
    }

    public String getDriver() {
        return driver;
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
