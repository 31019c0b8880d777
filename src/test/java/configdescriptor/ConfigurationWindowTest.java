/*
 * Starts the host client once for the whole class, with a configuration manager over a temporary
 * folder, and makes admin1 the logged-in user and an Admin group member. It then opens the
 * Configuration window from the main frame. Tests drive that shared window on the Swing thread
 * through onEdt: they select a descriptor path, create or edit an instance through its editors,
 * and save, which returns null on success or the refusal text. Buttons that open modal dialogs are
 * clicked with invokeLater, and the dialog is found and answered from the test thread. Tests that
 * change USER_ID put it back in finally.
 */
package configdescriptor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.aldavio.configuration.Config;
import com.aldavio.configuration.ConfigManager;
import com.aldavio.configuration.ConfigManagerFactory;
import com.aldavio.configuration.ConfigPath;
import com.aldavio.configuration.IConfigManager;
import com.aldavio.configuration.global.UserGroupAccessor;
import com.aldavio.destination.DestinationManager;
import com.aldavio.configuration.ui.editor.ComboBoxEditor;
import com.aldavio.configuration.ui.table.ConfigTableEditorPanel;
import com.aldavio.fieldvalue.FieldValueProvider;
import com.aldavio.fieldvalue.IFieldValueProvider;
import com.aldavio.fieldvalue.config.FieldValueConfigManager;
import com.aldavio.library.dataimport.DataImportEditorViewerTest;
import com.aldavio.library.dataimport.common.ui.MessageAlerts;
import com.aldavio.library.mail.MailManagerConstants;
import com.aldavio.userinfo.UserInfoManager;
import com.indigo.main.ConfigurationFrame;
import com.indigo.main.HostLauncher;
import com.indigo.neuron.gui.MainPTSFrame;
import com.indigo.neuron.gui.ProgressComboBox;
import com.indigo.neuron.gui.StatusController;
import com.indigo.utils.properties.PropertyFile;

import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The start opens the host's main window, with the status bar; its Configuration window shows the library's descriptors and
 * saves their instances through the configuration manager.
 */
public class ConfigurationWindowTest {

    @ClassRule
    public static TemporaryFolder folder = new TemporaryFolder();

    private static IConfigManager manager;
    private static MainPTSFrame main;
    private static ConfigurationFrame window;

    @BeforeClass
    public static void start() throws Exception {
        // The logged-in user is set before the host starts, and admin1 is also made the Admin
        // group's only member below.
        PropertyFile.getInstance().setProperty("USER_ID", "admin1");
        // A manager over the class's temporary folder is installed in the factory before the
        // start, and the tests read saved configs back from this same object.
        manager = new ConfigManager(folder.getRoot());
        ConfigManagerFactory.getInstance().setConfigManager(manager);
        main = HostLauncher.start("client");
        // The Admin group is built from the groups descriptor's default config, with admin1 as its
        // only user, and saved before the window opens. The read-only test relies on trader1 not
        // being in this group.
        Config admins = manager.getConfigDescription(UserGroupAccessor.GROUPS_PATH).getDefaultConfig();
        admins.setId("Admin");
        admins.getChild(UserGroupAccessor.USERS_KEY).setValue(Arrays.asList("admin1"));
        manager.saveConfig(admins);
        // The window is opened on the Swing thread and handed back through onEdt.
        window = onEdt(new Callable<ConfigurationFrame>() {
            public ConfigurationFrame call() {
                return main.openConfiguration();
            }
        });
    }

    @AfterClass
    public static void close() throws Exception {
        onEdt(new Callable<Object>() {
            public Object call() {
                window.dispose();
                main.dispose();
                return null;
            }
        });
    }

    /** Runs the call on the Swing thread and returns its result or throws its exception. */
    public static <T> T onEdt(final Callable<T> call) throws Exception {
        // invokeAndWait blocks until the call has run, so onEdt must not be used from the Swing
        // thread itself. A checked or runtime exception is captured and rethrown here on the test
        // thread. An Error such as a failed assertion is not caught here and reaches the caller
        // wrapped by invokeAndWait.
        final AtomicReference<T> result = new AtomicReference<T>();
        final AtomicReference<Exception> failure = new AtomicReference<Exception>();
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                try {
                    result.set(call.call());
                } catch (Exception e) {
                    failure.set(e);
                }
            }
        });
        // The result may legitimately be null, so a failure is kept in its own reference rather
        // than inferred from the result.
        if (failure.get() != null) {
            throw failure.get();
        }
        return result.get();
    }

    @Test
    public void theStartShowsTheHostsMainWindowWithTheStatusBarOfTheLibrarysMessages() throws Exception {
        assertSame(MainPTSFrame.getInstance(), main);
        MessageAlerts.showStatusMessage(ProgressComboBox.MessageType.ERROR, "No data files found");
        assertEquals("No data files found", onEdt(new Callable<Object>() {
            public Object call() {
                ProgressComboBox status = StatusController.getInstance().getProgressComboBox();
                // The status combo is shown inside the main frame itself, not in a separate
                // window, and its selected item is the message just shown.
                assertTrue(status.isShowing() && SwingUtilities.getWindowAncestor(status) == main);
                return status.getSelectedItem();
            }
        }));
    }

    @Test
    public void windowShowsTheDescriptorsAndRefusesAMailAccountWithABadPort() throws Exception {
        assertTrue(main.isShowing());
        assertTrue(window.isShowing());
        assertTrue(window.getDescriptionPaths().containsAll(Arrays.asList(TasksConfigDescriptor.CONFIG_PATH,
                MailManagerConstants.SMTP_ACCOUNTS_CONFIG_KEY, "/Email Configuration/Groups", "/FieldValue",
                "/User Info/ConfigParams", ExcludedUsersConfigDescriptor.KEY, UserGroupAccessor.GROUPS_PATH, "/Destination",
                "/BrokerAlgos/Config")));

        String refusal = onEdt(new Callable<String>() {
            public String call() throws Exception {
                window.selectDescription(MailManagerConstants.SMTP_ACCOUNTS_CONFIG_KEY);
                window.newInstance("alerts");
                // A new mail account starts with port 25. A port of 0 is refused with a message
                // containing "greater than zero", and after 2525 is set, save returns null.
                assertEquals(25, window.getEditor("SMPTPort").get());
                window.getEditor("SenderAddress").set("desk@example.com");
                window.getEditor("SMTPHost").set("localhost");
                window.getEditor("SMPTPort").set("0");
                String bad = window.save();
                window.getEditor("SMPTPort").set("2525");
                assertNull(window.save());
                return bad;
            }
        });
        assertTrue(refusal, refusal.contains("greater than zero"));
        // The saved instance is read back under its descriptor path and the name "alerts".
        assertEquals(2525, manager.loadConfig(new ConfigPath(MailManagerConstants.SMTP_ACCOUNTS_CONFIG_KEY, "alerts"))
                .getChild("SMPTPort").getIntValue());
    }

    @Test
    public void aDestinationMadeAndAssignedWithTheButtonsIsTheUsersUntilUnassigned() throws Exception {
        // the logged-in user's destinations (its login is its user id), which the manager follows
        final DestinationManager destinations = DestinationManager.getInstance();
        onEdt(new Callable<Object>() {
            public Object call() {
                window.selectDescription("/Destination");
                // Each of the four buttons must lie wholly inside its parent and be at least its
                // preferred width, so none of them is clipped.
                for (String text : Arrays.asList("New", "Delete", "Assign...", "Unassign...")) {
                    JButton button = DataImportEditorViewerTest.find(window, JButton.class, text);
                    assertTrue(text, new Rectangle(button.getParent().getSize()).contains(button.getBounds())
                            && button.getWidth() >= button.getPreferredSize().width);
                    // no instance is chosen yet: nothing to assign
                    assertEquals(text, text.startsWith("New") || text.startsWith("Delete"), button.isEnabled());
                }
                window.newInstance("GSDEST");
                assertNull(window.save());
                return null;
            }
        });
        // Assigning through the dialog titled "Assign" makes GSDEST admin1's only outbound
        // destination, and unassigning leaves none.
        choose("Assign...", "Assign", "admin1");
        assertEquals(Collections.singleton("GSDEST"), destinations.getOutboundDestinations("admin1"));
        choose("Unassign...", "Unassign", "admin1");
        assertTrue(destinations.getOutboundDestinations("admin1").isEmpty());
    }

    /** Clicks the window's button and picks the user in the dialog it opens. */
    private static void choose(final String button, String title, final String user) throws Exception {
        // The click is posted with invokeLater because the button opens a modal dialog; inside
        // onEdt, the click would not return until the dialog closed.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                DataImportEditorViewerTest.find(window, JButton.class, button).doClick();
            }
        });
        // Waits from the test thread for the option pane with the given title.
        final JOptionPane pane = DataImportEditorViewerTest.awaitOptionPane(title);
        onEdt(new Callable<Object>() {
            public Object call() {
                // The input value is set before setValue, whose change closes the dialog, so the
                // chosen user is in place when the dialog closes.
                pane.setInputValue(user);
                pane.setValue(JOptionPane.OK_OPTION);
                return null;
            }
        });
        // the assignment runs on the Swing thread once the dialog is closed
        onEdt(new Callable<Object>() {
            // invokeAndWait runs this empty call only after the events queued ahead of it. When it
            // returns, the queued assignment has finished, and the caller can assert on it.
            public Object call() {
                return null;
            }
        });
    }

    @Test
    public void userInfoRefusesADuplicateTraderAndMapsLoginsToTraders() throws Exception {
        final UserInfoManager userInfo = UserInfoManager.getInstance();
        assertNull(userInfo.getTraderName("jdoe"));
        String refusal = onEdt(new Callable<String>() {
            public String call() throws Exception {
                window.selectDescription("/User Info/ConfigParams");
                ConfigTableEditorPanel table = (ConfigTableEditorPanel) window.getEditor("USER_LOGIN_INFO");
                DefaultTableModel model = (DefaultTableModel) table.getTable().getModel();
                // Two logins are mapped to the same trader name, so save refuses with a duplicate
                // message; renaming the second row's trader lets the save pass.
                model.addRow(new Object[] { "jdoe", "John Doe" });
                model.addRow(new Object[] { "asmith", "John Doe" });
                String bad = window.save();
                model.setValueAt("Ann Smith", 1, 1);
                assertNull(window.save());
                return bad;
            }
        });
        assertTrue(refusal, refusal.contains("Duplicate value 'John Doe'"));
        // After saving, the manager maps a login to its trader and a trader back to its login.
        assertEquals("John Doe", userInfo.getTraderName("jdoe"));
        assertEquals("asmith", userInfo.getLoginName("Ann Smith"));
    }

    @Test
    public void adminOnlyDescriptorsAreReadOnlyForOtherUsers() throws Exception {
        // trader1 is not in the Admin group, so the SMTP accounts descriptor turns read-only while
        // FieldValue stays writable. USER_ID is restored in finally because the other tests share
        // it and run as admin1.
        PropertyFile.getInstance().setProperty("USER_ID", "trader1");
        try {
            onEdt(new Callable<Object>() {
                public Object call() {
                    window.selectDescription(MailManagerConstants.SMTP_ACCOUNTS_CONFIG_KEY);
                    assertTrue(!window.isWritable());
                    window.selectDescription("/FieldValue");
                    assertTrue(window.isWritable());
                    return null;
                }
            });
        } finally {
            PropertyFile.getInstance().setProperty("USER_ID", "admin1");
        }
    }

    @Test
    public void aComboPropertyMarkedReadOnlyCannotBeChanged() {
        // A combo editor made non-editable disables its component.
        ComboBoxEditor combo = new ComboBoxEditor(new Object[] { "A", "B" });
        combo.setEditable(false);
        assertFalse(combo.getEditorComponent().isEnabled());
    }

    /** Opens the nested Sources table of a field row from its cell, adds the rows and confirms. */
    private static void addSources(final ConfigTableEditorPanel fields, final int row, final Object[]... sources) throws Exception {
        // Posted with invokeLater because the cell's button opens the modal "Source" pane; editing
        // cell (row, 1) is what puts that button in the table.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                fields.getTable().editCellAt(row, 1);
                ((JButton) fields.getTable().getEditorComponent()).doClick();
            }
        });
        final JOptionPane pane = DataImportEditorViewerTest.awaitOptionPane("Source");
        onEdt(new Callable<Object>() {
            public Object call() {
                // The rows are added on the Swing thread to the first table found in the pane, and
                // the pane is then answered with OK.
                JTable table = DataImportEditorViewerTest.find(pane, JTable.class, null);
                for (Object[] source : sources) {
                    ((DefaultTableModel) table.getModel()).addRow(source);
                }
                return null;
            }
        });
        DataImportEditorViewerTest.answer(pane, JOptionPane.OK_OPTION);
    }

    @Test
    public void fieldValueSourcesAreEditedAsNestedTablesAndReadByTheProvider() throws Exception {
        // Two field rows, ADV20 and ADV5, start with no sources, and each is then given two source
        // and column pairs through its nested table.
        final ConfigTableEditorPanel fields = onEdt(new Callable<ConfigTableEditorPanel>() {
            public ConfigTableEditorPanel call() {
                window.selectDescription("/FieldValue");
                ConfigTableEditorPanel table = (ConfigTableEditorPanel) window.getEditor("FIELD_VALUE_PROVIDER");
                ((DefaultTableModel) table.getTable().getModel()).addRow(new Object[] { "ADV20", null });
                ((DefaultTableModel) table.getTable().getModel()).addRow(new Object[] { "ADV5", null });
                return table;
            }
        });
        addSources(fields, 0, new Object[] { "BSS", "ADV20" }, new Object[] { "SMF", "ADV20X" });
        addSources(fields, 1, new Object[] { "Quote", "ADV5" }, new Object[] { "BSS", "ADV5" });
        // The renderer shows a row's sources as source/column pairs joined by ", ", in the order
        // they were added.
        assertEquals("Quote/ADV5, BSS/ADV5", onEdt(new Callable<Object>() {
            public Object call() {
                return ((JLabel) fields.getTable().getCellRenderer(1, 1).getTableCellRendererComponent(fields.getTable(),
                        fields.getTable().getValueAt(1, 1), false, false, 1, 1)).getText();
            }
        }));
        assertNull(onEdt(new Callable<String>() {
            public String call() {
                return window.save();
            }
        }));
        // The provider's configuration is not necessarily in place when save returns. This polls
        // every 50 ms, for at most about five seconds, until ADV5 is configured.
        for (int i = 0; i < 100 && !FieldValueProvider.isFieldValueSourceConfigured("ADV5"); i++) {
            Thread.sleep(50);
        }
        assertEquals("[BSS ADV20, SMF ADV20X]", sourcesOf("ADV20"));
        // The source typed as "Quote" reads back as "QUOTE", and each field keeps its sources in
        // the order they were added.
        assertEquals("[QUOTE ADV5, BSS ADV5]", sourcesOf("ADV5"));
    }

    /**
     * Lists each of the field's providers as its source and column name, in the map's order, as a
     * bracketed string.
     */
    private static String sourcesOf(String field) {
        List<String> sources = new ArrayList<String>();
        for (IFieldValueProvider provider : FieldValueConfigManager.getInstance().getProviderMap().get(field)) {
            sources.add(provider.getSource() + " " + provider.getColumnName());
        }
        return sources.toString();
    }
}
