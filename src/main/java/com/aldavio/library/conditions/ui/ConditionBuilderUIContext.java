package com.aldavio.library.conditions.ui;

import com.aldavio.library.conditions.beans.FieldDescriptor;

import java.util.Collections;
import java.util.Set;
import java.util.TreeSet;

/**
 * What a condition builder works on: the fields a condition may test, with their types and
 * possible values.
 */
public class ConditionBuilderUIContext
{
    private final Set<FieldDescriptor> fieldDescriptors;

    public ConditionBuilderUIContext(final Set<FieldDescriptor> fieldDescriptors)
    {
        // Sorted by field name, so the builder lists the fields in that order.
        this.fieldDescriptors = Collections.unmodifiableSet(new TreeSet<FieldDescriptor>(fieldDescriptors));
    }

    public Set<FieldDescriptor> getFieldDescriptors()
    {
        return fieldDescriptors;
    }

    /** The descriptor of the named field, or null. */
    public FieldDescriptor getFieldDescriptor(final String fieldName)
    {
        for (FieldDescriptor descriptor : fieldDescriptors)
        {
            if (descriptor.getFieldName().equals(fieldName))
            {
                return descriptor;
            }
        }
        return null;
    }
}
