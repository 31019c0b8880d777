/*
 * Hands out JDBC connections from one Oracle data source that the whole class shares. The data
 * source is built from system properties with its connection cache turned on. It is set up when
 * the class loads, and again on a later getConnection call if that first setup failed; closeAll
 * releases what a caller obtained.
 */
package com.aldavio.library.filesystem;

import com.indigo.utils.Log;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Properties;

import oracle.jdbc.pool.OracleDataSource;

/**
 * Utility class which provides the connections for accessing the database.
 */
public class DatabaseHandler 
{	
	/**
	 * Shared by every instance; null means setup has not yet succeeded.
	 */
	static OracleDataSource dataSource ;
	
	static{
		// Runs once when the class loads. A failure here is already logged and leaves
		// dataSource null, so getConnection retries the setup.
		try {
			intitializeDataSource();
		} catch (RuntimeException ex) {
			dataSource = null;
		}
	}
	
	static void intitializeDataSource(){
		// Does nothing once a data source exists, so repeated calls keep the first one.
		if (dataSource == null) {
			try {
				String dbURL = System.getProperty("DB_URL");
				String dbUser = System.getProperty("DB_User");
				String dbPasswd = System.getProperty("DB_Password");
				dataSource = new OracleDataSource();
				dataSource.setURL(dbURL);
				dataSource.setUser(dbUser);
				dataSource.setPassword(dbPasswd);
				dataSource.setConnectionCacheName("DatabaseHandler");
				dataSource.setConnectionCachingEnabled(true);
				Properties properties = new Properties();
				// The cache keeps at least 1 and at most 50 connections, and starts with an
				// initial limit of 50.
				properties.setProperty("MinLimit", "1");
				properties.setProperty("MaxLimit", "50");
				properties.setProperty("InitialLimit", "50");
				dataSource.setConnectionCacheProperties(properties);
				Log.info(DatabaseHandler.class.getSimpleName(),
						"successfully intitialized DataSource", dbURL +", dbUser :  " + dbUser);
			} catch (SQLException ex) {
				dataSource = null;
				Log.error(DatabaseHandler.class.getName(),
						"intitializeDataSource",
						"Error in setting up oracle datasource ");
				// Wrapped as unchecked, so a caller of getConnection sees this RuntimeException
				// rather than an SQLException.
				throw new RuntimeException(ex);
			}
        }
	}

	protected synchronized Connection getConnection() throws SQLException {
		if (dataSource == null) {
			intitializeDataSource();
		}
		return (dataSource.getConnection());
	}

	/**
	 * Closes in reverse order of use: statement, then result set, then connection. Any argument
	 * may be null, and a failed close is only logged, so the remaining ones still close.
	 */
	protected void closeAll(Connection conn, ResultSet rs, CallableStatement cs) {
		if (cs != null) {
			try {
				cs.close();
			} catch (SQLException ex) {
				Log.warning(getClass().getName(), "closeAll",
						"Error in closing Callable Statment : " + ex.getMessage());
			}
		}
		if (rs != null) {
			try {
				rs.close();
			} catch (SQLException ex) {
				Log.warning(getClass().getName(), "closeAll",
						"Error in closing resultset : " + ex.getMessage()) ;
			}
		}
		if (conn != null) {
			try {
				conn.close();
			} catch (SQLException ex) {
				Log.warning(getClass().getName(), "closeAll",
						"Error in closing Connection : " + ex.getMessage());
			}
		}
	}
}
