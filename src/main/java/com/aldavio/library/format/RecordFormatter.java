/*
 * Turns an object into one delimited record line, and a record line back into an object, using one
 * FieldFormatter per column. format walks the field formatters in order or, when a header row is
 * set, walks the header names and matches each to a field formatter by name, ignoring case. A
 * comma delimiter switches on CSV quoting in both directions. parse splits the line, drops the
 * token after a trailing delimiter, checks the field count, then passes each parsed value to an
 * ObjectCreator, which by default fills a LinkedHashMap keyed by field name. headerRow,
 * variableColumns and delimitLastField are read on every call, so set them before processing
 * records.
 */
package com.aldavio.library.format;

import com.indigo.utils.Log;
import com.aldavio.library.object.property.PropertyMap;
import com.aldavio.library.util.StringUtils;
import com.aldavio.library.util.Util;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringEscapeUtils;

/**
 * A row formatter is a formatter which formats multiple fields
 * into one string.
 */
public class RecordFormatter implements Formatter {

    /**
     * Gives the column order for headerless records. Each entry's field name also matches header
     * columns.
     */
    protected FieldFormatter[] fieldFormatters;

    /**
     * May be null only for headerless formatting, which then writes fields back to back. The
     * splits in parse and in header formatting use it directly.
     */
    protected String fieldDelimiter;

    /**
     * Appended after each record and after the header line when not null. parse does not strip it.
     */
    protected String recordDelimiter;

    /**
     * When set, column order comes from this delimited list of names instead of from
     * fieldFormatters.
     */
    private String headerRow = null;

    /**
     * Decides whether format also writes a delimiter after the last field. parse uses it to drop
     * the token that follows such a trailing delimiter.
     */
    protected boolean delimitLastField = true;

    /**
     * Set only by the constructor, when the delimiter is exactly ",". setFieldDelimiter leaves it
     * unchanged.
     */
    private boolean isCSV = false;
    /**
     * Turns off the field-count check and the short-row log in parse. Extra tokens are ignored and
     * missing ones leave fields unset.
     */
    private boolean variableColumns = false;

    /**
     * Null means DEFAULT_OBJECT_CREATOR is used.
     */
    protected ObjectCreator objectCreator;

    /**
     * A MapCreator has no fields, so this one shared instance serves every RecordFormatter without
     * a creator of its own.
     */
    public static ObjectCreator DEFAULT_OBJECT_CREATOR = new MapCreator();

    public RecordFormatter(FieldFormatter[] fieldFormatters, String fieldDelimiter, String recordDelimiter,
            boolean delimitLastField) {
        this.fieldFormatters = fieldFormatters;
        this.fieldDelimiter = fieldDelimiter;
        this.recordDelimiter = recordDelimiter;
        this.delimitLastField = delimitLastField;
        this.isCSV = ",".equals(fieldDelimiter);
    }

    public RecordFormatter(FieldFormatter[] fieldFormatters, String fieldDelimiter, String recordDelimiter) {
        this(fieldFormatters, fieldDelimiter, recordDelimiter, true);
    }

    public String format(Object obj) throws FormatException {
        Util.assertNotNull(fieldFormatters);
        StringBuffer buf = new StringBuffer();

        if (headerRow != null) {
            // The delimiter is matched literally, and limit -1 keeps trailing empty header names.
            String[] headerStrings = headerRow.split(Pattern.quote(fieldDelimiter), -1);
            for (int i = 0; i < headerStrings.length; i++) {
                // A header name that matches no formatter leaves its column empty. A name matching
                // several formatters appends all their values into the same column.
                for (FieldFormatter fieldFormatter : fieldFormatters) {
                    if (fieldFormatter.getFieldName().equalsIgnoreCase(headerStrings[i])) {
                        String formattedValue = fieldFormatter.format(obj);
                        if (isCSV) {
                            // escapeCsv wraps a value containing a comma, quote or line break in
                            // quotes and doubles inner quotes, so a"b becomes "a""b".
                            formattedValue = StringEscapeUtils.escapeCsv(formattedValue);
                        }
                        buf.append(formattedValue);

                    }
                }
                boolean isLastField = (i == headerStrings.length - 1);
                // Here fieldDelimiter has no null check, because splitting the header above
                // already required it.
                if (!isLastField || delimitLastField) {
                    buf.append(fieldDelimiter);
                }
            }
        } else {
            for (int i = 0; i < fieldFormatters.length; i++) {
                String formattedValue = fieldFormatters[i].format(obj);
                if (isCSV) {
                    formattedValue = StringEscapeUtils.escapeCsv(formattedValue);
                }
                buf.append(formattedValue);
                boolean isLastField = (i == fieldFormatters.length - 1);
                // With delimitLastField, values a and b give "a,b,". Without it they give "a,b".
                if (fieldDelimiter != null && (!isLastField || delimitLastField)) {
                    buf.append(fieldDelimiter);
                }
            }
        }

        if (recordDelimiter != null) {
            buf.append(recordDelimiter);
        }
        return buf.toString();
    }

    public Object parse(String str) throws ParseException {
        Util.assertNotNull(fieldFormatters);
        // A new object is created per call, so nothing carries over between rows.
        ObjectCreator oc = (objectCreator != null ? objectCreator : DEFAULT_OBJECT_CREATOR);
        Object obj = oc.createObject();
        // Split using the delimiter provided. CSV parsing needs to handle quotes properly.
        // Anything inside quotes is preserved, quotes outside are removed, and quotes within quoted string should be escaped
        String[] raStr = getStringTokens(str);
        // The field delimiter that format writes after the last field ends no field.
        if (delimitLastField && fieldDelimiter != null && str.endsWith(fieldDelimiter) && raStr.length > 0) {
            // For example, "a|b|" splits to [a, b, ""] and is cut here to [a, b].
            raStr = Arrays.copyOf(raStr, raStr.length - 1);
        }
        // Only headerless rows are counted. With three formatters, "a|b" fails with 2 versus 3
        // unless variableColumns is set. Header mode never checks the count.
        if (headerRow == null && raStr.length != fieldFormatters.length && !variableColumns) {
            throw new ParseException("Invalid number of fields: " + raStr.length + ", but expecting " + fieldFormatters.length, 0);
        }
        if (headerRow != null) {
            String[] headerStrings = headerRow.split(Pattern.quote(fieldDelimiter), -1);
            for (int i = 0; i < headerStrings.length; i++) {
                for (FieldFormatter fieldFormatter : fieldFormatters) {
                    if (fieldFormatter.getFieldName().equalsIgnoreCase(headerStrings[i])) {
                        // A row shorter than the header only logs in strict mode and leaves that
                        // field unset. It never throws.
                        if (i>=raStr.length){
                            if (!variableColumns){
                                Log.error(this.getClass().getName(), "parse", "Number of columns in row is less than number of headers");
                            }
                        }else{
                            try{
                                // Empty or null text, as judged by StringUtils.notNullOrEmpty,
                                // stores null instead of calling the field parser.
                                oc.setField(obj, fieldFormatter, StringUtils.notNullOrEmpty(raStr[i]) ? fieldFormatter.parse(raStr[i]) : null);
                            }catch(ParseException e){
                                Log.error(this.getClass().getName(), "parse", "Error while reading field : "+fieldFormatter.getFieldName()+" for row "+str);
                                // Rethrown after logging so the caller sees the row fail. The
                                // partly filled object is dropped.
                                throw e;
                            }
                        }
                    }
                }
            }
        } else {
            for (int i = 0; i < fieldFormatters.length; i++) {
                // Same short-row rule as the header branch. Tokens beyond fieldFormatters.length
                // are ignored.
                if (i>=raStr.length){
                    if (!variableColumns){
                        Log.error(this.getClass().getName(), "parse", "Number of columns in row is less than number of headers");
                    }
                }else{
                    FieldFormatter ff = fieldFormatters[i];
                    try{
                        oc.setField(obj, ff, StringUtils.notNullOrEmpty(raStr[i]) ? ff.parse(raStr[i]) : null);
                    }catch(ParseException e){
                        Log.error(this.getClass().getName(), "parse", "Error while reading field : "+ff.getFieldName()+" for row "+str);
                        throw e;
                    }
                }
            }
        }
        return obj;
    }

    public boolean hasVariableColumns() {
        return variableColumns;
    }

    public void setVariableColumns(boolean variableColumns) {
        this.variableColumns = variableColumns;
    }

    /**
     * Splits a line into field texts: non-CSV delimiters are matched literally with no quote
     * handling, and CSV lines are scanned token by token with quotes respected.
     */
    private String[] getStringTokens(String str) {
        if (!isCSV) {
            // Limit -1 keeps trailing empty tokens so that the count check and the
            // trailing-delimiter trim see them.
            return str.split(Pattern.quote(fieldDelimiter), -1);
        }
        List<String> matchList = new ArrayList<String>();
        String token = null;
        String tokenString = str;

        while (tokenString != null) {
            int commaIndex = locateDelimiter(tokenString);
            if (commaIndex > -1) {
                // Both pieces are trimmed, so "a , b" gives a and b. A line with no comma at all
                // keeps its spaces.
                token = tokenString.substring(0, commaIndex).trim();
                tokenString = tokenString.substring(commaIndex + 1).trim();
            } else {
                token = tokenString;
                tokenString = null;
            }
            // unescapeCsv removes enclosing quotes and undoubles inner quotes, so the token
            // "x,""y""" becomes x,"y".
            matchList.add(StringEscapeUtils.unescapeCsv(token));
        }

        return matchList.toArray(new String[matchList.size()]);
    }

    /**
     * Returns the index of the first comma outside quotes, or -1. In a quoted token each quote
     * flips inQuote, so a doubled "" flips twice and stays inside. In "a,b",c the comma at 2 is
     * skipped and 5 is returned.
     */
    private int locateDelimiter(String tokenString) {
        if (tokenString.startsWith("\"")) {
            boolean inQuote = true;
            int numChars = tokenString.length();

            for (int i = 1; i < numChars; i++) {
                char curChar = tokenString.charAt(i);

                if (curChar == '"') {
                    inQuote = !inQuote;
                } else if (curChar == ',' && !inQuote) {
                    return i;
                }
            }
            // An unclosed quote makes the rest of the line one token.
            return -1;
        }
        // An unquoted token ends at its first comma, even if a quote appears later.
        return tokenString.indexOf(',');
    }

    public String getFieldDelimiter() {
        return fieldDelimiter;
    }

    public FieldFormatter[] getFieldFormatters() {
        return fieldFormatters;
    }
    
    public String getRecordDelimiter() {
        return recordDelimiter;
    }

    public void setFieldDelimiter(String fieldDelimiter) {
        this.fieldDelimiter = fieldDelimiter;
    }

    public void setFieldFormatters(FieldFormatter[] fieldFormatters) {
        this.fieldFormatters = fieldFormatters;
    }

    public void setRecordDelimiter(String recordDelimiter) {
        this.recordDelimiter = recordDelimiter;
    }
    
    public boolean isDelimitLastField() {
        return delimitLastField;
    }

    public void setHeaderRow(String headerRow) {
        this.headerRow = headerRow;
    }
    
    public String getHeaderRow() {
        return headerRow;
    }

    public void setDelimitLastField(boolean delimitLastField) {
        this.delimitLastField = delimitLastField;
    }

    public ObjectCreator getObjectCreator() {
        return objectCreator;
    }

    public void setObjectCreator(ObjectCreator objectCreator) {
        this.objectCreator = objectCreator;
    }

    /**
     * Writes headerRow unchanged when set. Otherwise it joins the field names with the same
     * delimiter rules as a headerless record, without CSV escaping.
     */
    public String formatHeader() {
        StringBuffer buf = new StringBuffer();

        if (headerRow != null) {
            buf.append(headerRow);
        }else{
            for (int i = 0; i < fieldFormatters.length; i++) {
                buf.append(fieldFormatters[i].getFieldName());
                boolean isLastField = (i == fieldFormatters.length - 1);
                if (fieldDelimiter != null && (!isLastField || delimitLastField)) {
                    buf.append(fieldDelimiter);
                }
            }
        }

        if (recordDelimiter != null) {
            buf.append(recordDelimiter);
        }
        return buf.toString();
    }

    /**
     * parse calls createObject once per row, then setField once per matched column, possibly with
     * a null value.
     */
    public static interface ObjectCreator {

        public Object createObject();

        public void setField(Object obj, FieldFormatter fieldFormatter, Object fieldValue);
    }

    /**
     * Builds instances of objectClass and writes each value through the field's PropertyFormatter.
     */
    public static class CustomObjectCreator implements ObjectCreator {

        private Class objectClass;

        private PropertyMap propertyMap;

        public CustomObjectCreator(Class objectClass, PropertyMap propertyMap) {
            this.objectClass = objectClass;
            this.propertyMap = propertyMap;
        }

        public Object createObject() {
            try {
                // newInstance needs an accessible no-argument constructor. Its checked failures
                // are rethrown unchecked.
                return objectClass.newInstance();
            } catch (InstantiationException e) {
                throw new RuntimeException(e);
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
        }

        public void setField(Object obj, FieldFormatter fieldFormatter, Object fieldValue) {
            Formatter f = fieldFormatter.getFormatter();
            // A field with no formatter, or with a formatter that is not a PropertyFormatter, is
            // not set at all.
            if (f == null) {
                return;
            }
            if (f instanceof PropertyFormatter) {
                PropertyFormatter pf = (PropertyFormatter) f;
                pf.setPropertyValue(obj, fieldValue);
            }
        }

    }

    public static class MapCreator implements ObjectCreator {

        public Object createObject() {
            // LinkedHashMap keeps the order in which parse sets fields.
            return new LinkedHashMap();
        }

        public void setField(Object obj, FieldFormatter fieldFormatter, Object fieldValue) {
            Map map = (Map) obj;
            // Field names are the keys, so two formatters with the same name overwrite each other
            // and the last one parsed wins.
            map.put(fieldFormatter.getFieldName(), fieldValue);
        }
    }

}
