/*
 * Runs one import end to end. It saves an SMTP account and a mail group through ConfigManager,
 * writes a data file into an import directory, and saves a profile named Night through the
 * Configuration window with email reports turned on. It then builds a processing engine for that
 * profile and waits on a listener for the completion callback. The assertions check the outcome:
 * the data file gone from the import directory, one entry in the backup directory, one status
 * report with one failed record, and one mail to the group's recipient. After each save the test
 * polls until MailManager or the profiles manager sees the new entry.
 */
package com.aldavio.library.dataimport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.mail.internet.MimeMessage;
import javax.swing.JComponent;
import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.aldavio.configuration.Config;
import com.aldavio.configuration.ConfigManager;
import com.aldavio.configuration.ConfigManagerFactory;
import com.aldavio.library.dataimport.configuration.beans.ProcessReportBean;
import com.aldavio.library.dataimport.configuration.configdata.FileDataImportConfig;
import com.aldavio.library.dataimport.persist.DataImportManagerFactory;
import com.aldavio.library.dataimport.services.engine.ImportProcessingEngineFactory;
import com.aldavio.library.dataimport.services.engine.ProcessingEngine;
import com.aldavio.library.dataimport.services.misc.ProcessStatusReportFormatter;
import com.aldavio.library.dataimport.services.process.DataProcessListenerAdapter;
import com.aldavio.library.dataimport.services.process.DefaultImportDataProcessListener;
import com.aldavio.library.mail.MailManager;
import com.aldavio.library.mail.MailManagerConstants;
import com.aldavio.library.mail.MailManagerConstants.EmailProperty;
import com.aldavio.library.mail.TestMailServer;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.indigo.main.ConfigurationFrame;
import com.jidesoft.grid.PropertyTable;
import com.jidesoft.grid.PropertyTableModel;

import configdescriptor.MailServerConfigDescriptor;

import configdescriptor.example.ExampleTradeImportConfigDescriptor;
import configdescriptor.example.ExampleTradeImportProcessor;

/** The scheduled import: the engine runs each configured profile on the files of its import directory. */
public class ScheduledImportTest {

    /**
     * Each test gets fresh config, import and backup directories, which are removed afterwards.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * The mail server's SMTP port is written into the account below, and its await collects the
     * mails that are sent.
     */
    @Rule
    public TestMailServer server = new TestMailServer();

    /** Sets the named property in the property sheets under the component. */
    private static void setProperty(Component component, String name, Object value) {
        // Walks the component tree depth first. In each PropertyTable, every row whose property
        // name matches gets the value in column 1, the value column, so a name found in several
        // tables is set in all of them. A PropertyTable is itself a Container, so its children are
        // searched too, and a name that matches nothing changes nothing.
        if (component instanceof PropertyTable) {
            PropertyTableModel<?> model = (PropertyTableModel<?>) ((PropertyTable) component).getModel();
            for (int row = 0; row < model.getRowCount(); row++) {
                if (name.equals(model.getPropertyAt(row).getName())) {
                    model.setValueAt(value, row, 1);
                }
            }
        }
        if (component instanceof Container) {
            for (Component child : ((Container) component).getComponents()) {
                setProperty(child, name, value);
            }
        }
    }

    @Test
    public void engineImportsTheProfilesFilesBacksThemUpAndTellsItsListeners() throws Throwable {
        // The manager keeps configs under the temp config folder and is installed in
        // ConfigManagerFactory, so later lookups through the factory get this same manager.
        final ConfigManager manager = new ConfigManager(folder.newFolder("config"));
        manager.registerConfigDescriptor(new ExampleTradeImportConfigDescriptor());
        manager.registerConfigDescriptor(new MailServerConfigDescriptor());
        ConfigManagerFactory.getInstance().setConfigManager(manager);
        // The account's id "desk" is what the group refers to through its ACCOUNT property.
        Config account = manager.getConfigDescription(MailManagerConstants.SMTP_ACCOUNTS_CONFIG_KEY).getDefaultConfig();
        account.setId("desk");
        account.getChild(EmailProperty.SENDER_ADDRESS.key).setValue("import@desk.test");
        account.getChild(EmailProperty.SMTP_HOST.key).setValue(TestMailServer.HOST);
        account.getChild(EmailProperty.SMTP_PORT.key).setValue(server.getSmtpPort());
        manager.saveConfig(account);
        Config group = manager.getConfigDescription(MailManagerConstants.SMTP_GROUP_CONFIG_KEY).getDefaultConfig();
        group.setId("Ops");
        group.getChild(EmailProperty.ACCOUNT.key).setValue("desk");
        group.getChild(EmailProperty.RECIPIENTS.key).setValue(Arrays.asList("ops@desk.test"));
        manager.saveConfig(group);
        // Waits up to 100 × 100 ms = 10 s for MailManager to list the Ops group; the loop does not
        // fail on timeout, and the later assertions do.
        for (int i = 0; i < 100 && !MailManager.getInstance().getMailGroupNames().contains("Ops"); i++) {
            Thread.sleep(100);
        }
        File importDir = folder.newFolder("import");
        File backupDir = folder.newFolder("backup");
        // The file holds a header and two rows; the second row's quantity of -5 is the value the
        // assertions expect to be reported as the single failed record.
        FileWriter writer = new FileWriter(new File(importDir, "trades_2.csv"));
        writer.write("Symbol,Side,Quantity,Price\nIBM,Buy,100,131.5\nMSFT,Sell,-5,402.25\n");
        writer.close();
        // This empty file is expected to remain in the import directory after the run, unlike the
        // data file.
        new File(importDir, "other.csv").createNewFile();
        // A helper from DataImportPluginTest builds the profile from a template path inside the
        // import directory. The two data source properties then point it at the directories to
        // read from and back up into.
        final FileDataImportConfig profile = DataImportPluginTest.profile(new File(importDir, "trades_template.csv").getPath());
        profile.getDataSourceProperties().put("ImportDirectory", importDir.getPath());
        profile.getDataSourceProperties().put("BackupDirectory", backupDir.getPath());
        // the profile's mail group is set in its editor in the Configuration window
        final String[] refusal = { "not saved" };
        // invokeAndWait builds and edits the window on the event dispatch thread and blocks the
        // test until that work finishes.
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                ConfigurationFrame window = new ConfigurationFrame(manager);
                window.selectDescription(ExampleTradeImportConfigDescriptor.APP_ID);
                window.newInstance("Night");
                JComponent editor = window.getEditor("DataMappingOption").getEditorComponent();
                // The profile is loaded into the editor before the two properties are set; save()
                // then stores the instance created as Night.
                window.getEditor("DataMappingOption").set(profile);
                setProperty(editor, "Enable Email Status Reports", Boolean.TRUE);
                setProperty(editor, "SMTP Configuration Group(s)", new String[] { "Ops" });
                refusal[0] = window.save();
                window.dispose();
            }
        });
        assertNull(refusal[0]);
        // Waits up to 50 × 100 ms = 5 s for the profiles manager to report Night.
        for (int i = 0; i < 50 && !DataImportManagerFactory.getProfilesManager(ExampleTradeImportConfigDescriptor.APP_ID).profileExists("Night"); i++) {
            Thread.sleep(100);
        }

        HashMap<String, Object> options = new HashMap<String, Object>();
        // This is a single string naming two profiles. Only one report is expected below, so the
        // name with no saved profile adds none.
        options.put("Algorithm Configurations", Arrays.asList("Night, Unknown"));
        ProcessingEngine engine = ImportProcessingEngineFactory.getProcessingEngine(null, options,
                ExampleTradeImportConfigDescriptor.APP_ID, false, ExampleTradeImportProcessor.class,
                DefaultImportDataProcessListener.class);
        // The latch and the one-slot array carry the callback's result to the test thread.
        // countDown comes after the assignment, so once await returns the test sees the list.
        final CountDownLatch done = new CountDownLatch(1);
        final List<?>[] reports = new List<?>[1];
        engine.addDataProcessListener(new DataProcessListenerAdapter() {
            public String getListenerID() {
                return "test";
            }

            @Override
            public void onProcessingComplete(String message, List<ProcessReportBean> statusReports) {
                // Copied into a new list so the test keeps the reports as they were at the
                // callback.
                reports[0] = new ArrayList<ProcessReportBean>(statusReports);
                done.countDown();
            }
        });
        engine.execute();
        // Waits up to 20 s; a false return fails with this message instead of hanging.
        assertTrue("the multi-profile engine tells its listeners", done.await(20, TimeUnit.SECONDS));
        engine.cleanUp();

        @SuppressWarnings("unchecked")
        List<ProcessReportBean> statusReports = (List<ProcessReportBean>) reports[0];
        // Exactly one report is expected, for the single profile that exists.
        assertEquals(1, statusReports.size());
        assertFalse(new File(importDir, "trades_2.csv").exists());
        assertTrue(new File(importDir, "other.csv").exists());
        assertEquals(1, backupDir.list().length);
        // The HTML built from the reports must show one failed record and the rejected value; the
        // mail body is checked for the same text.
        String html = ProcessStatusReportFormatter.formatStatusReports(statusReports);
        assertTrue(html, html.contains("# of failed records: 1") && html.contains("Quantity [-5]"));
        // await(1) waits for one message, which must go to the group's only recipient and carry
        // the profile name in its subject.
        MimeMessage[] mails = server.await(1);
        assertEquals("the default handler mails the report to the profile's group", 1, mails.length);
        assertEquals("ops@desk.test", mails[0].getAllRecipients()[0].toString());
        assertTrue(mails[0].getSubject(), mails[0].getSubject().contains("[Data Profile = Night]"));
        assertTrue(GreenMailUtil.getBody(mails[0]).contains("# of failed records: 1"));
    }
}
