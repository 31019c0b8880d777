/*
 * A server collection over an in-memory H2 table and a client collection run in one JVM, each
 * taking its role from PropertyFile's server flag as it stands when its manager is created.
 * publishServerItems builds the table, points the StoreTest settings at it, loads the server
 * collection and publishes it over RMI. The test then changes data through the client and polls
 * with waitFor rather than checking at once. The helpers are shared with the two-process test.
 */
package com.aldavio.library.object.store.memory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.aldavio.io.RegistrySource;
import com.aldavio.library.util.UserApplicationProperties;
import com.indigo.utils.properties.PropertyFile;

import java.net.ServerSocket;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.Collections;
import java.util.Properties;
import java.util.concurrent.Callable;

import org.junit.Test;

/**
 * A server collection over an H2 table, published over RMI on loopback, and a client collection in
 * the client role that changes it through the proxy and sees the changes.
 */
public class ClientServerObjectStoreTest {
    /**
     * A named in-memory H2 database with DB_CLOSE_DELAY=-1 stays alive when connections close, so
     * the test's JDBC statement and the store see the same ITEM table.
     */
    private static final String URL = "jdbc:h2:mem:storetest;DB_CLOSE_DELAY=-1";

    /**
     * Binds port 0 so the system picks a free port, and closes the socket before returning its
     * number.
     */
    public static int freePort() throws Exception {
        ServerSocket socket = new ServerSocket(0);
        try {
            return socket.getLocalPort();
        } finally {
            socket.close();
        }
    }

    /**
     * Polls up to 100 times, 50 ms apart (about 5 s), then asserts one last check, so a condition
     * that never holds fails the test.
     */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 100 && !condition.call(); i++) {
            Thread.sleep(50);
        }
        assertTrue(condition.call());
    }

    static Callable<Boolean> qtyIs(final ObjectCollection items, final String key, final int qty) {
        return new Callable<Boolean>() {
            public Boolean call() {
                // A missing item counts as not yet, so the condition waits for the item to appear
                // as well as for its quantity.
                Item item = (Item) items.lookupByKey(key);
                return item != null && item.getQty() == qty;
            }
        };
    }

    private static Callable<Boolean> lacks(final ObjectCollection items, final String key) {
        return new Callable<Boolean>() {
            public Boolean call() {
                return items.lookupByKey(key) == null;
            }
        };
    }

    /** The server's collection over an H2 table that holds A (bond, 5), published over RMI. */
    static ObjectCollection publishServerItems(Statement sql) throws Exception {
        sql.execute("CREATE TABLE ITEM (ITEM_ID VARCHAR(10), ITEM_NAME VARCHAR(20), QTY DECIMAL(10,0))");
        sql.execute("INSERT INTO ITEM VALUES ('A', 'bond', 5)");
        Properties app = UserApplicationProperties.getInstance().getProperties("StoreTest");
        app.setProperty("Db.Driver", "org.h2.Driver");
        app.setProperty("Db.Url", URL);
        app.setProperty("Db.User", "sa");
        app.setProperty("Db.Password", "");
        // Maps ITEM_ID and ITEM_NAME to the Id and Name properties; QTY has no entry here.
        app.setProperty("Db.TableColumnMapping.Item", "ITEM_ID=Id;ITEM_NAME=Name");
        // The flag is set before the manager is created, so this manager takes the server role.
        PropertyFile.getInstance().setIsServer(true);
        AldavioCollectionManager server = new AldavioCollectionManager("StoreTest");
        ObjectCollection serverItems = new ObjectCollection(server, Item.ID);
        server.addDbCollection(Item.class, serverItems, Item.PROPERTIES);
        server.load();
        // Called after load, so the published collection already holds A.
        RegistrySource.publish();
        return serverItems;
    }

    @Test(timeout = 60000)
    public void clientChangesTheServerStoreAndSeesTheChanges() throws Exception {
        Connection db = DriverManager.getConnection(URL, "sa", "");
        Statement sql = db.createStatement();
        PropertyFile settings = PropertyFile.getInstance();
        settings.setProperty("BASKET_SERVER_HOSTS", "127.0.0.1");
        // The port is set before publishing and before the client manager is created, so both use
        // the same value.
        settings.setProperty("BASKET_SERVER_PORTS", String.valueOf(freePort()));
        ObjectCollection serverItems = publishServerItems(sql);
        ObjectCollectionTest.Recorder serverEvents = new ObjectCollectionTest.Recorder();
        serverItems.addListener(serverEvents);

        // Clearing the flag makes the next manager a client of the collection just published.
        settings.setIsServer(false);
        AldavioCollectionManager client = new AldavioCollectionManager("StoreTest");
        ObjectCollection clientItems = new ObjectCollection(client, Item.ID);
        client.addDbCollection(Item.class, clientItems, Item.PROPERTIES);
        client.load();
        ObjectCollectionTest.Recorder status = new ObjectCollectionTest.Recorder();

        Item a = (Item) clientItems.lookupByKey("A");
        assertEquals("bond", a.getName());
        assertEquals(5, a.getQty());
        // The client holds its own copy of A, not the server's object.
        assertNotSame(serverItems.lookupByKey("A"), a);

        clientItems.add(new Item("B", "swap", 3), status);
        clientItems.add(new Item("C", "swap", 4), status);
        clientItems.update("A", Collections.singletonMap("Qty", 7), status);
        waitFor(qtyIs(clientItems, "A", 7));
        clientItems.remove("C", status);
        waitFor(lacks(clientItems, "C"));
        // status receives only each call's outcome, never listener events, so a null failure means
        // none of the four calls failed.
        assertNull(status.failure);
        assertEquals(3, ((Item) clientItems.lookupByKey("B")).getQty());
        assertEquals(7, ((Item) serverItems.lookupByKey("A")).getQty());
        // C was added and removed again, leaving A and B on the server.
        assertEquals(2, serverItems.size());

        // the table still holds A only, with a new quantity: the reload updates A and drops B
        sql.execute("UPDATE ITEM SET QTY = 9");
        // The client's view is checked by polling, then the server's, whose listener reported B's
        // removal in Item's id/name/qty form.
        clientItems.reload();
        waitFor(qtyIs(clientItems, "A", 9));
        waitFor(lacks(clientItems, "B"));
        assertEquals(1, serverItems.size());
        assertTrue(serverEvents.events.contains("removed B/swap/3"));
        db.close();
    }
}
