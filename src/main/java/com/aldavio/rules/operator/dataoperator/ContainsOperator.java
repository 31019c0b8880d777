/*
 * Models a string containment test. getCode renders the left source's code calling .contains on
 * the first right source's code. isSupportedConditionSource, which DataOperator's setters consult
 * before storing an operand, accepts only non-empty lists whose sources all report String as their
 * type.
 */
package com.aldavio.rules.operator.dataoperator;

import com.aldavio.rules.source.ConditionSource;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ContainsOperator extends DataOperator {
    private static final long serialVersionUID = 1008528160046389840L;

    public final static String CONTAIN_OPERATOR = "Contains";
    private final static String DISPLAY_SHORT_NAME = "contains";

    public ContainsOperator() {}

    public ContainsOperator(ConditionSource leftOperand, ConditionSource rightOperand) {
        super(leftOperand, rightOperand);
    }

    @Override
    public String getDisplayName() {
        return ContainsOperator.CONTAIN_OPERATOR;
    }

    @Override
    public String getShortDisplayName() {
        return ContainsOperator.DISPLAY_SHORT_NAME;
    }

    @Override
    public String getCode() {
        String returnValue = "";
        // Only the first right operand is used, consistent with isListOperator returning false,
        // and an empty list yields "". The left operand's getCode is called without a null check,
        // so a left operand must be set. For left code s and right code x the result is "
        // (s.contains(x)) ".
        if ((rightOperand != null) && (rightOperand.size() > 0)) {
            returnValue = " (" + leftOperand.getCode() + ".contains" + "(" + rightOperand.get(0).getCode() + ")) ";
        }
        return returnValue;
    }

    @Override
    public boolean isSupportedConditionSource(List<ConditionSource> operand) {
        if (operand == null) {
            return false;
        } else {
            Set<Class<?>> classTypes = new HashSet<Class<?>>();
            for (ConditionSource tempOperand : operand) {
                classTypes.add(tempOperand.getType());
            }

            // Types are gathered into a set, so two String sources give {String} and pass. A
            // String and an Integer give two entries and fail, and an empty list gives an empty
            // set and also fails.
            if ((classTypes.size() == 1) && (String.class.equals(classTypes.iterator().next()))) {
                return true;
            }
            return false;
        }
    }

    @Override
    public boolean isListOperator() {
        return false;
    }

}
