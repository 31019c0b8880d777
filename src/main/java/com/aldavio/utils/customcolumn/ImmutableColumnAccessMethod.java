package com.aldavio.utils.customcolumn;

import com.indigo.neuron.data.AbstractAccessMethod;

/**
 * A column the library adds to a blotter type that users cannot edit or remove. It reads its
 * value like any host access method.
 */
public abstract class ImmutableColumnAccessMethod extends AbstractAccessMethod {

    protected ImmutableColumnAccessMethod(String columnName, Class<?> valueClass) {
        super(columnName, valueClass);
    }
}
