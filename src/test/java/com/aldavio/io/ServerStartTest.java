/*
 * Starts the server in this JVM on a free loopback port, then switches the shared settings to
 * client mode and reaches the server's file service and object store proxy through the registry.
 * The settings singleton is the only link between the two sides, so the order is fixed: set hosts
 * and ports, start the server, then turn off server mode. Pointing the port at a different number
 * afterwards shows that a lookup fails with a RuntimeException when no registry answers there.
 */
package com.aldavio.io;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.aldavio.library.filesystem.FileSystemServiceProxy;
import com.aldavio.library.filesystem.IFileSystemService;
import com.aldavio.library.object.store.memory.ObjectStoreProxy;
import com.indigo.main.HostLauncher;
import com.indigo.utils.properties.PropertyFile;

import java.io.File;
import java.net.ServerSocket;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The server start publishes its remote objects over RMI on loopback; a client reaches them. */
public class ServerStartTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test(timeout = 60000)
    public void aClientReachesTheServersFileServiceAndObjectStoreProxy() throws Exception {
        // Binding to port 0 lets the operating system pick an unused port; closing the socket at
        // once frees it for the server to bind.
        ServerSocket socket = new ServerSocket(0);
        int port = socket.getLocalPort();
        socket.close();
        PropertyFile settings = PropertyFile.getInstance();
        settings.setProperty("BASKET_SERVER_HOSTS", "127.0.0.1");
        settings.setProperty("BASKET_SERVER_PORTS", String.valueOf(port));
        HostLauncher.start("server");

        // From here on, lookups act as a client and go through the registry at the configured host
        // and port.
        settings.setIsServer(false);
        IFileSystemService files = FileSystemServiceProxy.getFileSystemService();
        File file = folder.newFile("shared");
        // The file is created in a local temporary folder, and the remote service reports that it
        // exists because both sides run on this machine.
        assertTrue(files.exists(file.getPath()));
        ObjectStoreProxy store = (ObjectStoreProxy) RemoteObjectSource.getRemoteObject(ObjectStoreProxy.class.getName(), ObjectStoreProxy.class);
        try {
            // No collection holds String objects, so the call must throw, and the server's message
            // has to reach the client unchanged.
            store.getObjects("trader1", String.class);
            fail();
        } catch (Exception e) {
            assertEquals("Cannot find collection for the object class: " + String.class, e.getMessage());
        }

        // The next lookup uses this other port, so the lookup fails with a message naming
        // FILE_SYSTEM_SERVICE.
        settings.setProperty("BASKET_SERVER_PORTS", String.valueOf(port + 1));
        try {
            FileSystemServiceProxy.getFileSystemService();
            fail();
        } catch (RuntimeException e) {
            assertEquals("There is no filesystem service registered with the name : FILE_SYSTEM_SERVICE", e.getMessage());
        }
    }
}
