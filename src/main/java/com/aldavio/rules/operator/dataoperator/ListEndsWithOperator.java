/*
 * Models an "ends with any of" test over a list of string candidates. getCode emits one endsWith
 * call per right operand and joins them with ||. isSupportedConditionSource accepts only lists
 * whose sources share the String type, and DataOperator's setters keep the previous operand when a
 * list fails it. isListOperator returning true marks that all right operands are used.
 */
package com.aldavio.rules.operator.dataoperator;

import com.indigo.utils.StringUtils;
import com.aldavio.rules.source.ConditionSource;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ListEndsWithOperator extends DataOperator {
    private static final long serialVersionUID = -340289635101566625L;

    public static final String END_WITH = "Ends with";
    private static final String DISPLAY_SHORT_NAME = "ends with";

    public ListEndsWithOperator() {}

    public ListEndsWithOperator(ConditionSource leftOperand, List<ConditionSource> rightOperands) {
        super(leftOperand, rightOperands);
    }

    @Override
    public String getDisplayName() {
        return ListEndsWithOperator.END_WITH;
    }

    @Override
    public String getShortDisplayName() {
        return ListEndsWithOperator.DISPLAY_SHORT_NAME;
    }

    @Override
    public String getCode() {
        StringBuffer sb = new StringBuffer();
        if (rightOperand != null) {
            for (ConditionSource cs : rightOperand) {
                // Each candidate adds left code + ".endsWith(" + candidate code + ") || ". The
                // left operand is dereferenced per candidate, so it must be set whenever the list
                // is non-empty.
                sb.append(leftOperand.getCode()).append(".endsWith").append("(").append(cs.getCode()).append(")").append(" || ");
            }
        }
        String returnValue = sb.toString();
        // Three characters are cut from a four-character separator, leaving one space. With left
        // code s and candidates a and b, the text becomes "s.endsWith(a) || s.endsWith(b) ".
        if (returnValue.endsWith(" || ")) {
            returnValue = returnValue.substring(0, returnValue.length() - 3);
        }
        // An empty candidate list returns "" unwrapped. Otherwise the example becomes "
        // (s.endsWith(a) || s.endsWith(b)  )".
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

            // Exactly one distinct source type is allowed, and it must be String. Mixed types or
            // an empty list return false.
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
