/*
 * Enumerates database server kinds, each pairing a display name with a connection type and
 * supplying its own way of building a row-limited query.
 */
package com.aldavio.library.dataimport.configuration.beans.datacollectors;

import com.aldavio.utils.db.connection.IDBConnection;

public enum DBServerType {

    ORACLE_SERVER("Oracle", IDBConnection.ConnectionType.ORACLE) {
        @Override
        public String createLimitedResultsQuery(String origQuery, int numberOfRows) {
            // Hands back the query text as given, whatever numberOfRows is.
            return origQuery;
        }
    };

    private final String displayName;
    private final IDBConnection.ConnectionType connectionType;

    private DBServerType(String displayName, IDBConnection.ConnectionType connectionType) {
        this.displayName= displayName;
        this.connectionType= connectionType;
    }

    public abstract String createLimitedResultsQuery(String origQuery, int numberOfRows);

    /**
     * Case-sensitive exact match on the display name, e.g. "Oracle" finds ORACLE_SERVER; returns
     * null when nothing matches, including for a null name.
     */
    public static DBServerType fromName(String name) {
        DBServerType[] serverTypes= DBServerType.values();
        for (DBServerType type : serverTypes) {
            if (type.getDisplayName().equals(name)) {
                return type;
            }
        }
        return null;
    }

    public String getDisplayName() {
        return displayName;
    }

    public IDBConnection.ConnectionType getConnectionType() {
        return connectionType;
    }

    /**
     * The display name doubles as the text form, so fromName(type.toString()) returns the same
     * constant.
     */
    @Override
    public String toString() {
        return getDisplayName();
    }

}
