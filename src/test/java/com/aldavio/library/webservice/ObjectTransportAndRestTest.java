/*
 * Runs an embedded Jetty server on a loopback port chosen at start. One servlet answers a posted
 * serialized list with the list reversed, and the other echoes the tail of a REST path as plain
 * text. startServer runs before any test and sets base, from which every test builds its URLs, and
 * stopServer stops the server after all of them. The tests cover posting objects through
 * ServletUtil, a request holding a refused class, and GetClient's handling of a body and of an
 * error status.
 */
package com.aldavio.library.webservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.aldavio.library.util.ServletUtil;
import com.aldavio.library.webservice.rest.client.GetClient;

import java.io.IOException;
import java.io.Serializable;
import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class ObjectTransportAndRestTest {

    private static Server server;
    private static String base;

    /** Answers a posted list with the list reversed. */
    public static class ReverseServlet extends HttpServlet {
        /**
         * Reads the request body as a deserialized object through ServletUtil, which must be a
         * List, and answers with the same elements in reverse order.
         */
        protected void doPost(HttpServletRequest req, HttpServletResponse resp) throws IOException {
            try {
                // The copy gives Collections.reverse a mutable list, whatever list type was
                // deserialized.
                List<?> list = new ArrayList<Object>((List<?>) ServletUtil.getRequestObject(req));
                Collections.reverse(list);
                ServletUtil.sendResponse(resp, (Serializable) list);
            } catch (Exception e) {
                // Rethrowing as IOException makes the request fail on the server; the refusal test
                // expects the client's exception message to mention status 500.
                throw new IOException(e);
            }
        }
    }

    public static class AccountsServlet extends HttpServlet {
        protected void doGet(HttpServletRequest req, HttpServletResponse resp) throws IOException {
            resp.setContentType("text/plain");
            // getPathInfo starts with "/", so substring(1) keeps only the tail: a GET of
            // /rest/accounts/A1,A2 answers "accounts A1,A2".
            resp.getWriter().write("accounts " + req.getPathInfo().substring(1));
        }
    }

    @BeforeClass
    public static void startServer() throws Exception {
        server = new Server();
        ServerConnector connector = new ServerConnector(server);
        connector.setHost("127.0.0.1");
        // Port 0 lets the system pick a free port; the real one is known only after start, which
        // is why base is built last.
        connector.setPort(0);
        server.addConnector(connector);
        ServletContextHandler context = new ServletContextHandler();
        context.addServlet(new ServletHolder(new ReverseServlet()), "/reverse");
        context.addServlet(new ServletHolder(new AccountsServlet()), "/rest/accounts/*");
        server.setHandler(context);
        server.start();
        base = "http://127.0.0.1:" + connector.getLocalPort();
    }

    @AfterClass
    public static void stopServer() throws Exception {
        server.stop();
    }

    @Test
    public void objectsPostedToAServletComeBackAnswered() throws Exception {
        ArrayList<String> sent = new ArrayList<String>(Arrays.asList("a", "b", "c"));
        // postAndRetrieveObjects returns the decoded answer, while postObjects hands back a stream
        // that the caller reads itself; both must give the reversed list.
        assertEquals(Arrays.asList("c", "b", "a"), ServletUtil.postAndRetrieveObjects(base + "/reverse", sent));
        assertEquals(Arrays.asList("c", "b", "a"), ServletUtil.postObjects(base + "/reverse", sent).readObject());
    }

    @Test
    public void aRequestHoldingAClassOutsideTheAllowedOnesIsRefused() throws Exception {
        try {
            // A URI is serializable but is not one of the classes the servlet's reader accepts, so
            // the request must fail rather than echo the URI back.
            ServletUtil.postAndRetrieveObjects(base + "/reverse", new ArrayList<Object>(Arrays.asList(URI.create("http://localhost/"))));
            fail("the servlet read a java.net.URI");
        } catch (IOException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("500"));
        }
    }

    @Test
    public void restGetReturnsTheBodyOrFailsOnAnErrorStatus() throws Exception {
        assertEquals("accounts A1,A2", GetClient.getStringReponse(base + "/rest/accounts/", "A1,A2"));
        try {
            // Nothing is mapped under /rest/missing, so the server answers 404, and GetClient
            // turns that status into a RuntimeException with this exact message.
            GetClient.getStringReponse(base + "/rest/missing/", "A1");
            fail("no error for 404");
        } catch (RuntimeException e) {
            assertEquals("Failed : HTTP error code : 404", e.getMessage());
        }
    }
}
