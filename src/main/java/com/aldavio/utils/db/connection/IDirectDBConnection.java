package com.aldavio.utils.db.connection;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * Hands out plain JDBC connections to one database.
 */
public interface IDirectDBConnection extends IDBConnection {

    Connection getConnection() throws SQLException;
}
