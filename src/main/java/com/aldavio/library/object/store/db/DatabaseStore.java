/*
 * Database-backed store. add, update and remove call the subclass's write hook, then tell the
 * store's listeners, then report success to the call's status listener. A failure goes to that
 * status listener, or is thrown as a StoreException when there is none. iterator runs the whole
 * query at once and returns a list of newly made objects. The public methods other than
 * lookupByKey synchronize on the store, so a connection swapped through setDbConnection never
 * changes in the middle of a read or write.
 */
package com.aldavio.library.object.store.db;

import com.aldavio.library.object.property.Property;
import com.aldavio.library.object.property.PropertyMap;
import com.aldavio.library.object.store.ObjectStore;
import com.aldavio.library.object.store.StoreException;
import com.aldavio.library.object.store.StoreListener;
import com.aldavio.library.object.store.StoreListenerSupport;
import com.aldavio.library.util.StatusListener;
import com.aldavio.library.util.Util;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Store over a database table or query. Each row becomes an object of the class, made with its
 * no-arg constructor: a column fills the property the mapping names for it, or else the property of
 * the column's name (names in any case); other columns are skipped. Adds, updates and removals go to
 * the write hooks of the subclass, then to the listeners.
 */
public abstract class DatabaseStore implements ObjectStore {
    private Class<?> objectClass;
    private PropertyMap propertyMap;
    private Connection dbConnection;
    private String queryOrTableName;
    private boolean isQuery;
    /**
     * Keys are case-insensitive, so a column labelled NAME finds a mapping entry for name. The
     * caller's map is copied into this one, so later changes to that map have no effect.
     */
    private Map<String, String> columnToPropertyMapping = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
    private StoreListenerSupport listenerSupport = new StoreListenerSupport();

    public DatabaseStore(Class<?> objectClass, PropertyMap propertyMap, Connection dbConnection, String queryOrTableName, boolean isQuery, Map<String, String> columnToPropertyMapping) {
        // Only the connection may be null; it can be set later, and iterator throws until it is.
        Util.assertNotNull(objectClass);
        Util.assertNotNull(propertyMap);
        Util.assertNotNull(queryOrTableName);
        this.objectClass = objectClass;
        this.propertyMap = propertyMap;
        this.dbConnection = dbConnection;
        this.queryOrTableName = queryOrTableName;
        this.isQuery = isQuery;
        if (columnToPropertyMapping != null) {
            this.columnToPropertyMapping.putAll(columnToPropertyMapping);
        }
    }

    public synchronized void setDbConnection(Connection dbConnection) {
        this.dbConnection = dbConnection;
    }

    protected abstract void addToDb(Object newObj) throws Exception;

    protected abstract void updateToDb(Object objKey, Object changes) throws Exception;

    protected abstract void removeFromDb(Object objKey) throws Exception;

    public synchronized void add(Object obj, StatusListener l) {
        try {
            addToDb(obj);
            // Listeners are told inside the try, so an exception from one of them is also reported
            // as a failure of the operation.
            listenerSupport.notifyAddition(obj);
        } catch (Exception e) {
            failed(l, "Cannot add object: " + obj, e);
            return;
        }
        // The status listener gets the object itself for an add, but only the key for an update or
        // a removal.
        if (l != null) {
            l.succeeded(obj);
        }
    }

    public synchronized void update(Object objKey, Object changes, StatusListener l) {
        try {
            updateToDb(objKey, changes);
            listenerSupport.notifyUpdate(objKey, changes);
        } catch (Exception e) {
            failed(l, "Cannot update object: " + objKey, e);
            return;
        }
        if (l != null) {
            l.succeeded(objKey);
        }
    }

    public synchronized void remove(Object objKey, StatusListener l) {
        try {
            removeFromDb(objKey);
            listenerSupport.notifyRemoval(objKey);
        } catch (Exception e) {
            failed(l, "Cannot remove object: " + objKey, e);
            return;
        }
        if (l != null) {
            l.succeeded(objKey);
        }
    }

    private void failed(StatusListener l, String message, Exception e) {
        if (l == null) {
            // Without a status listener, the message is dropped and only the cause is wrapped.
            throw new StoreException(e);
        }
        l.failed(message, e);
    }

    /**
     * Reads every row of the table or query.
     */
    public synchronized Iterator iterator() {
        if (dbConnection == null) {
            throw new StoreException("No database connection for " + queryOrTableName);
        }
        // A table name becomes a full select, so ORDERS gives SELECT * FROM ORDERS; a query is run
        // as written.
        String sql = isQuery ? queryOrTableName : "SELECT * FROM " + queryOrTableName;
        List<Object> objects = new ArrayList<Object>();
        try {
            Statement statement = dbConnection.createStatement();
            try {
                ResultSet rs = statement.executeQuery(sql);
                ResultSetMetaData metaData = rs.getMetaData();
                while (rs.next()) {
                    // Needs a no-arg constructor the code can reach; a failure here ends the read
                    // with a StoreException.
                    Object obj = objectClass.newInstance();
                    for (int i = 1; i <= metaData.getColumnCount(); i++) {
                        // The label is looked up, which is the alias when the query gives one.
                        String column = metaData.getColumnLabel(i);
                        String propertyName = columnToPropertyMapping.get(column);
                        Property property = propertyMap.getProperty(propertyName != null ? propertyName : column);
                        if (property != null) {
                            setValue(obj, property, rs.getObject(i));
                        }
                    }
                    objects.add(obj);
                }
            } finally {
                statement.close();
            }
        } catch (Exception e) {
            // No partial list is returned: any SQL or reflection error ends the read.
            throw new StoreException(e);
        }
        // The objects are a snapshot; rows changed afterwards are not seen through this iterator.
        return objects.iterator();
    }

    /**
     * Converts a number, date or other value of a column to the property's type where they differ.
     * A null stays unset for a primitive property.
     */
    private void setValue(Object obj, Property property, Object value) {
        Class<?> type = Util.getPrimitiveWrapperClass(property.getPropertyClass());
        // Where the wrapper differs from the declared class, as for a primitive property, a null
        // skips the setter and the property keeps what the constructor set.
        if (value == null && type != property.getPropertyClass()) {
            return;
        }
        if (value != null && !type.isInstance(value)) {
            if (type == String.class) {
                value = value.toString();
            } else if (value instanceof java.util.Date && type == Long.class) {
                value = ((java.util.Date) value).getTime();
            } else if (value instanceof Number) {
                Number n = (Number) value;
                // Narrowing follows Number's methods, so a column value of 12.7 put into an int
                // property becomes 12.
                if (type == Integer.class) value = n.intValue();
                else if (type == Long.class) value = n.longValue();
                else if (type == Double.class) value = n.doubleValue();
                else if (type == Float.class) value = n.floatValue();
                else if (type == Short.class) value = n.shortValue();
                else if (type == Byte.class) value = n.byteValue();
                else if (type == Boolean.class) value = n.intValue() != 0;
                else if (type == BigDecimal.class) value = new BigDecimal(n.toString());
            }
        }
        // A value that no branch converted is passed on unchanged.
        property.getPropertyAccess().setValue(obj, value);
    }

    public Object lookupByKey(Object objKey) {
        // No rows are kept by this store, so there is nothing to look a key up in.
        throw new UnsupportedOperationException("LookupByKey is not supported By DatabaseStore");
    }

    public synchronized void addListener(StoreListener l) {
        listenerSupport.addListener(l);
    }

    public synchronized void removeListener(StoreListener l) {
        listenerSupport.removeListener(l);
    }
}
