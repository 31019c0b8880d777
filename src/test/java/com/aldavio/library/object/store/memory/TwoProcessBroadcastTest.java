/*
 * Runs the server in this JVM and the client in a child JVM started from this class's main, and
 * steps the two through the client's standard output. The parent waits for each line with expect
 * and acts between lines. After "own change seen" it checks that the server got the update, and
 * after "alert shown" it adds B on the server, which the client's last line confirms.
 * TemporaryFolder gives each side its own data directory and holds the client's error log.
 */
package com.aldavio.library.object.store.memory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.aldavio.criticalalert.CriticalAlertInfo;
import com.aldavio.criticalalert.CriticalAlertManagerSource;
import com.indigo.main.HostLauncher;
import com.indigo.neuron.gui.AlertViewer;
import com.indigo.utils.properties.PropertyFile;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.sql.DriverManager;
import java.util.Collections;
import java.util.concurrent.Callable;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The server start here and the client start in a second process: the client's collection follows
 * its own change and the server's, and an alert it raises comes back through the server.
 */
public class TwoProcessBroadcastTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Lines other than the one wanted are skipped; a null read means the client's output ended,
     * which fails with the line still awaited.
     */
    private static void expect(BufferedReader out, String line) throws Exception {
        for (String read = out.readLine(); !line.equals(read); read = out.readLine()) {
            assertNotNull("the client stopped before: " + line, read);
        }
    }

    /**
     * The timeout bounds expect, which blocks while the client is alive but prints nothing.
     */
    @Test(timeout = 120000)
    public void aClientFollowsItsOwnAndTheServersChangesAndSeesAnAlertSentThroughTheServer() throws Exception {
        String port = String.valueOf(ClientServerObjectStoreTest.freePort());
        PropertyFile.getInstance().setProperty("BASKET_SERVER_PORTS", port);
        PropertyFile.getInstance().setProperty("DATA_DIR", tmp.newFolder("server").getPath());
        HostLauncher.start("server");
        // Uses the same H2 URL as ClientServerObjectStoreTest, so the published collection holds A
        // (bond, 5).
        ObjectCollection serverItems = ClientServerObjectStoreTest.publishServerItems(
                DriverManager.getConnection("jdbc:h2:mem:storetest;DB_CLOSE_DELAY=-1", "sa", "").createStatement());

        // Same java executable and classpath, headless, with this class as the main class; the
        // port and the client's data directory become args[0] and args[1].
        Process client = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-Djava.awt.headless=true",
                "-cp", System.getProperty("java.class.path"), getClass().getName(), port, tmp.newFolder("client").getPath())
                .redirectError(tmp.newFile("client.log")).start();
        try {
            BufferedReader out = new BufferedReader(new InputStreamReader(client.getInputStream()));
            expect(out, "own change seen");
            assertEquals(7, ((Item) serverItems.lookupByKey("A")).getQty());
            expect(out, "alert shown");
            serverItems.add(new Item("B", "swap", 3), new ObjectCollectionTest.Recorder());
            expect(out, "server's change seen");
        } finally {
            // The client exits by itself after its last line; destroy ends it when the parent
            // fails earlier.
            client.destroy();
        }
    }

    /** The client process: its start, then its collection and an alert; what it sees, on standard output. */
    public static void main(String[] args) throws Exception {
        // Both values must be set before the start below, and they come from the parent in that
        // order.
        PropertyFile.getInstance().setProperty("BASKET_SERVER_PORTS", args[0]);
        PropertyFile.getInstance().setProperty("DATA_DIR", args[1]);
        try {
            HostLauncher.start("client");
            AldavioCollectionManager manager = new AldavioCollectionManager("StoreTest");
            final ObjectCollection items = new ObjectCollection(manager, Item.ID);
            manager.addDbCollection(Item.class, items, Item.PROPERTIES);
            manager.load();
            items.update("A", Collections.singletonMap("Qty", 7), new ObjectCollectionTest.Recorder());
            // Waits until the client's own update to quantity 7 shows in its collection before
            // reporting it.
            ClientServerObjectStoreTest.waitFor(ClientServerObjectStoreTest.qtyIs(items, "A", 7));
            System.out.println("own change seen");
            CriticalAlertManagerSource.getManager().alert(new CriticalAlertInfo("Feed down", Collections.singleton("ALLUSER"),
                    Collections.singletonList(CriticalAlertInfo.Action.ALERT)));
            // The alert counts as shown once its text is among the AlertViewer's messages.
            ClientServerObjectStoreTest.waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    return AlertViewer.getInstance().getMessages().contains("Feed down");
                }
            });
            System.out.println("alert shown");
            // B is added by the parent only after it reads "alert shown".
            ClientServerObjectStoreTest.waitFor(ClientServerObjectStoreTest.qtyIs(items, "B", 3));
            System.out.println("server's change seen");
        } finally {
            // exit(0) ends the JVM even when a step throws or other threads keep it alive; the
            // parent then sees the output end before the line it expects.
            System.exit(0);
        }
    }
}
