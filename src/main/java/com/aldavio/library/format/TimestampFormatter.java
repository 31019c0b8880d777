package com.aldavio.library.format;

import com.aldavio.library.util.Util;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.TimeZone;

/**
 * Format objects by invoking java.text.DateFormat.format with the object.
 */
public class TimestampFormatter implements Formatter {
    /**
     * Formatter for HHmmss.
     */
    public static Formatter HHMMSS_FORMATTER = new TimestampFormatter("HHmmss");

    /**
     * Formatter for yyyyMMdd.
     */
    public static Formatter YYYYMMDD_FORMATTER = new TimestampFormatter("yyyyMMdd");

    /**
     * Formatter for yyyyMMddHHmmss.
     */
    public static Formatter YYYYMMDDHHMMSS_FORMATTER =
        new TimestampFormatter("yyyyMMddHHmmss");

    /**
     * The internal formatter we use.
     */
    private DateFormat format;

    /**
     * Construct a TimestampFormatter with the specified DateFormat.
     */
    public TimestampFormatter(DateFormat format) {
        // Rejects null through setFormat, so format() and parse() can use the field without a
        // check.
        setFormat(format);
    }

    /**
     * Construct a TimestampFormatter with the specified SimpleDateFormat
     * pattern.
     */
    public TimestampFormatter(String pattern) {
        setPattern(pattern);
    }

    /**
     * Construct a TimestampFormatter with the specified SimpleDateFormat
     * pattern and specified time zone.
     */
    public TimestampFormatter(String pattern, TimeZone tz) {
        setPattern(pattern, tz);
    }

    /**
     * Format an object by invoking format(Object) on the internal DateFormat.
     * @throws FormatException Wraps IllegalArgumentException which occurs from
     * DateFormat.format if an unsupported object is passed in
     */
    @Override
    public synchronized String format(Object obj) throws FormatException {
        try {
            // DateFormat.format(Object) accepts a Date or a Number taken as epoch milliseconds;
            // other types throw IllegalArgumentException, rethrown as FormatException.
            return format.format(obj);
        } catch (IllegalArgumentException e) {
            throw new FormatException(e);
        }
    }

    /**
     * Parse a string which this object had previously formatted.
     */
    @Override
    public synchronized Object parse(String str) throws ParseException {
        // Returns a Date; throws ParseException only when the start of the string cannot be
        // parsed, so characters after a full match are ignored.
        return format.parse(str);
    }

    /**
     * @return The internal formatter this object uses to convert data.
     */
    public DateFormat getFormat() {
        return format;
    }

    /**
     * Set the formatter internally used to actually format the data.
     */
    public void setFormat(DateFormat format) {
        Util.assertNotNull(format);
        this.format = format;
    }

    /**
     * Configure the Timestamp Formatter with the specified pattern and time
     * zone.
     */
    public void setPattern(String pattern, TimeZone tz) {
        // Pattern must come first: setPattern builds a new SimpleDateFormat, so a time zone set
        // beforehand would be lost with the old instance.
        setPattern(pattern);
        setTimeZone(tz);
    }

    /**
     * Configure the Timestamp Formatter with the specified pattern.
     */
    public void setPattern(String pattern) {
        Util.assertNotNull(pattern);
        setFormat(new SimpleDateFormat(pattern));
        // Lenient off makes parse throw on out-of-range fields, e.g. a month of 13 under yyyyMMdd,
        // instead of rolling over into the next year.
        format.setLenient(false);
    }

    /**
     * Set the time zone of the internal DateFormat.
     */
    public void setTimeZone(TimeZone tz) {
        Util.assertNotNull(tz);
        format.setTimeZone(tz);
    }
}
