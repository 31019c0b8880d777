/*
 * Checks round trips of the formatters. ListFormatter joins items with "|" through an item
 * formatter, and PercentFormatter rounds to a given number of decimals. RecordFormatter writes map
 * rows through per-field formatters built by field and reads them back.
 */
package com.aldavio.library.format;

import static org.junit.Assert.assertEquals;

import com.aldavio.library.util.Util;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;

public class FormatterTest {

    @Test
    public void listOfBooleansRoundTrips() throws Exception {
        ListFormatter formatter = new ListFormatter(new BooleanFormatter("Yes", "No"));
        // Booleans print as the given "Yes" and "No" words, and parse maps them back.
        String text = formatter.format(Arrays.asList(true, false, true));
        assertEquals("Yes|No|Yes", text);
        assertEquals(Arrays.asList(true, false, true), formatter.parse(text));
    }

    @Test
    public void emptyFirstItemKeepsItsPlace() throws Exception {
        ListFormatter formatter = new ListFormatter(new StringFormatter());
        // An empty first item still yields a leading "|", so parse returns two items, not one.
        String text = formatter.format(Arrays.asList("", "a"));
        assertEquals("|a", text);
        assertEquals(Arrays.asList("", "a"), formatter.parse(text));
    }

    @Test
    public void percentRoundsToPrecision() throws Exception {
        // 0.2866 is 28.66%; with 0 decimals it rounds to 29%, while the no-argument constructor
        // keeps two decimals here.
        assertEquals("29%", new PercentFormatter(0).format(0.2866));
        assertEquals("28.66%", new PercentFormatter().format(0.2866));
    }

    @Test
    public void recordRoundTripsWithDefaultSettings() throws Exception {
        RecordFormatter csv = new RecordFormatter(new FieldFormatter[] {field("name", String.class),
                field("qty", Integer.class), field("px", Double.class)}, ",", "\n");
        // The name holds a quote and a comma, the delimiter, yet the row must parse back equal.
        Map<String, Object> row = row("a \"b\", c", 12345, 1.5);
        String text = csv.format(row);
        // format ends the record with the "\n" terminator, so the last character is cut before
        // parse.
        assertEquals(row, csv.parse(text.substring(0, text.length() - 1)));
    }

    @Test
    public void delimiterIsTakenLiterally() throws Exception {
        RecordFormatter piped = new RecordFormatter(new FieldFormatter[] {field("name", String.class),
                field("qty", Integer.class), field("px", Double.class)}, "|", null);
        // The header "px|name" sets the column order, so px is written first.
        piped.setHeaderRow("px|name");
        Map<String, Object> row = row("x.y", null, 2.25);
        // The "." in the value and "|" as delimiter are both regex metacharacters, and the round
        // trip shows neither is treated as a pattern. Parse returns no qty entry, so qty is
        // removed from the expected row.
        assertEquals("2.25|x.y|", piped.format(row));
        row.remove("qty");
        assertEquals(row, piped.parse("2.25|x.y|"));
    }

    /**
     * Builds a field that reads the map key name through Util.MapProperty and formats it with
     * FormatUtils' default formatter for the type.
     */
    public static FieldFormatter field(String name, Class<?> type) {
        return new FieldFormatter(name, new PropertyFormatter(new Util.MapProperty(name, type), 0,
                FormatUtils.getDefaultFormatter(type)));
    }

    public static Map<String, Object> row(String name, Integer qty, Double px) {
        // LinkedHashMap keeps the name, qty, px order, and a null qty is still stored as a key.
        Map<String, Object> row = new LinkedHashMap<String, Object>();
        row.put("name", name);
        row.put("qty", qty);
        row.put("px", px);
        return row;
    }
}
