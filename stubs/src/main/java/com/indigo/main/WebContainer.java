/*
 * Stand-in for the host server's servlet container, where the library's servlets are deployed:
 * embedded Jetty on loopback, on the port of the host setting MAIL_SERVLET_PORT (a free port when
 * it is absent or 0), with HttpMailerServlet at /mail. HTTPMailer posts to
 * http://127.0.0.1:<port>/mail.
 */
package com.indigo.main;

import com.aldavio.library.mail.HttpMailerServlet;
import com.indigo.utils.Log;
import com.indigo.utils.properties.PropertyFile;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;

public final class WebContainer {

    public static final String PORT_SETTING = "MAIL_SERVLET_PORT";

    private WebContainer() {
    }

    /** Starts the container and returns it; its port is ((ServerConnector) getConnectors()[0]).getLocalPort(). */
    public static Server start() throws Exception {
        Server server = new Server();
        ServerConnector connector = new ServerConnector(server);
        connector.setHost("127.0.0.1");
        connector.setPort(PropertyFile.getInstance().getInteger(PORT_SETTING, 0));
        server.addConnector(connector);
        ServletContextHandler context = new ServletContextHandler();
        context.addServlet(HttpMailerServlet.class, "/mail");
        server.setHandler(context);
        server.start();
        Log.notice(WebContainer.class.getSimpleName(), "start", "Mail servlet at http://127.0.0.1:" + connector.getLocalPort() + "/mail");
        return server;
    }
}
