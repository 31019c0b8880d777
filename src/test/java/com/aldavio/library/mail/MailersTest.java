/*
 * Tests three mailers against an in-process mail server: plain SMTP with an HTML body and an
 * attachment, SMTP over SSL, and HTTP through the /mail servlet of the embedded web container. The
 * servlet sends the mail on over SMTP and reports a failure back to the caller as an exception.
 * Each address passed to a mailer yields one received message.
 */
package com.aldavio.library.mail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.icegreen.greenmail.util.GreenMailUtil;
import com.indigo.main.WebContainer;
import com.indigo.utils.properties.PropertyFile;

import java.io.File;
import java.io.FileWriter;
import java.util.Arrays;

import javax.mail.Address;
import javax.mail.Multipart;
import javax.mail.internet.MimeMessage;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class MailersTest {

    /**
     * Two recipients, so each send to TO yields two received messages.
     */
    private static final String[] TO = { "ops@desk.test", "risk@desk.test" };

    @Rule
    public TestMailServer server = new TestMailServer();

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void smtpMailerSendsHtmlBodyAndAttachmentToEveryRecipient() throws Exception {
        File report = folder.newFile("fills.csv");
        FileWriter writer = new FileWriter(report);
        writer.write("IBM,100");
        writer.close();

        // The last Message argument, "text/html", becomes the content type of the body part, which
        // is checked below.
        new SmtpMailer(TestMailServer.HOST, server.getSmtpPort(), "sender", "secret")
                .mail(new Message("sender@desk.test", TO, "Fills", "<b>done</b>", new File[] { report }, "text/html"));

        MimeMessage[] received = server.await(2);
        assertEquals(2, received.length);
        assertEquals("Fills", received[0].getSubject());
        // Each delivered copy lists all recipients, not only its own.
        assertEquals(Arrays.asList(TO), Arrays.asList(addresses(received[0].getAllRecipients())));
        Multipart parts = (Multipart) received[0].getContent();
        assertEquals(2, parts.getCount());
        assertTrue(parts.getBodyPart(0).getContentType().startsWith("text/html"));
        assertEquals("<b>done</b>", parts.getBodyPart(0).getContent());
        assertEquals("fills.csv", parts.getBodyPart(1).getFileName());
        assertEquals("IBM,100", GreenMailUtil.getBody(parts.getBodyPart(1)));
    }

    @Test
    public void smtpSslMailerSendsToEveryRecipient() throws Exception {
        SmtpSslMailer mailer = new SmtpSslMailer(TestMailServer.HOST, server.getSmtpsPort(), "sender", "secret");
        mailer.mail(new Message("sender@desk.test", TO, "Over SSL", "plain body"));
        mailer.close();

        MimeMessage[] received = server.await(2);
        assertEquals(2, received.length);
        assertEquals(Arrays.asList(TO), Arrays.asList(addresses(received[1].getAllRecipients())));
        assertEquals("plain body", GreenMailUtil.getBody(received[1]));
    }

    @Test
    public void httpMailerSendsThroughTheServerServlet() throws Exception {
        // Port "0" lets the container bind any free port, and the real port is read back from the
        // first connector.
        PropertyFile.getInstance().setProperty(WebContainer.PORT_SETTING, "0");
        Server jetty = WebContainer.start();
        try {
            String url = "http://" + TestMailServer.HOST + ":" + ((ServerConnector) jetty.getConnectors()[0]).getLocalPort() + "/mail";
            Message message = new Message("sender@desk.test", TO[0], "Via HTTP", "sent by the servlet");

            // SmtpInfo tells the servlet which SMTP host and port to use; user and password are
            // null.
            new HTTPMailer(url, new SmtpInfo(TestMailServer.HOST, server.getSmtpPort(), null, null)).mail(message);
            MimeMessage[] received = server.await(1);
            assertEquals(1, received.length);
            assertEquals("Via HTTP", received[0].getSubject());
        } finally {
            jetty.stop();
        }
    }

    @Test
    public void httpMailerThrowsWhenTheServletCannotSend() throws Exception {
        PropertyFile.getInstance().setProperty(WebContainer.PORT_SETTING, "0");
        Server jetty = WebContainer.start();
        try {
            String url = "http://" + TestMailServer.HOST + ":" + ((ServerConnector) jetty.getConnectors()[0]).getLocalPort() + "/mail";
            // Nothing listens on port 1, so the servlet's SMTP send fails.
            new HTTPMailer(url, new SmtpInfo(TestMailServer.HOST, 1, null, null)).mail(new Message("sender@desk.test", TO[0], "Lost", "body"));
            fail("mail returned although nothing was sent");
        } catch (Exception e) {
            // The mailer turns the servlet's failure into an exception with this message.
            assertEquals("Mail sending failed on server", e.getMessage());
        } finally {
            jetty.stop();
        }
    }

    /**
     * Converts addresses to strings so they can be compared as lists.
     */
    private static String[] addresses(Address[] addresses) {
        String[] result = new String[addresses.length];
        for (int i = 0; i < addresses.length; i++) {
            result[i] = addresses[i].toString();
        }
        return result;
    }
}
