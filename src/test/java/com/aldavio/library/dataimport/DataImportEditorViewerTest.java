package com.aldavio.library.dataimport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.util.Arrays;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.aldavio.configuration.ConfigManager;
import com.aldavio.configuration.ConfigManagerFactory;
import com.aldavio.library.dataimport.configuration.DataImportEditorViewer;
import com.aldavio.library.dataimport.configuration.DataImportOptionsEditor;
import com.aldavio.library.dataimport.configuration.configdata.FileDataImportConfig;
import com.aldavio.library.dataimport.persist.DataImportManagerFactory;
import com.aldavio.library.dataimport.persist.IDataImportProfilesManager;

import configdescriptor.example.ExampleTradeImportConfigDescriptor;
import configdescriptor.example.ExampleTradeImportCustomizer;

/** The modal editor: OK refuses a bad option with its message, and saves a changed profile once confirmed. */
public class DataImportEditorViewerTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    public static <T> T find(Component component, Class<T> type, String text) {
        if (type.isInstance(component) && (text == null || text.equals(component instanceof JComboBox
                ? ((JComboBox<?>) component).getItemAt(0) : ((AbstractButton) component).getText()))) {
            return type.cast(component);
        }
        if (component instanceof Container) {
            for (Component child : ((Container) component).getComponents()) {
                T found = find(child, type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The option pane of the showing dialog with this title. */
    public static JOptionPane awaitOptionPane(final String title) throws Exception {
        final JOptionPane[] pane = new JOptionPane[1];
        for (int i = 0; i < 100 && pane[0] == null; i++) {
            Thread.sleep(100);
            SwingUtilities.invokeAndWait(new Runnable() {
                public void run() {
                    for (Window window : Window.getWindows()) {
                        if (window.isShowing() && window instanceof JDialog && title.equals(((JDialog) window).getTitle())) {
                            pane[0] = find(window, JOptionPane.class, null);
                        }
                    }
                }
            });
        }
        return pane[0];
    }

    public static void answer(final JOptionPane pane, final int value) throws Exception {
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                pane.setValue(Integer.valueOf(value));
            }
        });
    }

    @Test
    public void okRefusesABadOptionThenSavesTheChangedProfile() throws Exception {
        ConfigManager manager = new ConfigManager(folder.getRoot());
        manager.registerConfigDescriptor(new ExampleTradeImportConfigDescriptor());
        ConfigManagerFactory.getInstance().setConfigManager(manager);
        final IDataImportProfilesManager profiles = DataImportManagerFactory.getProfilesManager(
                ExampleTradeImportConfigDescriptor.APP_ID);
        File file = DataImportPluginTest.write(folder, "Symbol,Side,Quantity,Price\nIBM,Buy,100,131.5\n");
        final FileDataImportConfig bad = DataImportPluginTest.profile(file.getPath());
        bad.getDataSourceProperties().remove("FilePrefix");
        final FileDataImportConfig good = DataImportPluginTest.profile(file.getPath());

        final DataImportEditorViewer[] viewer = new DataImportEditorViewer[1];
        final int[] response = { -99 };
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                DataImportOptionsEditor editor = new DataImportOptionsEditor();
                editor.setImportEditorCustomizer(new ExampleTradeImportCustomizer());
                viewer[0] = new DataImportEditorViewer(profiles, editor, null);
                viewer[0].configureGUI("Desk", bad);
            }
        });
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                response[0] = viewer[0].showDialog(null, "Trades", "Desk", true);
            }
        });
        Thread.sleep(500);
        final Runnable clickLoad = new Runnable() {
            public void run() {
                find(viewer[0], AbstractButton.class, "Load").doClick();
            }
        };
        SwingUtilities.invokeLater(clickLoad);
        JOptionPane refusal = awaitOptionPane("Validation Error ...");
        assertTrue(String.valueOf(refusal.getMessage()), String.valueOf(refusal.getMessage()).contains(
                "The File Prefix is not specified."));
        answer(refusal, JOptionPane.OK_OPTION);

        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                viewer[0].configureGUI("Desk", good);
            }
        });
        Thread.sleep(1500);
        SwingUtilities.invokeLater(clickLoad);
        answer(awaitOptionPane("Profile Desk modified..."), JOptionPane.YES_OPTION);
        for (int i = 0; i < 100 && (response[0] != JOptionPane.YES_OPTION || profiles.getDataImportConfigs("Desk") == null); i++) {
            Thread.sleep(100);
        }
        assertEquals(JOptionPane.YES_OPTION, response[0]);
        assertEquals(Arrays.asList("Symbol", "Side", "Quantity", "Price"),
                profiles.getDataImportConfigs("Desk").getDefinedDataTableColumns());
    }
}
