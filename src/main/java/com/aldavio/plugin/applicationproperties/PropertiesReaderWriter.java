package com.aldavio.plugin.applicationproperties;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.List;

import org.apache.commons.lang.StringEscapeUtils;

/**
 * Writes application property rows to a CSV file.
 */
public final class PropertiesReaderWriter {

    private static final PropertiesReaderWriter INSTANCE = new PropertiesReaderWriter();

    private PropertiesReaderWriter() {
    }

    public static PropertiesReaderWriter getInstance() {
        return INSTANCE;
    }

    /**
     * Writes one line a row, its values separated by commas and quoted where they need it.
     */
    public void writeCsv(String fileName, List<String[]> rows) throws IOException {
        Writer writer = new BufferedWriter(new FileWriter(fileName));
        try {
            for (String[] row : rows) {
                for (int i = 0; i < row.length; i++) {
                    if (i > 0) {
                        writer.write(',');
                    }
                    writer.write(row[i] == null ? "" : StringEscapeUtils.escapeCsv(row[i]));
                }
                writer.write(System.getProperty("line.separator"));
            }
        } finally {
            writer.close();
        }
    }
}
