/*
 * Runs the data import editor as a user would, from an OK click down to the booked trades or the
 * backup file. Dialogs are answered by polling for windows that are showing. setUp points the
 * global ConfigManagerFactory at a fresh config folder and registers the example trade import
 * descriptor. It then takes the profiles manager for that app id and writes a one-trade CSV into
 * an import folder that the profile good reads from. The tests open the viewer on the event thread
 * with invokeLater, so the test thread stays free to find and answer the modal dialogs. Each test
 * then waits for the status reports dialog and closes it before checking the results.
 */
package com.aldavio.library.dataimport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Window;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.aldavio.configuration.ConfigManager;
import com.aldavio.configuration.ConfigManagerFactory;
import com.aldavio.library.dataimport.configuration.DataImportEditorViewer;
import com.aldavio.library.dataimport.configuration.DataImportOptionsEditor;
import com.aldavio.library.dataimport.configuration.configdata.FileDataImportConfig;
import com.aldavio.library.dataimport.configuration.ui.ProcessStatusReportsDialog;
import com.aldavio.library.dataimport.persist.DataImportManagerFactory;
import com.aldavio.library.dataimport.persist.IDataImportProfilesManager;
import com.indigo.neuron.gui.MainPTSFrame;

import configdescriptor.example.ExampleTradeImportConfigDescriptor;
import configdescriptor.example.ExampleTradeImportCustomizer;
import configdescriptor.example.ExampleTradeImportProcessor;

/** The modal editor with a processor: OK runs the import with the accepted (or, opened from the main window, picked) profile and shows the status reports. */
public class DataImportEditorRunTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private ConfigManager manager;
    private IDataImportProfilesManager profiles;
    private FileDataImportConfig good;

    @Before
    public void setUp() throws Exception {
        // Each test gets its own config folder; the manager is registered with the descriptor and
        // installed in the factory before the profiles manager is requested.
        manager = new ConfigManager(folder.newFolder("config"));
        manager.registerConfigDescriptor(new ExampleTradeImportConfigDescriptor());
        ConfigManagerFactory.getInstance().setConfigManager(manager);
        profiles = DataImportManagerFactory.getProfilesManager(ExampleTradeImportConfigDescriptor.APP_ID);
        File importDir = folder.newFolder("import");
        File file = new File(importDir, "trades_1.csv");
        java.io.FileWriter writer = new java.io.FileWriter(file);
        // A header and one data row, so the import can produce exactly one trade, Buy 100 IBM at
        // 131.5.
        writer.write("Symbol,Side,Quantity,Price\nIBM,Buy,100,131.5\n");
        writer.close();
        good = DataImportPluginTest.profile(file.getPath());
        // ImportDirectory is set to the folder that holds trades_1.csv, next to the template path
        // that the profile was built from.
        good.getDataSourceProperties().put("ImportDirectory", importDir.getPath());
    }

    /** The first component of this type (and first item or text) in a showing window, once one shows. */
    public static <T> T await(final Class<T> type, final String text) throws Exception {
        // Polls up to 100 times, 100 ms apart (about 10 seconds), searching every showing window
        // on the event thread each round; a list collects the hits because the anonymous Runnable
        // cannot assign a local variable.
        final List<T> found = new ArrayList<T>();
        for (int i = 0; i < 100 && found.isEmpty(); i++) {
            Thread.sleep(100);
            SwingUtilities.invokeAndWait(new Runnable() {
                public void run() {
                    for (Window window : Window.getWindows()) {
                        T component = window.isShowing() ? DataImportEditorViewerTest.find(window, type, text) : null;
                        if (component != null) {
                            found.add(component);
                        }
                    }
                }
            });
        }
        // Fails the test when nothing showed within the polling time; otherwise the first hit of
        // the round that found one is returned.
        assertTrue(type + " not shown", !found.isEmpty());
        return found.get(0);
    }

    /** In the showing viewer: picks the profile (if named), lets it load, clicks Load and declines saving. */
    private static void load(final String picked) throws Exception {
        // The profile combo is recognised as the one whose first item is [NONE].
        final JComboBox<?> combo = await(JComboBox.class, "[NONE]");
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                if (picked != null) {
                    combo.setSelectedItem(picked);
                }
            }
        });
        Thread.sleep(1500);
        // Load is clicked with invokeLater, not invokeAndWait, because the click opens a modal
        // question that would keep the call from returning until answered, while the test thread
        // is the one that answers it.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                DataImportEditorViewerTest.find(SwingUtilities.getWindowAncestor(combo), AbstractButton.class, "Load").doClick();
            }
        });
        DataImportEditorViewerTest.answer(DataImportEditorViewerTest.awaitOptionPane("Profile Desk modified..."), JOptionPane.NO_OPTION);
    }

    @Test
    public void okRunsTheImportThroughTheProcessorAndShowsTheStatusReports() throws Exception {
        // UI support is switched off on the processor, and the test expects it to book the file's
        // single row, written as side, quantity, symbol and price.
        final ExampleTradeImportProcessor processor = new ExampleTradeImportProcessor();
        processor.setUISupported(false);
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                DataImportOptionsEditor editor = new DataImportOptionsEditor();
                editor.setImportEditorCustomizer(new ExampleTradeImportCustomizer());
                DataImportEditorViewer viewer = new DataImportEditorViewer(profiles, editor, null);
                viewer.setOptionsProcessor(processor);
                viewer.configureGUI("Desk", good);
                viewer.showDialog(null, "Trades", "Desk", true);
            }
        });
        // No profile is picked, so the run uses the profile good given to configureGUI.
        load(null);
        awaitAndCloseReports();
        assertEquals(Arrays.asList("Buy 100 IBM @ 131.5"), processor.getBookedTrades());
    }

    @Test
    public void viewerOnNoProfileLoadsThePickedProfileAndRunsItIntoANewBackupFolder() throws Exception {
        // The backup folder backup/new does not exist yet: the run asks whether to create it, the
        // test answers yes, and afterwards the folder must hold exactly one entry.
        File backupDir = new File(folder.getRoot(), "backup/new");
        good.getDataSourceProperties().put("BackupDirectory", backupDir.getPath());
        good.getDataSourceProperties().put("ShowFileChooser", Boolean.FALSE);
        good.setTemplateFileName(DataImportPluginTest.write(folder, "Symbol,Side,Quantity,Price\nIBM,Buy,100,131.5\n").getPath());
        // The profile is saved as Desk, and the loop waits up to about 5 seconds for profileExists
        // to confirm it, since load("Desk") must find it in the viewer's combo.
        profiles.saveDataImportConfigs("Desk", good);
        for (int i = 0; i < 50 && !profiles.profileExists("Desk"); i++) {
            Thread.sleep(100);
        }
        Thread.sleep(1000); // the profile panels' refresh is done before the viewer opens
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                // The viewer is opened from the main frame on the event thread via invokeLater, so
                // the test thread can drive its dialogs.
                MainPTSFrame.getInstance().openTradeImportViewer();
            }
        });
        load("Desk");
        DataImportEditorViewerTest.answer(DataImportEditorViewerTest.awaitOptionPane("Create backup folder?"), JOptionPane.YES_OPTION);
        awaitAndCloseReports();
        assertEquals(1, backupDir.list().length);
    }

    /** Waits for the status reports dialog, then closes it. */
    private static void awaitAndCloseReports() throws Exception {
        // dispose runs on the event thread and the call waits for it, so the dialog is gone before
        // the test goes on to its assertion.
        final ProcessStatusReportsDialog reports = await(ProcessStatusReportsDialog.class, null);
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                reports.dispose();
            }
        });
    }
}
