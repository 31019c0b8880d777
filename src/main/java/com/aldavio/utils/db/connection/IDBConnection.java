package com.aldavio.utils.db.connection;

/**
 * A database connection source.
 */
public interface IDBConnection {

    /**
     * Kind of database server.
     */
    enum ConnectionType {
        ORACLE
    }
}
