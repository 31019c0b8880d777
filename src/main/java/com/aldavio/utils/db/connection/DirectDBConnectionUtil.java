package com.aldavio.utils.db.connection;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

/**
 * Makes direct connection sources: each getConnection() opens a new JDBC connection with the
 * driver registered for the URL.
 */
public final class DirectDBConnectionUtil {

    private DirectDBConnectionUtil() {
    }

    /** Checks the URL has a driver, then returns the source. */
    public static IDirectDBConnection getDBConnection(final ConnectionDetails details) throws SQLException {
        if (details.getUrl() == null) {
            throw new SQLException("No database URL given");
        }
        DriverManager.getDriver(details.getUrl());
        return new IDirectDBConnection() {
            public Connection getConnection() throws SQLException {
                return DriverManager.getConnection(details.getUrl(), details.getUser(), details.getPassword());
            }
        };
    }
}
