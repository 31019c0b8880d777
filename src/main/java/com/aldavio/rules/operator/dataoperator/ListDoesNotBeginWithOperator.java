/*
 * Models a "begins with none of" test over a list of string candidates. getCode emits one negated
 * startsWith call per right operand, joined with &&, so the expression is true only when no
 * candidate matches. isSupportedConditionSource restricts operands to lists whose sources all have
 * String type, and isListOperator returning true marks that the whole right list is used.
 */
package com.aldavio.rules.operator.dataoperator;

import com.indigo.utils.StringUtils;
import com.aldavio.rules.source.ConditionSource;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ListDoesNotBeginWithOperator extends DataOperator {
    private static final long serialVersionUID = -2019515587951283890L;

    public static final String DOES_NOT_BEGIN_WITH = "Does not begin with";
    private static final String DISPLAY_SHORT_NAME = "does not begin with";

    public ListDoesNotBeginWithOperator() {}

    public ListDoesNotBeginWithOperator(ConditionSource leftOperand, List<ConditionSource> rightOperands) {
        super(leftOperand, rightOperands);
    }

    @Override
    public String getDisplayName() {
        return ListDoesNotBeginWithOperator.DOES_NOT_BEGIN_WITH;
    }

    @Override
    public String getShortDisplayName() {
        return ListDoesNotBeginWithOperator.DISPLAY_SHORT_NAME;
    }

    @Override
    public String getCode() {
        StringBuffer sb = new StringBuffer();
        if (rightOperand != null) {
            for (ConditionSource cs : rightOperand) {
                // Each candidate adds "!" + left code + ".startsWith(" + candidate code + ") && ".
                // Joining with && negates each prefix test, so one matching prefix makes the whole
                // expression false.
                sb.append("!").append(leftOperand.getCode()).append(".startsWith").append("(").append(cs.getCode()).append(")").append(" && ");
            }
        }
        String returnValue = sb.toString();
        // Cutting three of the four separator characters leaves one trailing space. With left code
        // s and candidates a and b, the text becomes "!s.startsWith(a) && !s.startsWith(b) ".
        if (returnValue.endsWith(" && ")) {
            returnValue = returnValue.substring(0, returnValue.length() - 3);
        }
        // No candidates leaves the text empty, and it is returned as "" without parentheses.
        // Otherwise it is wrapped, so the example gives " (!s.startsWith(a) && !s.startsWith(b)
        // )".
        if (!StringUtils.isNullOrWhitespace(returnValue)) {
            returnValue = " (" + returnValue + " )";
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

            // The distinct-type set must hold exactly String. Two String sources pass, a String
            // with an Integer fails, and an empty list fails.
            if ((classTypes.size() == 1) && (String.class.equals(classTypes.iterator().next()))) {
                return true;
            }
            return false;
        }
    }

    @Override
    public boolean isListOperator() {
        return true;
    }

}
