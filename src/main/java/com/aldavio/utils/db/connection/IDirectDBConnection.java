package com.aldavio.utils.db.connection;

/**
 * A connection source that opens its connections directly with the JDBC driver (no pool).
 */
public interface IDirectDBConnection extends IDBConnection {
}
