package com.aldavio.library.filesystem;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.net.ServerSocket;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

import org.junit.Test;

/**
 * The Oracle pool is set up from the DB_* settings; with no Oracle server, its URL points at a
 * closed port on this machine, so the connection attempt fails there.
 */
public class DatabaseHandlerTest {

    @Test
    public void connectsToTheConfiguredUrlAndClosesWhatItIsGiven() throws Exception {
        ServerSocket socket = new ServerSocket(0);
        int port = socket.getLocalPort();
        socket.close();
        System.setProperty("DB_URL", "jdbc:oracle:thin:@127.0.0.1:" + port + ":PTS");
        System.setProperty("DB_User", "pts");
        System.setProperty("DB_Password", "pts");
        DatabaseHandler handler = new DatabaseHandler();
        try {
            handler.getConnection();
            fail();
        } catch (SQLException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("could not establish the connection"));
        }

        Connection h2 = DriverManager.getConnection("jdbc:h2:mem:handler", "sa", "");
        handler.closeAll(h2, null, null);
        assertTrue(h2.isClosed());
    }
}
