package com.aldavio.library.util;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.Arrays;
import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.regex.Pattern;

/**
 * Parses a delimiter separated values file.
 * 
 */

public class DelimitedFileParser {

    private String fileName;
    private String delimiter;
    private BufferedReader reader;

    /**
     * Creates a Delimited file parser for a file with a given delimiter.
     * 
     * @param fileName The needs to be parsed.
     * @param delimiter The delimiter used between each field.
     */
    public DelimitedFileParser(String fileName, String delimiter) {

        this.fileName = fileName;
        this.delimiter = delimiter;
    }

    /**
     * The iterator method invokes the parse method.
     * 
     * @return iterator for the records in the file. Each element in the iterator is
     *         an array of string parsed by the delimiter.
     */
    public Iterator iterator() {
        return parse();
    }

    /**
     * Returns an iterator for the records in the file. Each element in the iterator is
     * an array of string parsed by the delimiter.
     * 
     * @return iterator for the records in the file. Each element in iterator is
     *         an array of string parsed by the delimiter.
     * @throws RuntimeException on issues reading the file.
     */
    private Iterator parse() {

        try {
            // The file is opened again on every iterator call and replaces the reader field.
            reader = new BufferedReader(new FileReader(fileName));
        } catch (FileNotFoundException e) {
            // A missing file surfaces as an unchecked exception from iterator.
            throw new RuntimeException(e);
        }

        return new Iterator() {

            // read is true when record holds a line not yet returned, so repeated hasNext calls
            // don't skip lines.
            private boolean read = false;
            private String record = null;
            // Each iterator keeps its own reader, closed once the end of file is reached.
            private BufferedReader in = reader;

            public boolean hasNext() {
                if (!read) readNextRecord();
                return record != null;
            }

            public Object next() {
                if (!read) readNextRecord();

                // Cleared so the next call reads a fresh line.
                read = false;
                // readLine gives null at end of file.
                if (record == null) throw new NoSuchElementException();

                return parseRecord(record);
            }

            public void remove() {
                throw new UnsupportedOperationException();
            }

            private void readNextRecord() {
                try {
                    record = in == null ? null : in.readLine();
                    read = true;
                    if (record == null && in != null) {
                        in.close();
                        in = null;
                    }

                } catch (IOException e) {
                    throw new RuntimeException(e);
                }
            }
        };
    }

    /**
     * Parses a record separated by a given delimiter, and returns all the fields
     * in the order they appear.
     * 
     * @param record The record to parse.
     * @return The field values in the order of the record.
     */
    private String[] parseRecord(String record) {

        // The delimiter is taken literally; trailing empty fields are dropped, e.g. "a,b,," gives
        // ["a", "b"].
        return record.split(Pattern.quote(delimiter));
    }

    public static void main(String[] args) {
        DelimitedFileParser parser = new DelimitedFileParser(args[0], ",");

        Iterator itr = parser.iterator();
        while (itr.hasNext()) {
            System.out.println(Arrays.toString((String[]) itr.next()));
        }

    }
}
