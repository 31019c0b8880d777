/*
 * Checks historic values and quotes as of given times, and values calculated over a time window,
 * all read through the static HistoricService methods from the sample quotes. Each expected number
 * comes from that sample data. Calls pass false as the last argument throughout.
 */
package com.aldavio.historic;

import static org.junit.Assert.assertEquals;

import com.indigo.sahara.quotefeed.Quote;

import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

/**
 * Through the provider stand-in, which answers from the sample historic-quotes.csv.
 */
public class HistoricServiceTest {

    /**
     * Parses times written as yyyyMMdd-HHmmss.SSS in the JVM's default time zone, so each expected
     * value depends on the sample's rows falling before or after that local instant.
     */
    private static Date at(String time) throws Exception {
        return new SimpleDateFormat("yyyyMMdd-HHmmss.SSS").parse(time);
    }

    @Test
    public void quotesValuesAndCalculatedValuesAtTheGivenTimes() throws Exception {
        // One second before 10:00 the LAST value is still 150.15, while queries at 10:00 and 10:30
        // already see 151.05.
        assertEquals(150.15, HistoricService.getHistoricValue("IBM", "LAST", at("20240102-095959.000"), false), 1e-9);

        Quote quote = HistoricService.getHistoricQuote("IBM", at("20240102-103000.000"), false);
        assertEquals(151.05, quote.getLast(), 1e-9);
        assertEquals(151.10, quote.getAsk(), 1e-9);

        // The quotes for several symbols come back as a collection, so they are keyed by symbol
        // before checking and their order does not matter.
        Collection<Quote> quotes = HistoricService.getHistoricQuotes(new String[] { "IBM", "MSFT" },
                at("20240102-100000.000"), false);
        Map<String, Double> lastBySymbol = new HashMap<String, Double>();
        for (Quote each : quotes) {
            lastBySymbol.put(each.getSymbol(), each.getLast());
        }
        assertEquals(151.05, lastBySymbol.get("IBM"), 1e-9);
        assertEquals(370.10, lastBySymbol.get("MSFT"), 1e-9);

        Map<String, Double> calculated = HistoricService.getAllCalculatedValues("IBM",
                new Date[] { at("20240102-093000.000"), at("20240102-100000.000") }, false);
        // The window from 09:30 to 10:00 holds 100 at 150.15 and 300 at 151.05, so VWAP is (15015
        // + 45315) / 400 = 150.825 and VWAP_VOLUME is 100 + 300 = 400.
        assertEquals((150.15 * 100 + 151.05 * 300) / 400, calculated.get("VWAP"), 1e-9);
        assertEquals(400, calculated.get("VWAP_VOLUME"), 1e-9);
        assertEquals(400, HistoricService.getCalculatedValue("IBM", "VWAP_VOLUME",
                new Date[] { at("20240102-093000.000"), at("20240102-100000.000") }, false), 1e-9);
    }
}
