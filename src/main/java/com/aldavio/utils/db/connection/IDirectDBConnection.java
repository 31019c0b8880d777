package com.aldavio.utils.db.connection;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * A connection source that opens its connections directly with the JDBC driver (no pool).
 */
public interface IDirectDBConnection extends IDBConnection {

    Connection getConnection() throws SQLException;
}
