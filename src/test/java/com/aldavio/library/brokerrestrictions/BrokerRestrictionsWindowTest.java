/*
 * Starts the client against a configuration store in a temporary folder with the current user in
 * an Admin group, then saves a Global Properties value through the Configuration window. It checks
 * that the utility's configuration manager reads the new value, and that the Rule Editor item in
 * the client's menu opens a dialog showing a RuleEditorPanel. The window and menu are driven on
 * the Swing event thread, while the checks poll from the test thread.
 */
package com.aldavio.library.brokerrestrictions;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.aldavio.configuration.Config;
import com.aldavio.configuration.ConfigManager;
import com.aldavio.configuration.ConfigManagerFactory;
import com.aldavio.configuration.IConfigManager;
import com.aldavio.configuration.global.UserGroupAccessor;
import com.aldavio.library.brokerrestrictions.configuration.ConfigurationManager;
import com.aldavio.rules.ui.RuleEditorPanel;
import com.indigo.main.ConfigurationFrame;
import com.indigo.main.HostLauncher;
import com.indigo.neuron.gui.MainPTSFrame;
import com.indigo.utils.properties.PropertyFile;
import configdescriptor.ConfigurationWindowTest;

import java.awt.Window;
import java.util.Arrays;
import java.util.concurrent.Callable;

import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JMenuItem;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * From the start: the Broker Restrictions Utility node of the Configuration window saves settings
 * that reach the restriction settings, and the client menu opens the rule editor.
 */
public class BrokerRestrictionsWindowTest {

    @ClassRule
    public static TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void savedSettingsAreReadAndTheMenuOpensTheRuleEditor() throws Exception {
        PropertyFile.getInstance().setProperty("USER_ID", "admin1");
        // Installed before the client starts, so everything started reads from and saves to this
        // store.
        IConfigManager manager = new ConfigManager(folder.getRoot());
        ConfigManagerFactory.getInstance().setConfigManager(manager);
        final MainPTSFrame main = HostLauncher.start("client");
        // The Admin group lists admin1, the USER_ID set above.
        Config admins = manager.getConfigDescription(UserGroupAccessor.GROUPS_PATH).getDefaultConfig();
        admins.setId("Admin");
        admins.getChild(UserGroupAccessor.USERS_KEY).setValue(Arrays.asList("admin1"));
        manager.saveConfig(admins);
        ConfigurationManager.getInstance();

        // Runs the window steps on the event thread and brings back what save returns, which must
        // be null for the save to count as accepted.
        String refusal = ConfigurationWindowTest.onEdt(new Callable<String>() {
            public String call() throws Exception {
                ConfigurationFrame window = main.openConfiguration();
                window.selectDescription("/Broker Restrictions Utility/Global Properties");
                assertNotNull(window.getEditor("Override Password for Destination"));
                window.getEditor("DirectedBroker").set("ROUTE_TO");
                return window.save();
            }
        });
        assertNull(refusal);
        // The new UDF reaches the manager asynchronously, so this polls for up to about five
        // seconds.
        for (int i = 0; i < 100 && !"ROUTE_TO".equals(ConfigurationManager.getInstance().getDirectedBrokersUDF()); i++) {
            Thread.sleep(50);
        }
        assertTrue("ROUTE_TO".equals(ConfigurationManager.getInstance().getDirectedBrokersUDF()));

        ConfigurationWindowTest.onEdt(new Callable<Object>() {
            public Object call() {
                // Looks for Rule Editor among the items of the second menu on the main frame's
                // menu bar.
                JMenu tools = main.getJMenuBar().getMenu(1);
                for (int i = 0; i < tools.getItemCount(); i++) {
                    JMenuItem item = tools.getItem(i);
                    if ("Rule Editor".equals(item.getText())) {
                        item.doClick();
                    }
                }
                return null;
            }
        });
        JDialog ruleEditor = null;
        // The dialog is searched for among all showing windows, and the check repeats every 50 ms
        // for up to about five seconds.
        for (int i = 0; i < 100 && ruleEditor == null; i++) {
            Thread.sleep(50);
            for (Window window : Window.getWindows()) {
                if (window instanceof JDialog && window.isShowing() && ((JDialog) window).getContentPane() instanceof RuleEditorPanel) {
                    ruleEditor = (JDialog) window;
                }
            }
        }
        assertNotNull(ruleEditor);
        // Both windows are disposed so that they do not stay open after the test.
        ruleEditor.dispose();
        main.dispose();
    }
}
