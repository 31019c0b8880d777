/*
 * Sends Message objects through one SmtpSsl connection that stays open for the mailer's whole
 * life. The constructor connects and logs in right away, each mail call sends over that
 * connection, and close disconnects it. Callers therefore construct first, call mail as many times
 * as needed, then call close.
 */
package com.aldavio.library.mail;

import com.jscape.inet.email.EmailMessage;
import com.jscape.inet.smtpssl.SmtpSsl;
import com.aldavio.library.util.Util;

import org.apache.commons.lang.StringUtils;

public class SmtpSslMailer implements Mailer {

    private SmtpSsl smtp;

    /**
     * Initialize the smtp mailer with given configuration
     * 
     * @param host
     * @param port
     * @param user
     * @param password
     */
    public SmtpSslMailer(String host, int port, String user, String password) throws Exception {
        this(new SmtpInfo(host, port, user, password));
    }

    /**
     * Initialize the smtp mailer with given configuration
     * 
     * @param smtpInfo - smtp info
     */
    public SmtpSslMailer(SmtpInfo smtpInfo) throws Exception {
        Util.assertNotNull(smtpInfo);
        // Connect to smtp
        smtp = new SmtpSsl(smtpInfo.getHost(), smtpInfo.getPort());
        // Connecting inside the constructor means a bad host or port fails at construction, before
        // any mail call.
        smtp.connect();
        // Perform user authentication
        try {
            // If login fails, the open connection is dropped and any disconnect error is ignored,
            // so the caller sees the login exception.
            smtp.login(smtpInfo.getUser(), smtpInfo.getPassword());
        } catch (Exception e) {
            try {
                smtp.disconnect();
            } catch (Exception ignored) {
            }
            throw e;
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.aldavio.library.mail.Mailer#mail(com.aldavio.library.mail.Message)
     */
    @Override
    public void mail(Message m) throws Exception {
        EmailMessage message = new EmailMessage();
        // Recipients are joined into one comma-separated string, so {"a@x", "b@y"} becomes
        // "a@x,b@y".
        message.setTo(StringUtils.join(m.getToAddresses(), ","));
        message.setFrom(m.getFromAddress());
        message.setSubject(m.getSubject());
        // Only recipients, sender, subject, body and content type are copied; the Message's
        // reply-to and attachments are not passed on.
        message.setBody(m.getBody());
        message.setContentType(m.getContentType());
        smtp.send(message);
    }

    /**
     * Ends the connection opened by the constructor; mail calls after this go through the
     * disconnected client.
     */
    public void close() throws Exception {
        smtp.disconnect();
    }

    public static void main(String[] args) throws Exception {
        // Connects with fixed settings and sends one plain text test message.
        Mailer mailer = new SmtpSslMailer("smtp.gmail.com", 465, "YOUR_USER@gmail.com", "YOUR_PASSWORD");
        mailer.mail(new Message("sender@mail.example", "sender@mail.example", "Test mail from java using gmail, please ignore",
                "This is a test mail from java using gmail, please ignore"));
        System.out.println("Mail is sent");
    }
}
