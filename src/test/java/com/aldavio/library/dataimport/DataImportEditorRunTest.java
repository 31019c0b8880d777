package com.aldavio.library.dataimport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Window;
import java.io.File;
import java.util.Arrays;

import javax.swing.AbstractButton;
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
import com.aldavio.library.dataimport.configuration.ui.ProcessStatusReportsDialog;
import com.aldavio.library.dataimport.persist.DataImportManagerFactory;
import com.aldavio.library.dataimport.persist.IDataImportProfilesManager;

import configdescriptor.example.ExampleTradeImportConfigDescriptor;
import configdescriptor.example.ExampleTradeImportCustomizer;
import configdescriptor.example.ExampleTradeImportProcessor;

/** The modal editor with a processor: OK runs the import with the accepted options and shows the status reports. */
public class DataImportEditorRunTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void okRunsTheImportThroughTheProcessorAndShowsTheStatusReports() throws Exception {
        ConfigManager manager = new ConfigManager(folder.newFolder("config"));
        manager.registerConfigDescriptor(new ExampleTradeImportConfigDescriptor());
        ConfigManagerFactory.getInstance().setConfigManager(manager);
        final IDataImportProfilesManager profiles = DataImportManagerFactory.getProfilesManager(
                ExampleTradeImportConfigDescriptor.APP_ID);
        File importDir = folder.newFolder("import");
        File file = new File(importDir, "trades_1.csv");
        java.io.FileWriter writer = new java.io.FileWriter(file);
        writer.write("Symbol,Side,Quantity,Price\nIBM,Buy,100,131.5\n");
        writer.close();
        final FileDataImportConfig good = DataImportPluginTest.profile(file.getPath());
        good.getDataSourceProperties().put("ImportDirectory", importDir.getPath());
        final ExampleTradeImportProcessor processor = new ExampleTradeImportProcessor();
        processor.setUISupported(false);

        final DataImportEditorViewer[] viewer = new DataImportEditorViewer[1];
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                DataImportOptionsEditor editor = new DataImportOptionsEditor();
                editor.setImportEditorCustomizer(new ExampleTradeImportCustomizer());
                viewer[0] = new DataImportEditorViewer(profiles, editor, null);
                viewer[0].setOptionsProcessor(processor);
                viewer[0].configureGUI("Desk", good);
            }
        });
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                viewer[0].showDialog(null, "Trades", "Desk", true);
            }
        });
        Thread.sleep(1500);
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                DataImportEditorViewerTest.find(viewer[0], AbstractButton.class, "Load").doClick();
            }
        });
        DataImportEditorViewerTest.answer(DataImportEditorViewerTest.awaitOptionPane("Profile Desk modified..."), JOptionPane.NO_OPTION);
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
        assertEquals(Arrays.asList("Buy 100 IBM @ 131.5"), processor.getBookedTrades());
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                reports[0].dispose();
            }
        });
    }
}
