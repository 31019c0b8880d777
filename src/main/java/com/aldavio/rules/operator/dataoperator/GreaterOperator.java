/*
 * Models a numeric strict > comparison. getCode renders the left code and the first right code
 * joined by ">" in spaced parentheses. isSupportedConditionSource admits only operand lists whose
 * sources share a single numeric type; DataOperator's setters store an operand only when it
 * passes.
 */
package com.aldavio.rules.operator.dataoperator;

import com.aldavio.rules.source.ConditionSource;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class GreaterOperator extends DataOperator {
    private static final long serialVersionUID = 2881164453224974718L;

    public final static String GREATER_OPERATOR = "Greater than";
    private final static String DISPLAY_SHORT_NAME = ">";

    public GreaterOperator() {}

    public GreaterOperator(ConditionSource leftOperand, ConditionSource rightOperand) {
        super(leftOperand, rightOperand);
    }

    @Override
    public String getDisplayName() {
        return GreaterOperator.GREATER_OPERATOR;
    }

    @Override
    public String getShortDisplayName() {
        return GreaterOperator.DISPLAY_SHORT_NAME;
    }

    @Override
    public String getCode() {
        String returnValue = "";
        // Only the first right operand is rendered, and an empty list returns "". The left operand
        // is used without a null check, so it must be set. For left code a and right code 5 the
        // result is " (a > 5) ".
        if ((rightOperand != null) && (rightOperand.size() > 0)) {
            returnValue = " (" + leftOperand.getCode() + " > " + rightOperand.get(0).getCode() + ") ";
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

            if (classTypes.size() == 1) {
                Class<?> tempType = classTypes.iterator().next();
                // The single type must be assignable to Number or be a primitive other than
                // boolean and char. Integer and long pass, char and String fail. Two different
                // numeric types, such as Integer and Double, still fail because the set holds two
                // entries.
                if ((Number.class.isAssignableFrom(tempType)) || ((tempType.isPrimitive()) && (!boolean.class.equals(tempType)) && (!char.class.equals(tempType)))) {
                    return true;
                }
            }
            return false;
        }
    }

    @Override
    public boolean isListOperator() {
        return false;
    }
}
