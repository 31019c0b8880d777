package com.aldavio.library.mail;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

import java.io.IOException;
import java.net.ServerSocket;

import javax.mail.internet.MimeMessage;

import org.junit.rules.ExternalResource;

/** GreenMail on loopback, SMTP and SMTPS on free ports; the SMTPS client trusts its certificate. */
public class TestMailServer extends ExternalResource {

    public static final String HOST = "127.0.0.1";

    private GreenMail greenMail;
    private int smtpPort;
    private int smtpsPort;

    @Override
    protected void before() throws IOException {
        System.setProperty("mail.smtps.ssl.trust", HOST);
        smtpPort = freePort();
        smtpsPort = freePort();
        greenMail = new GreenMail(new ServerSetup[] { new ServerSetup(smtpPort, HOST, ServerSetup.PROTOCOL_SMTP),
                new ServerSetup(smtpsPort, HOST, ServerSetup.PROTOCOL_SMTPS) });
        greenMail.setUser("sender@desk.example", "sender", "secret");
        greenMail.start();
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
        greenMail.waitForIncomingEmail(10000, count);
        return greenMail.getReceivedMessages();
    }

    static int freePort() throws IOException {
        ServerSocket socket = new ServerSocket(0);
        try {
            return socket.getLocalPort();
        } finally {
            socket.close();
        }
    }
}
