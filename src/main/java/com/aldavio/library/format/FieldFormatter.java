package com.aldavio.library.format;

import java.text.ParseException;

/**
 * A named field of a record and the Formatter that writes and reads its value.
 */
public class FieldFormatter {

    private final String fieldName;
    private final Formatter formatter;

    public FieldFormatter(String fieldName, Formatter formatter) {
        this.fieldName = fieldName;
        this.formatter = formatter;
    }

    public String getFieldName() {
        return fieldName;
    }

    public Formatter getFormatter() {
        return formatter;
    }

    public String format(Object obj) throws FormatException {
        return formatter.format(obj);
    }

    public Object parse(String str) throws ParseException {
        return formatter.parse(str);
    }
}
