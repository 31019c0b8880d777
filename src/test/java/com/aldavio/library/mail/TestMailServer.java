/*
 * A JUnit rule that gives each run its own mail server on loopback. before() takes two free ports
 * and writes them to the shared PropertyFile as SMTP_PORT and SMTPS_PORT, and only then starts the
 * server through SmtpServer. It keeps the returned GreenMail for after() to stop and for await to
 * read. Tests read the ports from the getters.
 */
package com.aldavio.library.mail;

import com.icegreen.greenmail.util.GreenMail;
import com.indigo.main.SmtpServer;
import com.indigo.utils.properties.PropertyFile;

import java.io.IOException;
import java.net.ServerSocket;

import javax.mail.internet.MimeMessage;

import org.junit.rules.ExternalResource;

/** The runs' SMTP server (GreenMail on loopback) on free SMTP and SMTPS ports. */
public class TestMailServer extends ExternalResource {

    public static final String HOST = "127.0.0.1";

    private GreenMail greenMail;
    private int smtpPort;
    private int smtpsPort;

    @Override
    protected void before() throws IOException {
        smtpPort = freePort();
        smtpsPort = freePort();
        PropertyFile.getInstance().setProperty("SMTP_PORT", String.valueOf(smtpPort));
        PropertyFile.getInstance().setProperty("SMTPS_PORT", String.valueOf(smtpsPort));
        greenMail = SmtpServer.startIfConfigured();
    }

    @Override
    protected void after() {
        greenMail.stop();
    }

    public int getSmtpPort() {
        return smtpPort;
    }

    public int getSmtpsPort() {
        return smtpsPort;
    }

    /** @return the messages received so far, waiting up to 10 s until there are this many */
    public MimeMessage[] await(int count) {
        // The wait's result is not checked, so after 10 s the array may hold fewer than count
        // messages; callers must check its length.
        greenMail.waitForIncomingEmail(10000, count);
        return greenMail.getReceivedMessages();
    }

    static int freePort() throws IOException {
        // Port 0 lets the system pick a free port; the socket is closed at once so the mail server
        // can bind that number.
        ServerSocket socket = new ServerSocket(0);
        try {
            return socket.getLocalPort();
        } finally {
            socket.close();
        }
    }
}
