/*
 * Models the negated string containment test. getCode renders "!" + left code + ".contains(first
 * right code)". isSupportedConditionSource accepts only operand lists whose sources all share the
 * String type, and DataOperator's setters silently keep the old operand when it rejects one.
 */
package com.aldavio.rules.operator.dataoperator;

import com.aldavio.rules.source.ConditionSource;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class DoesNotContainsOperator extends DataOperator {
    private static final long serialVersionUID = -8412310446967214714L;

    public final static String DOES_NOT_CONTAIN_OPERATOR = "Does not contain";
    private final static String DISPLAY_SHORT_NAME = "does not contain";

    public DoesNotContainsOperator() {}

    public DoesNotContainsOperator(ConditionSource leftOperand, ConditionSource rightOperand) {
        super(leftOperand, rightOperand);
    }

    @Override
    public String getDisplayName() {
        return DoesNotContainsOperator.DOES_NOT_CONTAIN_OPERATOR;
    }

    @Override
    public String getShortDisplayName() {
        return DoesNotContainsOperator.DISPLAY_SHORT_NAME;
    }

    @Override
    public String getCode() {
        String returnValue = "";
        // Only the first right operand counts, since isListOperator is false. No right operands
        // gives "". The left operand is dereferenced unchecked, so it must already be set. For
        // left code s and right code x the result is " (!s.contains(x)) ".
        if ((rightOperand != null) && (rightOperand.size() > 0)) {
            returnValue = " (!" + leftOperand.getCode() + ".contains" + "(" + rightOperand.get(0).getCode() + ")) ";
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

            // Exactly one distinct type, and it must be String. Mixed types or an empty list give
            // a set size other than one and return false.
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
