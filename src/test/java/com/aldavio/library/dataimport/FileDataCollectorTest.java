/*
 * Writes text to a temporary file and reads it through the "File" collector from
 * DataCollectorFactory, given a delimiter, header line and data line. The rows read back are
 * flattened to "name=value;" strings in column order. Cases cover a comma file with quoting,
 * padding and a blank line, and a tab file with an empty leading field. They also cover a space
 * file without a header, a lone quote character, and a header line that is not before the data
 * line.
 */
package com.aldavio.library.dataimport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileWriter;
import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.aldavio.library.dataimport.configuration.beans.ColumnDescriptor;
import com.aldavio.library.dataimport.configuration.beans.IRowData;
import com.aldavio.library.dataimport.configuration.beans.datacollectors.DataCollectorFactory;
import com.aldavio.library.dataimport.configuration.beans.datacollectors.FileDataCollector;
import com.aldavio.library.dataimport.datatable.columnproviders.DefaultTargetColumnProvider;
import com.aldavio.library.dataimport.services.process.ImportProcessingError;

/** Reading delimited files through the "File" collector. */
public class FileDataCollectorTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Each call writes to its own file from newFile(). The properties match the plug-in profile's
     * keys; analyzeData is called only after the properties, target column provider and template
     * file are set.
     */
    private FileDataCollector read(String text, String delimiter, int headerLine, int dataLine) throws Throwable {
        File file = folder.newFile();
        FileWriter writer = new FileWriter(file);
        writer.write(text);
        writer.close();
        FileDataCollector collector = (FileDataCollector) DataCollectorFactory.getDataCollector("File");
        Map<String, Serializable> properties = new HashMap<String, Serializable>();
        properties.put("FileDelimiter", delimiter);
        properties.put("HeaderStartLine", headerLine);
        properties.put("DataStartLine", dataLine);
        properties.put("RunOnServer", Boolean.TRUE);
        properties.put("ImportDirectory", "/data/import");
        properties.put("FilePrefix", "orders");
        collector.setProperties(properties);
        collector.setTargetColumnProvider(new DefaultTargetColumnProvider());
        collector.setTemplateFileName(file.getPath());
        collector.analyzeData(100);
        return collector;
    }

    /**
     * Walks getColumnDescriptors(), so the text follows the collector's column order; a column
     * without a value prints as "null" through StringBuilder.append.
     */
    private static String row(FileDataCollector collector, int row) {
        List<ColumnDescriptor> columns = collector.getColumnDescriptors();
        IRowData<?> data = collector.getImportSourceData().getBeanAtRow(row);
        StringBuilder text = new StringBuilder();
        for (ColumnDescriptor column : columns) {
            text.append(column.getColumnName()).append('=').append(data.getValue(column.getColumnName())).append(';');
        }
        return text.toString();
    }

    @Test
    public void commaFileWithHeaderGivesNamedColumnsAndRows() throws Throwable {
        // Trace: the header gives Symbol, Side, Quantity; the blank third line yields no row and
        // counts as one blank row; " Sell " comes out as "Sell"; the quoted "2,5" stays one field
        // with its comma, giving 2 rows.
        FileDataCollector collector = read("Symbol,Side,Quantity\nIBM,Buy,100\n\nMSFT, Sell ,\"2,5\"\n", ",", 1, 2);
        assertEquals("Symbol=IBM;Side=Buy;Quantity=100;", row(collector, 0));
        assertEquals("Symbol=MSFT;Side=Sell;Quantity=2,5;", row(collector, 1));
        assertEquals(2, collector.getImportSourceData().size());
        assertEquals(1, collector.getNumberOfBlankRows());
    }

    @Test
    public void tabFileKeepsEmptyLeadingFieldInItsColumn() throws Throwable {
        // The line "\tx\ty" must give A empty, B=x, C=y; the empty leading field keeps its place
        // instead of shifting the others left.
        FileDataCollector collector = read("A\tB\tC\n\tx\ty\n1\t2\t3\n", "\t", 1, 2);
        assertEquals("A=;B=x;C=y;", row(collector, 0));
        assertEquals("A=1;B=2;C=3;", row(collector, 1));
    }

    @Test
    public void spaceFileWithoutHeaderHonoursDataStartLine() throws Throwable {
        FileDataCollector collector = read("title line here\n a b\nc d e\n", " ", 0, 2);
        assertEquals("Column1=;Column2=a;Column3=b;", row(collector, 0));
        assertEquals("Column1=c;Column2=d;Column3=e;", row(collector, 1));
        assertEquals(2, collector.getImportSourceData().size());
    }

    @Test
    public void fieldOfOneQuoteCharacterIsKept() throws Throwable {
        // A field that is just an apostrophe is kept as the value "'" rather than opening a quoted
        // field.
        FileDataCollector collector = read("Symbol,Note\nIBM,'\n", ",", 1, 2);
        assertEquals("Symbol=IBM;Note=';", row(collector, 0));
    }

    @Test
    public void headerAtOrAfterDataLineIsRefused() throws Throwable {
        try {
            read("a,b\n1,2\n", ",", 2, 2);
            fail("header line 2 with data line 2 accepted");
        } catch (ImportProcessingError e) {
            assertTrue(e.getMessage(), e.getMessage().startsWith("Header row must be"));
        }
    }
}
