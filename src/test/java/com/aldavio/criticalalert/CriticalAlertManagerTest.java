/*
 * Sends critical alerts from a client manager over RMI to the server manager, then checks where
 * each one ends up. Every listener sees every alert. The alert viewer shows only those that carry
 * ALERT and are addressed to everyone or to this user. The mail group receives those that carry
 * EMAIL. A local mail server rule catches the mails. The mail group must be saved before the
 * server manager is created. tearDown resets the shared manager source and the process flags.
 */
package com.aldavio.criticalalert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.indigo.neuron.gui.AlertViewer;
import com.indigo.neuron.gui.StatusController;
import com.indigo.utils.properties.PropertyFile;
import com.aldavio.base.AldavioProcess;
import com.aldavio.configuration.Config;
import com.aldavio.configuration.ConfigManager;
import com.aldavio.configuration.ConfigManagerFactory;
import com.aldavio.library.mail.MailManager;
import com.aldavio.library.mail.MailManagerConstants;
import com.aldavio.library.mail.MailManagerConstants.EmailProperty;
import com.aldavio.library.mail.TestMailServer;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.aldavio.io.TestRegistry;
import com.aldavio.io.RemoteObjectSource;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.mail.internet.MimeMessage;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import configdescriptor.MailServerConfigDescriptor;

public class CriticalAlertManagerTest {

    @Rule
    public TestMailServer mailServer = new TestMailServer();

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * The critical-alert mail group, with one recipient, saved in the Mail Server configuration by
     * a client's manager of the store while the server's mail manager already runs on its own.
     */
    private void saveCriticalAlertMailGroup() throws Exception {
        File store = tmp.newFolder("configuration");
        // The factory gets a manager on the store before MailManager is first used; the empty
        // group list shows no group is saved yet.
        ConfigManagerFactory.getInstance().setConfigManager(new ConfigManager(store));
        assertTrue(MailManager.getInstance().getMailGroupNames().isEmpty());
        // A second manager on the same store saves the account and group, so MailManager has to
        // pick up the change from the store.
        ConfigManager configs = new ConfigManager(store);
        configs.registerConfigDescriptor(new MailServerConfigDescriptor());
        Config account = configs.getConfigDescription(MailManagerConstants.SMTP_ACCOUNTS_CONFIG_KEY).getDefaultConfig();
        account.setId("desk");
        account.getChild(EmailProperty.SENDER_ADDRESS.key).setValue("server@desk.test");
        account.getChild(EmailProperty.ACCOUNT_USER.key).setValue("server");
        account.getChild(EmailProperty.ACCOUNT_PASSWORD.key).setValue("secret");
        account.getChild(EmailProperty.SMTP_HOST.key).setValue(TestMailServer.HOST);
        // The account points at the test mail server's host and port, without SSL.
        account.getChild(EmailProperty.SMTP_PORT.key).setValue(mailServer.getSmtpPort());
        account.getChild(EmailProperty.USE_SMTP_SSL.key).setValue(false);
        configs.saveConfig(account);
        Config group = configs.getConfigDescription(MailManagerConstants.SMTP_GROUP_CONFIG_KEY).getDefaultConfig();
        group.setId("CRITICAL_ALERT_MAIL_GROUP");
        group.getChild(EmailProperty.ACCOUNT.key).setValue("desk");
        group.getChild(EmailProperty.RECIPIENTS.key).setValue(Arrays.asList("support@desk.test"));
        configs.saveConfig(group);
        // Polls for up to 100 × 100 ms = 10 s until the group appears, and ends silently if it
        // never does.
        for (int i = 0; i < 100 && !MailManager.getInstance().getMailGroupNames().contains("CRITICAL_ALERT_MAIL_GROUP"); i++) {
            Thread.sleep(100);
        }
    }

    @After
    public void tearDown() {
        CriticalAlertManagerSource.setCriticalAlertManager(null);
        PropertyFile.getInstance().setIsServer(true);
        AldavioProcess.getInstance().setProcessCode(AldavioProcess.ProcessCode.BASKET_SERVER);
    }

    @Test
    public void clientAlertReachesTheServerWhichTellsItsListenersShowsItAndMailsTheGroup() throws Exception {
        saveCriticalAlertMailGroup();
        PropertyFile.getInstance().setIsServer(true);
        AldavioProcess.getInstance().setProcessCode(AldavioProcess.ProcessCode.BASKET_SERVER);
        // Clearing the source makes getManager build a new manager for the current server process
        // code.
        CriticalAlertManagerSource.setCriticalAlertManager(null);
        AbstractCriticalAlertManager server = CriticalAlertManagerSource.getManager();
        assertTrue(server instanceof ServerCriticalAlertManager);
        final List<String> received = new ArrayList<String>();
        server.addCriticalAlertListener(new ICriticalAlertListener() {
            public void process(List<CriticalAlertInfo> criticalAlertInfos) {
                for (CriticalAlertInfo info : criticalAlertInfos) {
                    received.add(info.getMessage());
                }
            }
        });

        TestRegistry.publishOnAFreePort();
        // the trader's client, here in the same process: it reaches the server's manager over RMI
        PropertyFile.getInstance().setIsServer(false);
        IRemoteCriticalAlertManager remote = (IRemoteCriticalAlertManager) RemoteObjectSource.getRemoteObject(
                "CriticalAlertManager", IRemoteCriticalAlertManager.class);
        // The remote object must be a stub from the registry, not a local
        // RemoteCriticalAlertManager.
        assertFalse(remote instanceof RemoteCriticalAlertManager);
        AbstractCriticalAlertManager client = new ClientCriticalAlertManager(remote);
        String me = PropertyFile.getInstance().getProperty("USER_ID");
        client.alert(new CriticalAlertInfo("Feed down", Collections.singleton("ALLUSER"),
                Arrays.asList(CriticalAlertInfo.Action.ALERT, CriticalAlertInfo.Action.EMAIL)));
        // The recipient is the user id upper-cased; the expected result shows the match ignores
        // case.
        client.alert(new CriticalAlertInfo("For " + me, Collections.singleton(me.toUpperCase()),
                Arrays.asList(CriticalAlertInfo.Action.ALERT)));
        client.alert(new CriticalAlertInfo("For someone else", Collections.singleton("nobody"),
                Arrays.asList(CriticalAlertInfo.Action.ALERT)));
        client.alert(new CriticalAlertInfo("Mail only", Collections.singleton("ALLUSER"),
                Arrays.asList(CriticalAlertInfo.Action.EMAIL)));

        // the server's broadcast reaches the listeners later, on the connection's delivery thread
        for (int i = 0; i < 100 && received.size() < 4; i++) {
            Thread.sleep(50);
        }
        // Listeners get all four alerts in send order, whatever their recipients or actions.
        assertEquals(Arrays.asList("Feed down", "For " + me, "For someone else", "Mail only"), received);
        List<String> shown = AlertViewer.getInstance().getMessages();
        assertTrue(shown.contains("Feed down"));
        assertTrue(shown.contains("For " + me));
        // "For someone else" is addressed to another user, and "Mail only" has no ALERT action, so
        // neither is shown.
        assertFalse(shown.contains("For someone else"));
        assertFalse(shown.contains("Mail only"));
        assertTrue(StatusController.getInstance().getProgressComboBox().getMessages().contains("ERROR: Feed down"));
        // Only the two alerts with the EMAIL action are mailed.
        MimeMessage[] mails = mailServer.await(2);
        assertEquals(2, mails.length);
        assertEquals("Critical Alert - 127.0.0.1", mails[0].getSubject());
        assertEquals("support@desk.test", mails[0].getAllRecipients()[0].toString());
        // The two bodies are joined, so the check holds whichever mail arrives first.
        String bodies = GreenMailUtil.getBody(mails[0]) + GreenMailUtil.getBody(mails[1]);
        assertTrue(bodies, bodies.contains("Message:Feed down") && bodies.contains("Message:Mail only"));
    }
}
