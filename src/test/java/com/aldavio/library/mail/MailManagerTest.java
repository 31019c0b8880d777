/*
 * Tests MailManager against an in-process mail server. Saved SMTP accounts and mail groups become
 * named groups, and mailing several groups reaches every recipient with the HTML body, the error
 * list and the attachment. The group editor follows config changes, and validators refuse
 * malformed addresses and port 0. One ConfigManager is put on the factory before any test and
 * cleared after all of them, while the validation test writes to a separate manager. Swing updates
 * are waited on by flushing the AWT event queue.
 */
package com.aldavio.library.mail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.aldavio.configuration.Config;
import com.aldavio.configuration.ConfigManager;
import com.aldavio.configuration.ConfigManagerFactory;
import com.aldavio.configuration.ConfigPath;
import com.aldavio.configuration.ConfigValidationException;
import com.aldavio.library.mail.MailManagerConstants.EmailProperty;
import com.icegreen.greenmail.util.GreenMailUtil;

import java.awt.Container;
import java.awt.EventQueue;
import java.io.File;
import java.io.FileWriter;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import javax.mail.Multipart;
import javax.mail.internet.MimeMessage;
import javax.swing.ComboBoxModel;
import javax.swing.JComboBox;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import configdescriptor.MailServerConfigDescriptor;

public class MailManagerTest {

    @Rule
    public TestMailServer server = new TestMailServer();

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** The manager MailManager binds to when it loads: one for the whole class. */
    private static ConfigManager shared;

    /**
     * The manager the save helpers write to; each test sets it before saving.
     */
    private ConfigManager configs;

    @BeforeClass
    public static void shareOneConfigManager() {
        // Deletes any saved configurations first, so groups from an earlier run do not show up.
        File dir = new File("target/mail-manager-test");
        new File(dir, "configurations.ser").delete();
        shared = new ConfigManager(dir);
        shared.registerConfigDescriptor(new MailServerConfigDescriptor());
        ConfigManagerFactory.getInstance().setConfigManager(shared);
    }

    @AfterClass
    public static void releaseConfigManager() {
        ConfigManagerFactory.getInstance().setConfigManager(null);
    }

    /**
     * Starts from the descriptor's default account config, fills in sender, credentials, host,
     * port and SSL flag, and saves it. Saving runs the validators, which throw
     * ConfigValidationException on bad values.
     */
    private void saveAccount(String name, int port, boolean ssl) throws Exception {
        Config account = configs.getConfigDescription(MailManagerConstants.SMTP_ACCOUNTS_CONFIG_KEY).getDefaultConfig();
        account.setId(name);
        account.getChild(EmailProperty.SENDER_ADDRESS.key).setValue("sender@desk.test");
        account.getChild(EmailProperty.ACCOUNT_USER.key).setValue("sender");
        account.getChild(EmailProperty.ACCOUNT_PASSWORD.key).setValue("secret");
        account.getChild(EmailProperty.SMTP_HOST.key).setValue(TestMailServer.HOST);
        account.getChild(EmailProperty.SMTP_PORT.key).setValue(port);
        account.getChild(EmailProperty.USE_SMTP_SSL.key).setValue(ssl);
        configs.saveConfig(account);
    }

    /**
     * The group points at its account by name and stores its recipients as a list.
     */
    private void saveGroup(String name, String account, String... recipients) throws Exception {
        Config group = configs.getConfigDescription(MailManagerConstants.SMTP_GROUP_CONFIG_KEY).getDefaultConfig();
        group.setId(name);
        group.getChild(EmailProperty.ACCOUNT.key).setValue(account);
        group.getChild(EmailProperty.RECIPIENTS.key).setValue(Arrays.asList(recipients));
        configs.saveConfig(group);
    }

    /**
     * Polls up to 100 times at 100 ms, about ten seconds, until the group names equal the list in
     * that order. It then asserts and flushes the event queue, so that Swing work triggered by the
     * change has run.
     */
    private static void awaitGroups(List<String> expected) throws InterruptedException {
        for (int i = 0; i < 100 && !expected.equals(MailManager.getInstance().getMailGroupNames()); i++) {
            Thread.sleep(100);
        }
        assertEquals(expected, MailManager.getInstance().getMailGroupNames());
        flushEventQueue();
    }

    /**
     * invokeAndWait with an empty Runnable returns only after every event queued before it has
     * been handled.
     */
    private static void flushEventQueue() {
        try {
            EventQueue.invokeAndWait(new Runnable() {
                public void run() {
                }
            });
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    @Test
    public void savedGroupsMailOverSmtpAndSslFollowConfigChangesAndFeedTheEditor() throws Throwable {
        configs = shared;
        // One account on the server's plain SMTP port and one on its SSL port.
        saveAccount("desk", server.getSmtpPort(), false);
        saveAccount("secure", server.getSmtpsPort(), true);
        saveGroup("Ops", "desk", "ops1@desk.test", "ops2@desk.test");
        saveGroup("Risk", "secure", "risk@desk.test");
        awaitGroups(Arrays.asList("Ops", "Risk"));
        assertTrue(MailManager.getInstance().getMailGroupDisplayText("Risk").contains("Use SSL: true"));
        assertTrue(MailManager.getInstance().getMailGroupDisplayText("Ops"),
                MailManager.getInstance().getMailGroupDisplayText("Ops").contains("Recipients: ops1@desk.test,ops2@desk.test"));

        File report = folder.newFile("rejects.csv");
        FileWriter writer = new FileWriter(report);
        writer.write("IBM,rejected");
        writer.close();
        EmailParameters parameters = new EmailParameters("Rejects", "Orders were rejected");
        parameters.setUseHTML(true);
        parameters.setAttachments(new File[] { report });
        parameters.setErrorMessages(Collections.singletonList("IBM: no route"));
        // Three messages go out, one per recipient: two for Ops and one for Risk.
        MailManager.getInstance().mail(parameters, "Ops", "Risk");

        MimeMessage[] received = server.await(3);
        assertEquals(3, received.length);
        for (MimeMessage message : received) {
            assertEquals("Rejects", message.getSubject());
            assertEquals("sender@desk.test", message.getFrom()[0].toString());
        }
        // With HTML on, the first part holds the body followed by an Error List heading and a
        // bullet list; the attachment is the second part.
        Multipart parts = (Multipart) received[0].getContent();
        assertEquals("<html><body>Orders were rejected<br><br><h2><u>Error List</u></h2><UL><li>IBM: no route</li></UL></body></html>",
                parts.getBodyPart(0).getContent());
        assertEquals("rejects.csv", parts.getBodyPart(1).getFileName());
        assertTrue(GreenMailUtil.getBody(received[2]).contains("Orders were rejected"));
        assertEquals("risk@desk.test", received[2].getAllRecipients()[0].toString());

        EmailGroupsEditor editor = MailManager.getInstance().createEmailGroupsEditor();
        editor.selectAll();
        // Flushed so that the selection has been applied before it is read.
        flushEventQueue();
        assertEquals(Arrays.asList("Ops", "Risk"), editor.getSelectedGroups());

        // Adding Desk and deleting Risk changes the group names to Desk and Ops. The combo box
        // order is not fixed, so its entries are compared as a set, and Risk drops out of the
        // editor's selection.
        saveGroup("Desk", "desk", "desk@desk.test");
        configs.deleteConfig(new ConfigPath(MailManagerConstants.SMTP_GROUP_CONFIG_KEY, "Risk"));
        awaitGroups(Arrays.asList("Desk", "Ops"));
        flushEventQueue();
        ComboBoxModel model = ((JComboBox) ((Container) editor.getComponent()).getComponent(0)).getModel();
        assertEquals(new HashSet<Object>(Arrays.asList("Desk", "Ops")),
                new HashSet<Object>(Arrays.asList(model.getElementAt(0), model.getElementAt(1))));
        assertEquals(Collections.singletonList("Ops"), editor.getSelectedGroups());
        editor.dispose();

        try {
            // Mailing a deleted group throws before anything is sent, and the message names the
            // profile.
            MailManager.getInstance().mail(parameters, "Risk");
            fail("a deleted group must be refused");
        } catch (IllegalArgumentException expected) {
            assertEquals("Profile Risk does not exist.", expected.getMessage());
        }
    }

    @Test
    public void validatorsRefuseBadAddressesAndPortsButTakeUsualAddresses() throws Exception {
        // A separate manager in its own folder, so saves made here are not seen by the shared one.
        // The group save succeeds although no account "desk" exists in this manager.
        configs = new ConfigManager(folder.newFolder("validation"));
        configs.registerConfigDescriptor(new MailServerConfigDescriptor());
        saveGroup("Usual", "desk", "abc@x.com", "first.last@mail.test", "a.b@desk.test");
        // Refused forms: no "@", no dot after the "@", and a space in the address.
        for (String bad : new String[] { "desk.test", "a@b", "a b@desk.test" }) {
            try {
                saveGroup("Bad", "desk", bad);
                fail(bad + " must be refused");
            } catch (ConfigValidationException expected) {
            }
        }
        try {
            saveAccount("nowhere", 0, false);
            fail("port 0 must be refused");
        } catch (ConfigValidationException expected) {
        }
    }

    @Test
    public void parametersWithoutSubjectAreRefusedAndPlainTracesKeepOneFrameALine() throws Throwable {
        try {
            // An empty subject is refused with IllegalArgumentException.
            MailManager.getInstance().mail(new EmailParameters("", "body"), "Ops");
            fail("a mail without subject must be refused");
        } catch (IllegalArgumentException expected) {
            assertEquals("Subject of email not set. Email will not be sent out.", expected.getMessage());
        }
        EmailParameters parameters = new EmailParameters("Failure", "Import failed");
        Exception failure = new Exception("no file");
        failure.setStackTrace(new StackTraceElement[] { new StackTraceElement("a.Importer", "load", "Importer.java", 12),
                new StackTraceElement("a.Main", "main", "Main.java", 3) });
        parameters.setException(failure);
        // The first frame is printed as class$method: Line n, each later frame is tab-indented,
        // and the trace ends with a blank line.
        assertTrue(parameters.getFormattedMessage(), parameters.getFormattedMessage()
                .endsWith("Stack Trace:\n------------\na.Importer$load: Line 12\n\ta.Main$main: Line 3\n\n"));
    }
}
