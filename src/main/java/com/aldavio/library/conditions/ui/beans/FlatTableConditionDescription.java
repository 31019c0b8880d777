/*
 * A bean holding one row of a flat condition table: the logical operator that joins it to earlier
 * rows, a field name, a comparison operator name and a value. It checks that the row is complete,
 * copies itself, and renders itself as text. Row 0 is treated differently from the others because
 * it has no earlier row to join. Equality and hashing cover all four fields, so two rows with the
 * same content are interchangeable in sets and maps.
 */
package com.aldavio.library.conditions.ui.beans;

import com.aldavio.library.conditions.beans.Operator;
import com.aldavio.library.conditions.util.ConditionConstants;
import com.aldavio.library.conditions.util.ConditionHelper;
import com.aldavio.library.util.StringUtils;

import java.io.Serializable;

public class FlatTableConditionDescription implements IConditionDescription
{
    /**
     * A new row defaults to the AND operator's display name, while the field and comparison
     * operator start as empty strings and the value starts as null.
     */
    private String logicalOperator = Operator.AND.getDisplayName();
    private String fieldName = "";
    private String conditionalOperator = "";
    private Serializable value = null;

    @Override
    public String getLogicalOperator()
    {
        return logicalOperator;
    }

    @Override
    public void setLogicalOperator(final String logicalOperator)
    {
        this.logicalOperator = logicalOperator;
    }

    @Override
    public String getFieldName()
    {
        return fieldName;
    }

    @Override
    public void setFieldName(final String fieldName)
    {
        this.fieldName = fieldName;
    }

    @Override
    public String getConditionalOperator()
    {
        return conditionalOperator;
    }

    @Override
    public void setConditionalOperator(final String conditionalOperator)
    {
        this.conditionalOperator = conditionalOperator;
    }

    @Override
    public Serializable getValue()
    {
        return value;
    }

    @Override
    public void setValue(final Serializable value)
    {
        this.value = value;
    }

    /**
     * Fields are checked in a fixed order: logical operator (skipped for row 0), Source, Function,
     * then Value. Only the first failure is reported, and the row number is shown 1-based. For
     * example, a failing field name at rowIndex 2 gives "The value of field Source is not
     * specified at Row 3." A complete row returns null.
     */
    @Override
    public String validateData(final int rowIndex)
    {
        String badDataField = null;
        if (rowIndex > 0 && StringUtils.nullOrEmpty(logicalOperator))
        {
            if (rowIndex > 0)
            {
                badDataField = "Logical Operator";
            }
        } else if (StringUtils.nullOrEmpty(fieldName))
        {
            badDataField = "Source";
        } else if (StringUtils.nullOrEmpty(conditionalOperator))
        {
            badDataField = "Function";
        } else if (value == null)
        {
            badDataField = "Value";
        }
        return badDataField == null ? null : ConditionHelper.createErrorMessage(ConditionConstants.ERROR_MESSAGE_TEMPLATE.NULL_FIELD_VALUE_AT_ROW,
                                                                                badDataField,
                                                                                (rowIndex + 1));
    }

    /**
     * The value is copied by reference through the setter, so the copy and the original share the
     * same Serializable object.
     */
    @Override
    public FlatTableConditionDescription copy()
    {
        final FlatTableConditionDescription copy = new FlatTableConditionDescription();
        copy.setLogicalOperator(this.logicalOperator);
        copy.setFieldName(this.fieldName);
        copy.setConditionalOperator(this.conditionalOperator);
        copy.setValue(this.value);
        return copy;
    }

    /**
     * Combines the same four fields that equals compares, with null contributing 0, so equal rows
     * always hash alike.
     */
    @Override
    public int hashCode()
    {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((conditionalOperator == null) ? 0 : conditionalOperator.hashCode());
        result = prime * result + ((fieldName == null) ? 0 : fieldName.hashCode());
        result = prime * result + ((logicalOperator == null) ? 0 : logicalOperator.hashCode());
        result = prime * result + ((value == null) ? 0 : value.hashCode());
        return result;
    }

    @Override
    public boolean equals(final Object obj)
    {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        final FlatTableConditionDescription other = (FlatTableConditionDescription) obj;
        if (conditionalOperator == null)
        {
            if (other.conditionalOperator != null)
                return false;
        } else if (!conditionalOperator.equals(other.conditionalOperator))
            return false;
        if (fieldName == null)
        {
            if (other.fieldName != null)
                return false;
        } else if (!fieldName.equals(other.fieldName))
            return false;
        if (logicalOperator == null)
        {
            if (other.logicalOperator != null)
                return false;
        } else if (!logicalOperator.equals(other.logicalOperator))
            return false;
        if (value == null)
        {
            if (other.value != null)
                return false;
        } else if (!value.equals(other.value))
            return false;
        return true;
    }

    @Override
    public String toString()
    {
        final StringBuilder builder = new StringBuilder();
        if (StringUtils.notNullOrEmpty(logicalOperator))
        {
            builder.append(logicalOperator).append(" | ");
        }
        builder.append("Field: ").append(fieldName).append(" - ");
        builder.append("Operator: ").append(conditionalOperator).append(" - ");
        final String stringValue = (value != null) ? value.toString() : "[null]";
        builder.append("Value: ").append(stringValue);
        return builder.toString();
    }

    @Override
    public String convertToString(final int rowIndex)
    {
        if (rowIndex == 0)
        {
            final StringBuilder builder = new StringBuilder();
            builder.append("\tField: ").append(fieldName).append(" - ");
            builder.append("Operator: ").append(conditionalOperator).append(" - ");
            final String stringValue = (value != null) ? value.toString() : "[null]";
            builder.append("Value: ").append(stringValue);
            return builder.toString();
        }
        return toString();
    }
}
