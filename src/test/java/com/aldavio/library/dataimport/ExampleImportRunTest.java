/*
 * Runs ExampleTradeImportProcessor without a UI through initialize, then prepareDataSource or
 * execute, using the shared profile builder with its directories pointed into a temporary folder.
 * One test expects preparation to fail when the backup directory cannot be made. Another imports a
 * two-row file and expects the valid row booked and the bad one reported. A third drives
 * ImportDataCollection's row validation directly with a validator that throws.
 */
package com.aldavio.library.dataimport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.aldavio.configuration.ConfigManager;
import com.aldavio.configuration.ConfigManagerFactory;
import com.aldavio.library.dataimport.configuration.beans.ColumnDescriptor;
import com.aldavio.library.dataimport.configuration.beans.IRowData;
import com.aldavio.library.dataimport.configuration.beans.ImportSourceData;
import com.aldavio.library.dataimport.configuration.beans.MappedRowData;
import com.aldavio.library.dataimport.configuration.beans.ProcessReportBean;
import com.aldavio.library.dataimport.configuration.beans.datacollectors.DataSourceType;
import com.aldavio.library.dataimport.configuration.configdata.AbstractDataImportConfig;
import com.aldavio.library.dataimport.configuration.configdata.FileDataImportConfig;
import com.aldavio.library.dataimport.services.beans.DefaultImportDataSourceValidator;
import com.aldavio.library.dataimport.services.beans.ImportDataCollection;

import configdescriptor.example.ExampleTradeImportConfigDescriptor;
import configdescriptor.example.ExampleTradeImportProcessor;

/** An import run through the example processor: files from the import directory, rows validated, trades booked. */
public class ExampleImportRunTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void aBackupFolderThatCannotBeMadeStopsThePreparation() throws Throwable {
        // A regular file named "backup" is created first, so "backup/day" cannot become a
        // directory because its parent is a file.
        File notAFolder = folder.newFile("backup");
        FileDataImportConfig profile = DataImportPluginTest.profile(notAFolder.getPath());
        profile.getDataSourceProperties().put("BackupDirectory", new File(notAFolder, "day").getPath());
        ExampleTradeImportProcessor processor = new ExampleTradeImportProcessor();
        // The UI flag is set before initialize so the run needs no window.
        processor.setUISupported(false);
        processor.initialize("Desk", profile);
        assertFalse(processor.prepareDataSource());
    }

    /**
     * Unlike the test above, a full run needs a ConfigManager installed in the factory, kept in
     * its own "config" folder apart from the import folder.
     */
    @Test
    public void runBooksTheValidRowsAndReportsTheRejectedOnes() throws Throwable {
        ConfigManager manager = new ConfigManager(folder.newFolder("config"));
        manager.registerConfigDescriptor(new ExampleTradeImportConfigDescriptor());
        ConfigManagerFactory.getInstance().setConfigManager(manager);
        File importDir = folder.newFolder("import");
        FileWriter writer = new FileWriter(new File(importDir, "trades_1.csv"));
        // Row 1 is valid; row 2 has quantity -5, which the run must reject. The file name starts
        // with the profile's FilePrefix "trades".
        writer.write("Symbol,Side,Quantity,Price\nIBM,Buy,100,131.5\nMSFT,Sell,-5,402.25\n");
        writer.close();
        FileDataImportConfig profile = DataImportPluginTest.profile(new File(importDir, "trades_1.csv").getPath());
        profile.getDataSourceProperties().put("ImportDirectory", importDir.getPath());
        // The backup directory exists and is empty, so preparation can go ahead.
        profile.getDataSourceProperties().put("BackupDirectory", folder.newFolder("backup").getPath());

        ExampleTradeImportProcessor processor = new ExampleTradeImportProcessor();
        processor.setUISupported(false);
        processor.initialize("Desk", profile);
        // execute() runs the whole import on this thread; booked trades and reports are read right
        // after.
        processor.execute();

        // Only the IBM row is booked, formatted as side, quantity, symbol, "@" and price.
        assertEquals(Arrays.asList("Buy 100 IBM @ 131.5"), processor.getBookedTrades());
        List<ProcessReportBean> reports = processor.getStatusReports();
        // One report for the one file, whose errors must name the rejected value as "Quantity
        // [-5]".
        assertEquals(1, reports.size());
        assertTrue(reports.get(0).getErrors().toString(), reports.get(0).getErrors().toString().contains("Quantity [-5]"));
    }

    @Test
    public void aRowWhoseValidatorFailsWithoutAMessageIsRejected() {
        ImportSourceData data = new ImportSourceData(DataSourceType.FILE, "trades_1.csv");
        MappedRowData row = new MappedRowData();
        row.setValue("Symbol", "IBM");
        data.addRow(row);
        // An empty column list is passed, since the overriding validator never reads it.
        ImportDataCollection rows = new ImportDataCollection(DataImportPluginTest.profile("trades_1.csv"), data,
                new ArrayList<ColumnDescriptor>(), null, new DefaultImportDataSourceValidator() {
                    @Override
                    public String validateCollectedDataRow(IRowData<?> rowData, List<ColumnDescriptor> columns,
                            AbstractDataImportConfig options) {
                        throw new IllegalStateException();
                    }
                }, "trades_1.csv");
        rows.validateSourceData(new ProcessReportBean("trades_1.csv"));
        assertEquals(0, data.size());
        assertEquals(1, rows.getFailedRowCount());
    }
}
