package com.aldavio.library.format;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;

public class FormatterTest {

    @Test
    public void listOfBooleansRoundTrips() throws Exception {
        ListFormatter formatter = new ListFormatter(new BooleanFormatter("Yes", "No"));
        String text = formatter.format(Arrays.asList(true, false, true));
        assertEquals("Yes|No|Yes", text);
        assertEquals(Arrays.asList(true, false, true), formatter.parse(text));
    }

    @Test
    public void percentRoundsToPrecision() throws Exception {
        assertEquals("29%", new PercentFormatter(0).format(0.2866));
        assertEquals("28.66%", new PercentFormatter().format(0.2866));
    }
}
