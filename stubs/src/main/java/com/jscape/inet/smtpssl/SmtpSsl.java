/*
 * Stand-in for the commercial jscape SMTP-over-SSL client (com.jscape.inet.smtpssl.SmtpSsl), which
 * no registry serves. It hands on to JavaMail's "smtps" transport: connect() prepares the session,
 * login() opens the SSL connection and authenticates (no authentication for an empty user), send()
 * sends one message over that connection, disconnect() closes it. Further JavaMail settings (for
 * example mail.smtps.ssl.trust for a test server's certificate) may be given as system properties.
 */
package com.jscape.inet.smtpssl;

import com.jscape.inet.email.EmailMessage;

import java.util.Date;
import java.util.Properties;

import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

public class SmtpSsl {

    private final String host;
    private final int port;
    private Session session;
    private Transport transport;

    public SmtpSsl(String host, int port) {
        this.host = host;
        this.port = port;
    }

    public void connect() throws MessagingException {
        Properties props = new Properties(System.getProperties());
        props.setProperty("mail.smtps.host", host);
        props.setProperty("mail.smtps.port", String.valueOf(port));
        session = Session.getInstance(props);
        transport = session.getTransport("smtps");
    }

    public void login(String user, String password) throws MessagingException {
        if (transport == null) {
            throw new IllegalStateException("Not connected to " + host + ":" + port);
        }
        boolean auth = user != null && user.length() > 0;
        session.getProperties().setProperty("mail.smtps.auth", String.valueOf(auth));
        transport.connect(host, port, auth ? user : null, auth ? password : null);
    }

    public void send(EmailMessage email) throws MessagingException {
        if (transport == null || !transport.isConnected()) {
            throw new IllegalStateException("Not logged in to " + host + ":" + port);
        }
        MimeMessage message = new MimeMessage(session);
        message.setFrom(new InternetAddress(email.getFrom()));
        message.setRecipients(Message.RecipientType.TO, InternetAddress.parse(email.getTo()));
        message.setSubject(email.getSubject());
        message.setSentDate(new Date());
        message.setContent(email.getBody(), email.getContentType() == null ? "text/plain" : email.getContentType());
        message.saveChanges();
        transport.sendMessage(message, message.getAllRecipients());
    }

    public void disconnect() throws MessagingException {
        if (transport != null) {
            transport.close();
        }
    }
}
