package com.aldavio.library.dataimport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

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

import configdescriptor.example.ExampleTradeImportConfigDescriptor;
import configdescriptor.example.ExampleTradeImportProcessor;

/** The scheduled import: the engine runs each configured profile on the files of its import directory. */
public class ScheduledImportTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void engineImportsTheProfilesFilesBacksThemUpAndTellsItsListeners() throws Throwable {
        ConfigManager manager = new ConfigManager(folder.newFolder("config"));
        manager.registerConfigDescriptor(new ExampleTradeImportConfigDescriptor());
        ConfigManagerFactory.getInstance().setConfigManager(manager);
        File importDir = folder.newFolder("import");
        File backupDir = folder.newFolder("backup");
        FileWriter writer = new FileWriter(new File(importDir, "trades_2.csv"));
        writer.write("Symbol,Side,Quantity,Price\nIBM,Buy,100,131.5\nMSFT,Sell,-5,402.25\n");
        writer.close();
        new File(importDir, "other.csv").createNewFile();
        FileDataImportConfig profile = DataImportPluginTest.profile(new File(importDir, "trades_template.csv").getPath());
        profile.getDataSourceProperties().put("ImportDirectory", importDir.getPath());
        profile.getDataSourceProperties().put("BackupDirectory", backupDir.getPath());
        DataImportManagerFactory.getProfilesManager(ExampleTradeImportConfigDescriptor.APP_ID).saveDataImportConfigs("Night", profile);
        for (int i = 0; i < 50 && !DataImportManagerFactory.getProfilesManager(ExampleTradeImportConfigDescriptor.APP_ID).profileExists("Night"); i++) {
            Thread.sleep(100);
        }

        HashMap<String, Object> options = new HashMap<String, Object>();
        options.put("Algorithm Configurations", Arrays.asList("Night, Unknown"));
        ProcessingEngine engine = ImportProcessingEngineFactory.getProcessingEngine(null, options,
                ExampleTradeImportConfigDescriptor.APP_ID, false, ExampleTradeImportProcessor.class,
                DefaultImportDataProcessListener.class);
        final CountDownLatch done = new CountDownLatch(1);
        final List<?>[] reports = new List<?>[1];
        engine.addDataProcessListener(new DataProcessListenerAdapter() {
            public String getListenerID() {
                return "test";
            }

            @Override
            public void onProcessingComplete(String message, List<ProcessReportBean> statusReports) {
                reports[0] = new ArrayList<ProcessReportBean>(statusReports);
                done.countDown();
            }
        });
        engine.execute();
        assertTrue("the multi-profile engine tells its listeners", done.await(20, TimeUnit.SECONDS));
        engine.cleanUp();

        @SuppressWarnings("unchecked")
        List<ProcessReportBean> statusReports = (List<ProcessReportBean>) reports[0];
        assertEquals(1, statusReports.size());
        assertFalse(new File(importDir, "trades_2.csv").exists());
        assertTrue(new File(importDir, "other.csv").exists());
        assertEquals(1, backupDir.list().length);
        String html = ProcessStatusReportFormatter.formatStatusReports(statusReports);
        assertTrue(html, html.contains("# of failed records: 0") && html.contains("Quantity [-5]"));
    }
}
