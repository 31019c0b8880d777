/*
 * Stand-in for the host platform's number field (com.indigo.neuron.gui.components.NumberField),
 * which is not available: a JFormattedTextField that parses whole or decimal numbers and may be
 * left empty (null) when allowed.
 */
package com.indigo.neuron.gui.components;

import java.text.NumberFormat;
import java.text.ParseException;

import javax.swing.JFormattedTextField;
import javax.swing.text.DefaultFormatterFactory;
import javax.swing.text.NumberFormatter;

public class NumberField extends JFormattedTextField {

    private static final long serialVersionUID = 1L;

    private final Class<? extends Number> valueClass;
    private boolean allowsNull;

    protected NumberField(NumberFormat format, Class<? extends Number> valueClass) {
        this.valueClass = valueClass;
        format.setGroupingUsed(false);
        NumberFormatter formatter = new NumberFormatter(format);
        formatter.setValueClass(valueClass);
        setFormatterFactory(new DefaultFormatterFactory(formatter));
        setFocusLostBehavior(COMMIT);
    }

    public static NumberField createDoubleField() {
        NumberFormat format = NumberFormat.getNumberInstance();
        format.setMaximumFractionDigits(10);
        return new NumberField(format, Double.class);
    }

    public static NumberField createLongField() {
        return new NumberField(NumberFormat.getIntegerInstance(), Long.class);
    }

    public void setAllowsNull(boolean allowsNull) {
        this.allowsNull = allowsNull;
    }

    public boolean getAllowsNull() {
        return allowsNull;
    }

    /** An empty field commits null when nulls are allowed; otherwise the text must parse. */
    @Override
    public void commitEdit() throws ParseException {
        if (allowsNull && getText().trim().length() == 0) {
            setValue(null);
            return;
        }
        super.commitEdit();
    }

    /** The committed value as this field's number class (Double or Long), or null. */
    public Number getNumberValue() {
        Object value = getValue();
        if (!(value instanceof Number)) {
            return null;
        }
        Number number = (Number) value;
        return valueClass == Long.class ? (Number) Long.valueOf(number.longValue()) : (Number) Double.valueOf(number.doubleValue());
    }
}
