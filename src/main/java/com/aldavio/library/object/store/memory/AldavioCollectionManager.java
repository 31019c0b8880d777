/*
 * Registers object collections backed by database stores and, when PropertyFile reports server
 * mode, opens one JDBC connection that all of them share. Callers add collections through
 * addDbCollection. On the server it wraps a CustomDatabaseStore in a ServerSideObjectStore and
 * marks the connection as needed; on a client it installs a ClientSideObjectStore. load and reload
 * run server setup before the base class work: a ServerSideObjectStoreProxy is registered once,
 * and the connection is (re)opened and set on every database store found under each collection.
 * Connection settings, queries, table names and column mappings come from
 * UserApplicationProperties under the constructor's application ID.
 */
package com.aldavio.library.object.store.memory;

import com.indigo.utils.Log;
import com.indigo.utils.properties.PropertyFile;
import com.aldavio.io.RegistrySource;
import com.aldavio.library.object.property.PropertyMap;
import com.aldavio.library.object.store.ObjectStore;
import com.aldavio.library.object.store.db.DatabaseStore;
import com.aldavio.library.object.store.db.DbConnectionProperties;
import com.aldavio.library.object.store.db.DbTableMapping;
import com.aldavio.library.util.StringUtils;
import com.aldavio.library.util.UserApplicationProperties;
import com.aldavio.library.util.Util;

import java.sql.Connection;
import java.sql.DriverManager;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

public class AldavioCollectionManager extends CollectionManager{
	/**
	 * Application ID passed to every UserApplicationProperties lookup, so each Db.* key is read
	 * within that application's settings.
	 */
	private String configAppID;
	private DbConnectionProperties dbConnectionProperties;
	private Connection dbConnection;
	/**
	 * Set only by server-side addDbCollection; while false, setupDbConnection returns without
	 * connecting, so a server with no database collections never opens a connection.
	 */
	private boolean isDbConnectionRequired;
	private ServerSideObjectStoreProxy serverProxy;		

	public AldavioCollectionManager(String configAppID) {
        this.configAppID = configAppID;
    }
    
	
			
	/**
	 * A call after loading returns at once, so server setup runs at most once through this path;
	 * setup comes first so each database store holds the connection before super.load() runs.
	 */
	public synchronized void load() throws Exception {
		if (isLoaded()) {
			return;
		}
		if (PropertyFile.getInstance().isServer()) {
			setupServerSide();								
		}
		super.load();		
	}
				
	/**
	 * Unlike load, this always runs: the existing proxy is kept, but connectToDb closes the
	 * current connection and opens a new one, which is set on the stores again before
	 * super.reload().
	 */
	public synchronized void reload() throws Exception {
		if (PropertyFile.getInstance().isServer()) {
			setupServerSide();								
		}
		super.reload();
	}	
	  /**
	   * A failure in setupDbConnection propagates out of load or reload after the proxy is already
	   * registered.
	   */
	  protected synchronized void setupServerSide() throws Exception {
	    setupServerProxy(); 
	    setupDbConnection(); 
	  }
                                                                          
  /**
   * Creates the proxy only on the first call and registers it in the RegistrySource registry under
   * the ObjectStoreProxy class name, so later calls from reload leave the same proxy in place.
   */
  protected synchronized void setupServerProxy() {
       if (serverProxy != null) {
          return;
       }

      Log.info(getClass().getName(), "setupServerProxy", "Setting up server side collection proxy");
      serverProxy = new ServerSideObjectStoreProxy(this);
      RegistrySource.getRegistry().put(ObjectStoreProxy.class.getName(), serverProxy);
    }
    
  	public synchronized DbConnectionProperties getDbConnectionProperties() {
        return dbConnectionProperties;
    }                                                                                                                                          
                                                                                                                                    
    public synchronized void setDbConnectionProperties(DbConnectionProperties dbConnectionProperties) {
        this.dbConnectionProperties = dbConnectionProperties;
    }
    
    public synchronized Connection getDbConnection() {
    	return dbConnection;
    }

    /**
     * Not synchronized itself; it is reached through the synchronized setupServerSide. Any failure
     * in connecting or assigning is rethrown wrapped in a new Exception with the cause kept.
     */
    protected void setupDbConnection() throws Exception {
        if (!isDbConnectionRequired) return;
                                    
        try {
            connectToDb();
            for (ObjectCollection col: getCollections()) {
                // unwrap server side stores to reach the database store
                ObjectStore store = col.getUnderlyingStore();
                while (store instanceof ServerSideObjectStore) {
                    store = ((ServerSideObjectStore) (store)).getUnderlyingStore();
                }
                // Stores built by addDbCollection may hold a null or closed connection, since they
                // can be created before connectToDb runs; this assignment replaces it with the
                // current one. Stores that are not a DatabaseStore after unwrapping, including a
                // null end of the chain, are skipped.
                if (store instanceof DatabaseStore) {
                    ((DatabaseStore) store).setDbConnection(dbConnection);
                }
            }
        } catch (Exception e) {
             throw new Exception("Failed to to connect to db", e);
        }
    }                          

    /**
     * Errors from close are only logged, and the field is cleared in finally, so a failed close
     * still leaves the manager ready to open a new connection.
     */
    protected void closeDbConnection() {
        if (dbConnection != null) {
             try {
                 dbConnection.close();                
            } catch (Exception e) {
            	Log.error(getClass().getName(), "closeDbConnection", "Failed to close connection", e);	
            } finally {
            	dbConnection = null;
            }
        }
    } 
    
    /**
     * Builds the table mapping from configuration only in server mode; on a client it stays null,
     * which the four-argument overload does not read there. Example: for class Trade with
     * Db.Query.Trade set, that query is the source and isQuery is true; without it the source is
     * Db.TableName.Trade, or TRADE by default, and isQuery is false.
     */
    public synchronized void addDbCollection(Class<?> objectClass, ObjectCollection collection, PropertyMap propertyMap) {
        DbTableMapping dbTableMapping = null;

        if (PropertyFile.getInstance().isServer()) {
            String dbQuery = getDbQuery(objectClass);
            dbTableMapping = new DbTableMapping((dbQuery != null) ? dbQuery : getDbTable(objectClass), dbQuery != null, getDbTableColumnMapping(objectClass));
        }
        
        addDbCollection(objectClass, collection, propertyMap,dbTableMapping);
    }                                                                   


    /**
     * In server mode dbTableMapping must be non-null, since its fields are read at once. The store
     * gets the current dbConnection field, which may still be null until setupDbConnection sets
     * it. Client mode ignores propertyMap and the mapping.
     */
    public synchronized void addDbCollection(Class<?> objectClass, ObjectCollection collection, PropertyMap propertyMap, DbTableMapping dbTableMapping) {
        if (PropertyFile.getInstance().isServer()) {
            collection.setUnderlyingStore(new ServerSideObjectStore(objectClass, new CustomDatabaseStore(objectClass, propertyMap, dbConnection, dbTableMapping.getQueryOrTableName(), dbTableMapping.isQuery(), dbTableMapping.getColumnToPropertyMapping())));
            isDbConnectionRequired = true;
        } else {
              collection.setUnderlyingStore(new ClientSideObjectStore(objectClass));
          }
        addCollection(objectClass, collection);
    }

    /**
     * Closes any earlier connection first, so reload replaces it rather than leaving it open.
     */
    protected void connectToDb() throws Exception {
        closeDbConnection();       
                            
        // Configuration is read only when no properties are set, so a value from
        // setDbConnectionProperties, or one loaded earlier, is reused on every reconnect.
        if (dbConnectionProperties == null) {
            dbConnectionProperties = getDbConnectionPropertiesFromConfiguration();
        }
                                           
        String driver = dbConnectionProperties.getDriver();
        String url = dbConnectionProperties.getUrl();
        String user = dbConnectionProperties.getUser();
        String password = dbConnectionProperties.getPassword();

        Log.info(getClass().getName(), "connectToDb", "Loading db driver: " + driver);
        // Loads and instantiates the named driver class so DriverManager can find a driver for the
        // URL; an unknown class name fails here with an exception from Class.forName.
        Class.forName(driver).newInstance();

        Log.info(getClass().getName(), "connectToDb", "Connecting to db: " + url + " as " + user);
        dbConnection = DriverManager.getConnection(url, user, password);
    }
    
    /**
     * Driver and URL fall back to built-in defaults when absent, but user and password have no
     * default and are checked with Util.assertNotNull using the messages given.
     */
    private DbConnectionProperties getDbConnectionPropertiesFromConfiguration() throws Exception {                                                                                    
        String driver = UserApplicationProperties.getInstance().getProperty(this.configAppID, "Db.Driver", "oracle.jdbc.driver.OracleDriver");
        String url = UserApplicationProperties.getInstance().getProperty(this.configAppID, "Db.Url", "jdbc:oracle:thin:@localhost:1521:PTS");
        String user = UserApplicationProperties.getInstance().getProperty(this.configAppID, "Db.User", null);
        
        Util.assertNotNull(user, "Database user is not available");
        
        String password = UserApplicationProperties.getInstance().getProperty(this.configAppID, "Db.Password", null);
       
        Util.assertNotNull(password, "Database user password is not available");
        
        return new DbConnectionProperties(driver, url, user, password);
    }
    
    private String getDbQuery(Class<?> type) {
    	return UserApplicationProperties.getInstance().getProperty(this.configAppID, "Db.Query." + type.getSimpleName(), null);
    }
    
    /**
     * The key is Db.TableName plus the class simple name; the default is that name upper-cased, so
     * class Trade maps to table TRADE.
     */
    private String getDbTable(Class<?> type) {
        return UserApplicationProperties.getInstance().getProperty(this.configAppID, "Db.TableName." + type.getSimpleName(), type.getSimpleName().toUpperCase());
    }
                              
    /**
     * Returns null both when Db.TableColumnMapping.<SimpleName> is absent and when parsing fails;
     * a parse failure is only logged. The value is split by StringUtils.parseStringToMap with ';'
     * and '=' as separators.
     */
    private Map<String, String> getDbTableColumnMapping(Class<?> type) {
        String value = UserApplicationProperties.getInstance().getProperty(this.configAppID, "Db.TableColumnMapping." + type.getSimpleName(), null);                                

        if (value == null) {
        	return null;
        }
        
        Map<String,String> map = null;
        try {
        	map = StringUtils.parseStringToMap(value, ";", "=");
        } catch (Exception e) {
            Log.logException(5, e);
        }
		return map;
    }
    

    /**
     * Passes every argument straight to DatabaseStore and overrides addToDb, updateToDb and
     * removeFromDb with empty bodies, so those calls on this store do nothing.
     */
    private static class CustomDatabaseStore extends DatabaseStore {
        public CustomDatabaseStore(Class<?> objectClass, PropertyMap propertyMap, Connection dbConnection, String queryOrTableName, boolean isQuery, Map<String, String> columnToPropertyMapping) {
            super(objectClass, propertyMap, dbConnection, queryOrTableName, isQuery, columnToPropertyMapping);                                                                                
        }

        protected void addToDb(Object newObj) {
        }

        public void updateToDb(Object objKey, Object changes) {
        }

        public void removeFromDb(Object objKey) {
        }
    }


    /**
     * Runs the manager standalone: sets PropertyFile to server mode with PUBLISH set to OFF, loads
     * the collections for application ID Data, and prints the size and contents of each.
     */
    public static void main(String[] args) throws Exception {
        PropertyFile.getInstance().init(new Properties());
        PropertyFile.getInstance().setIsServer(true);
        PropertyFile.getInstance().setProperty("PUBLISH", "OFF");
        PropertyFile.getInstance().setProperty("SMFDB", "jdbc:oracle:thin:@192.168.3.119:1521:PTS");
        PropertyFile.getInstance().setProperty("SMFDBDriver", "oracle.jdbc.driver.OracleDriver");
        PropertyFile.getInstance().setProperty("SMFDBPwd", "PASSWORD_PLACEHOLDER");
        PropertyFile.getInstance().setProperty("SMFDBUsr", "smf");

        AldavioCollectionManager dcm = new AldavioCollectionManager("Data");
        dcm.load();
                          
        for (ObjectCollection oc: dcm.getCollections()) {
            System.out.println("Collection: " + oc.getClass().getName() + " - " + oc.size() + " objects");
            printCollection(oc);
        }                               
    }                               

    /**
     * Prints each element through its toString, one per line.
     */
    private static void printCollection(ObjectCollection oc) {
        for (Iterator i = oc.iterator(); i.hasNext();) {
            System.out.println(i.next());
        }                   
    }			
}
