/*
 * Stand-in for the host platform's number spinner (com.indigo.neuron.gui.components.NumberSpinner):
 * a JSpinner over a whole-number range.
 */
package com.indigo.neuron.gui.components;

import java.text.ParseException;

import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

public class NumberSpinner extends JSpinner {

    private static final long serialVersionUID = 1L;

    private NumberSpinner(SpinnerNumberModel model) {
        super(model);
    }

    public static NumberSpinner createLongSpinner(long min, long max) {
        return new NumberSpinner(new SpinnerNumberModel(Long.valueOf(min), Long.valueOf(min), Long.valueOf(max),
                Long.valueOf(1)));
    }

    @Override
    public void setValue(Object value) {
        super.setValue(value instanceof Number ? Long.valueOf(((Number) value).longValue()) : value);
    }

    @Override
    public void commitEdit() throws ParseException {
        super.commitEdit();
    }

    public long getLongValue() {
        return ((Number) getValue()).longValue();
    }
}
