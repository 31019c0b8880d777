package com.aldavio.library.dataimport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Window;
import java.io.File;
import java.util.Arrays;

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

import configdescriptor.example.ExampleTradeImportConfigDescriptor;
import configdescriptor.example.ExampleTradeImportCustomizer;
import configdescriptor.example.ExampleTradeImportProcessor;

/** The modal editor with a processor: OK runs the import with the accepted (or picked) profile and shows the status reports. */
public class DataImportEditorRunTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private IDataImportProfilesManager profiles;
    private FileDataImportConfig good;
    private ExampleTradeImportProcessor processor;
    private final DataImportEditorViewer[] viewer = new DataImportEditorViewer[1];

    @Before
    public void setUp() throws Exception {
        ConfigManager manager = new ConfigManager(folder.newFolder("config"));
        manager.registerConfigDescriptor(new ExampleTradeImportConfigDescriptor());
        ConfigManagerFactory.getInstance().setConfigManager(manager);
        profiles = DataImportManagerFactory.getProfilesManager(ExampleTradeImportConfigDescriptor.APP_ID);
        File importDir = folder.newFolder("import");
        File file = new File(importDir, "trades_1.csv");
        java.io.FileWriter writer = new java.io.FileWriter(file);
        writer.write("Symbol,Side,Quantity,Price\nIBM,Buy,100,131.5\n");
        writer.close();
        good = DataImportPluginTest.profile(file.getPath());
        good.getDataSourceProperties().put("ImportDirectory", importDir.getPath());
        processor = new ExampleTradeImportProcessor();
        processor.setUISupported(false);
    }

    /** Opens the viewer with the processor (on the profile, if one is named), lets it load, then clicks picked if any. */
    private void open(final String profile, final String picked) throws Exception {
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                DataImportOptionsEditor editor = new DataImportOptionsEditor();
                editor.setImportEditorCustomizer(new ExampleTradeImportCustomizer());
                viewer[0] = new DataImportEditorViewer(profiles, editor, null);
                viewer[0].setOptionsProcessor(processor);
                if (profile != null) {
                    viewer[0].configureGUI(profile, good);
                }
            }
        });
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                viewer[0].showDialog(null, "Trades", profile, true);
            }
        });
        Thread.sleep(500);
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                if (picked != null) {
                    DataImportEditorViewerTest.find(viewer[0], JComboBox.class, "[NONE]").setSelectedItem(picked);
                }
            }
        });
        Thread.sleep(1500);
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                DataImportEditorViewerTest.find(viewer[0], AbstractButton.class, "Load").doClick();
            }
        });
        DataImportEditorViewerTest.answer(DataImportEditorViewerTest.awaitOptionPane("Profile Desk modified..."), JOptionPane.NO_OPTION);
        awaitAndCloseReports();
        assertEquals(Arrays.asList("Buy 100 IBM @ 131.5"), processor.getBookedTrades());
    }

    @Test
    public void okRunsTheImportThroughTheProcessorAndShowsTheStatusReports() throws Exception {
        open("Desk", null);
    }

    @Test
    public void viewerOnNoProfileLoadsThePickedProfileAndRunsItIntoANewBackupFolder() throws Exception {
        File backupDir = new File(folder.getRoot(), "backup/new");
        good.getDataSourceProperties().put("BackupDirectory", backupDir.getPath());
        good.setTemplateFileName(DataImportPluginTest.write(folder, "Symbol,Side,Quantity,Price\nIBM,Buy,100,131.5\n").getPath());
        profiles.saveDataImportConfigs("Desk", good);
        for (int i = 0; i < 50 && !profiles.profileExists("Desk"); i++) {
            Thread.sleep(100);
        }
        Thread.sleep(1000); // the profile panels' refresh is done before the viewer opens
        open(null, "Desk");
        assertEquals(1, backupDir.list().length);
    }

    /** Waits for the status reports dialog, then closes it. */
    private static void awaitAndCloseReports() throws Exception {
        final ProcessStatusReportsDialog[] reports = new ProcessStatusReportsDialog[1];
        for (int i = 0; i < 100 && reports[0] == null; i++) {
            Thread.sleep(100);
            SwingUtilities.invokeAndWait(new Runnable() {
                public void run() {
                    for (Window window : Window.getWindows()) {
                        if (window.isShowing() && window instanceof ProcessStatusReportsDialog) {
                            reports[0] = (ProcessStatusReportsDialog) window;
                        }
                    }
                }
            });
        }
        assertTrue("no status report dialog", reports[0] != null);
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                reports[0].dispose();
            }
        });
    }
}
