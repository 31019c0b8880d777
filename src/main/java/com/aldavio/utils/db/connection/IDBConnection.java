package com.aldavio.utils.db.connection;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * A source of JDBC connections to one database.
 */
public interface IDBConnection {

    /** The kinds of database server a connection goes to. */
    enum ConnectionType {
        ORACLE
    }

    Connection getConnection() throws SQLException;
}
