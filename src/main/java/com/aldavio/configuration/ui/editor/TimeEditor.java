/*
 * Holds a time in a SpinnerDateModel and converts it at the edges. set takes a Date, or text
 * parsed with the current pattern. get formats the model's date back to text, so the stored value
 * is a String in timeFormat.
 */
package com.aldavio.configuration.ui.editor;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.JComponent;
import javax.swing.JSpinner;
import javax.swing.SpinnerDateModel;

/**
 * A time of day in a spinner; the value is its text in the editor property "timeFormat"
 * (HH:mm unless set).
 */
public class TimeEditor extends AbstractConfigEditor {

    private final SpinnerDateModel model = new SpinnerDateModel();
    private final JSpinner spinner = new JSpinner(model);
    private String timeFormat;

    public TimeEditor() {
        setTimeFormat("HH:mm");
    }

    /**
     * Also replaces the spinner's editor so that the shown text follows the new pattern.
     */
    public void setTimeFormat(String timeFormat) {
        this.timeFormat = timeFormat;
        spinner.setEditor(new JSpinner.DateEditor(spinner, timeFormat));
    }

    @Override
    public void set(Object value) {
        if (value instanceof Date) {
            model.setValue(value);
        } else if (value != null && !value.toString().isEmpty()) {
            try {
                // Only the fields in the pattern are parsed. With HH:mm, "09:30" gives that time
                // on the SimpleDateFormat default day in 1970.
                model.setValue(new SimpleDateFormat(timeFormat).parse(value.toString()));
            } catch (ParseException e) {
                throw new IllegalArgumentException("Not a time in " + timeFormat + ": " + value, e);
            }
        }
    }

    @Override
    public Object get() throws Exception {
        // Applies the typed text first; text that cannot be parsed throws ParseException.
        spinner.commitEdit();
        return new SimpleDateFormat(timeFormat).format(model.getDate());
    }

    @Override
    public JComponent getEditorComponent() {
        return spinner;
    }

    @Override
    public void clear() {
        // Clearing sets the current time, not an empty value, so get after clear returns the time
        // of the clear.
        model.setValue(new Date());
    }
}
