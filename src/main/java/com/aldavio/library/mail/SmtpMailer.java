/*
 * Builds a MIME message from a Message and sends it over SMTP through JavaMail. Each mail call
 * builds the message with the body as the first part and any existing attachment files after it,
 * then hands it to Transport.send. One JavaMail Session is made on the first call and reused by
 * later calls. Password login is turned on only when the configured user is non-empty.
 */
package com.aldavio.library.mail;

import com.aldavio.library.util.Util;

import java.io.File;
import java.util.Date;
import java.util.Properties;

import javax.activation.DataHandler;
import javax.activation.FileDataSource;
import javax.mail.Authenticator;
import javax.mail.Multipart;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

public class SmtpMailer implements Mailer {

    private SmtpInfo smtpInfo;
    private Session  session;

    /**
     * Initialize the smtp mailer with given configuration
     * 
     * @param host
     * @param port
     * @param user
     * @param password
     */
    public SmtpMailer(String host, int port, String user, String password) throws Exception {
        this(new SmtpInfo(host, port, user, password));
    }

    /**
     * Initialize the smtp mailer with given configuration
     * 
     * @param smtpInfo - smtp info
     */
    public SmtpMailer(SmtpInfo smtpInfo) {
        Util.assertNotNull(smtpInfo);
        this.smtpInfo = smtpInfo;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.aldavio.library.mail.Mailer#mail(com.aldavio.library.mail.Message)
     */
    @Override
    public void mail(Message m) throws Exception {
        // JavaMail finds its providers through the thread's context class loader, so this points
        // it at the loader that loaded this class. The previous loader is put back after
        // sending.
        ClassLoader previousLoader = Thread.currentThread().getContextClassLoader();
        Thread.currentThread().setContextClassLoader(getClass().getClassLoader());
        try {
        Properties props = new Properties();
        props.put("mail.smtp.host", smtpInfo.getHost());
        // The port is stored as a String because Properties.getProperty, which JavaMail reads
        // settings through, returns null for non-String values.
        props.put("mail.smtp.port", String.valueOf(smtpInfo.getPort()));
        // Get session
        Authenticator authenticator = null;
        String user = smtpInfo.getUser();
        // An empty or null user means no login, so "mail.smtp.auth" is not set and the session
        // gets no authenticator.
        if (user != null && user.length() > 0) {
            props.put("mail.smtp.auth", "true");
            authenticator = new SmtpAuthenticator(user, smtpInfo.getPassword());
        }
        // The session is created only on the first call; later calls build props again, but the
        // cached session keeps the settings it was made with.
        if (session == null) {
            session = Session.getInstance(props, authenticator);
        }
        // Define message
        MimeMessage message = new MimeMessage(session);
        message.setSubject(m.getSubject());
        message.setSentDate(new Date());
        String sender = m.getFromAddress();
        message.setFrom(sender == null ? null : new InternetAddress(sender));
        // Set to addresses
        String[] targets = m.getToAddresses();
        // Each target is parsed by InternetAddress, which throws AddressException on a malformed
        // address, so nothing is sent if any recipient is bad.
        InternetAddress[] addresses = new InternetAddress[targets.length];
        for (int i = 0; i < targets.length; i++) {
            addresses[i] = new InternetAddress(targets[i]);
        }
        message.setRecipients(javax.mail.Message.RecipientType.TO, addresses);
        // Set reply addresses
        String[] replyTo = m.getReplyTo();
        // A null reply-to array leaves the Reply-To header unset; an empty array sets it with no
        // addresses.
        if (replyTo != null) {
            InternetAddress[] replyToAddresses = new InternetAddress[replyTo.length];
            for (int i = 0; i < replyToAddresses.length; i++) {
                replyToAddresses[i] = new InternetAddress(replyTo[i]);
            }
            message.setReplyTo(replyToAddresses);
        }
        // Define body
        MimeBodyPart mainMimeBody = new MimeBodyPart();
        // The content type goes with the body, so "text/html" makes the main part render as HTML.
        mainMimeBody.setContent(m.getBody(), m.getContentType());
        // Define body parts
        Multipart multipart = new MimeMultipart();
        multipart.addBodyPart(mainMimeBody);
        // Add attachments if any
        File[] attachments = m.getAttachments();
        if (attachments != null) {
            for (int i = 0; i < attachments.length; i++) {
                // Null entries and paths that do not exist are dropped silently, so {null} gives a
                // message with only the body part.
                if (attachments[i] == null || !attachments[i].exists()) {
                    // Skip null or missing files
                    continue;
                }
                // Define file mime body
                MimeBodyPart fileMimeBody = new MimeBodyPart();
                FileDataSource fds = new FileDataSource(attachments[i].getAbsolutePath());
                fileMimeBody.setDataHandler(new DataHandler(fds));
                // Only the file's own name is used as the attachment name, so "/tmp/report.pdf"
                // arrives as "report.pdf".
                fileMimeBody.setFileName(attachments[i].getName());
                // Add file mime body
                multipart.addBodyPart(fileMimeBody);
            }
        }
        // Set all body parts
        message.setContent(multipart);
        // Send message
        Transport.send(message);
        } finally {
            // Restored in finally so the caller's loader comes back even when building or sending
            // the message throws.
            Thread.currentThread().setContextClassLoader(previousLoader);
        }
    }

    /**
     * Returns the same user and password each time the session asks for credentials.
     */
    private static class SmtpAuthenticator extends Authenticator {

        private final String user;
        private final String password;

        public SmtpAuthenticator(String user, String password) {
            this.user = user;
            this.password = password;
        }

        public PasswordAuthentication getPasswordAuthentication() {
            return new PasswordAuthentication(user, password);
        }
    }

    /**
     * Sends one test mail, taking each setting from a system property and falling back to a
     * built-in default.
     */
    public static void main(String[] args) throws Exception {
        String host = System.getProperty("HOST", "192.168.3.20");
        int port = Integer.getInteger("PORT", 25);
        String user = System.getProperty("USER", "sender@mail.example");
        String password = System.getProperty("PASSWORD", "");
        System.out.println("Connecting to: " + host + ":" + port + "/" + user);
        Mailer mailer = new SmtpMailer(host, port, user, password);
        String from = System.getProperty("FROM", "sender@mail.example");
        String[] to = System.getProperty("TO", "recipient@mail.example").split(",");
        String subject = System.getProperty("SUBJECT", "Test mail from java using smtp server");
        String body = System.getProperty("BODY",
                "<html><body>Security: IBM US<br>Transaction Type: Buy<br>User: algouser<br>Time: 11/3/10 8:23 AM<br><br>Please confirm the transaction above has received appropriate approval.<br><br>Thanks!</body></html>");
        String contentType = System.getProperty("CONTENT_TYPE", "text/html");
        // The attachments array holds one null entry, which mail skips.
        Message message = new Message(from, to, subject, body, new File[] { null }, contentType);
        System.out.println("Sending mail: " + message);
        mailer.mail(message);
        System.out.println("Sent mail successfully");
    }
}
