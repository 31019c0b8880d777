/*
 * Edits a number in a SpinnerNumberModel that starts at min, is bounded by min and max, and moves
 * by step. The decimals count sets both the display pattern and whether get returns an Integer or
 * a Double.
 */
package com.aldavio.configuration.ui.editor;

import javax.swing.JComponent;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

/**
 * A number between bounds, stepped by a spinner and shown with the given decimals.
 */
public class NumberSpinnerEditor extends AbstractConfigEditor {

    private final SpinnerNumberModel model;
    private final JSpinner spinner;
    private final int decimals;

    public NumberSpinnerEditor(double min, double max, double step, int decimals) {
        this.decimals = decimals;
        model = new SpinnerNumberModel(min, min, max, step);
        spinner = new JSpinner(model);
        // Builds the display pattern: decimals 0 gives "0", and decimals 2 gives "0.00".
        StringBuilder pattern = new StringBuilder("0");
        for (int i = 0; i < decimals; i++) {
            pattern.append(i == 0 ? ".0" : "0");
        }
        spinner.setEditor(new JSpinner.NumberEditor(spinner, pattern.toString()));
    }

    @Override
    public void set(Object value) {
        if (value instanceof Number) {
            // Every input is stored as a Double, whatever Number type it came as.
            model.setValue(((Number) value).doubleValue());
        } else if (value != null) {
            // Text that is not a number makes Double.valueOf throw NumberFormatException. A null
            // value leaves the spinner unchanged.
            model.setValue(Double.valueOf(value.toString()));
        }
    }

    /** A Double, or an Integer when no decimals are shown. */
    @Override
    public Object get() throws Exception {
        // commitEdit moves typed text into the model first, and throws ParseException when that
        // text cannot be parsed.
        spinner.commitEdit();
        double value = model.getNumber().doubleValue();
        // Example: a model value of 2.6 with decimals 0 returns Integer 3.
        return decimals == 0 ? (Object) Integer.valueOf((int) Math.round(value)) : (Object) value;
    }

    @Override
    public JComponent getEditorComponent() {
        return spinner;
    }

    @Override
    public void clear() {
        // Resets to the lower bound, the same value the spinner starts with.
        model.setValue(model.getMinimum());
    }
}
