/*
 * Contract for one row of a condition table, used by ConditionHelper to build condition trees from
 * rows and to turn trees back into rows.
 */
package com.aldavio.library.conditions.ui.beans;

import java.io.Serializable;

public interface IConditionDescription
{

    String getLogicalOperator();

    void setLogicalOperator(String logicalOperator);

    String getFieldName();

    void setFieldName(String fieldName);

    String getConditionalOperator();

    void setConditionalOperator(String conditionalOperator);

    Serializable getValue();

    void setValue(Serializable value);

    String validateData(int rowIndex);

    IConditionDescription copy();

    String convertToString(int rowIndex);
}
