package com.aldavio.rules.operator.dataoperator;

import com.indigo.utils.StringUtils;
import com.aldavio.rules.source.ConditionSource;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * This operator is the not equals operator.
 */
public class ListNotEqualOperator extends DataOperator {

    private static final long serialVersionUID = 6881181183702343944L;

    public static final String NOT_EQUAL_OPERATOR = "Not Equals";
    private static final String DISPLAY_SHORT_NAME = "not equal";

    public ListNotEqualOperator() {
    }

    public ListNotEqualOperator(ConditionSource leftOperand, List<ConditionSource> rightOperand)
    {
        super(leftOperand, rightOperand);
    }

    @Override
    public String getDisplayName() {
        return NOT_EQUAL_OPERATOR;
    }

    @Override
    public String getShortDisplayName() {
        return DISPLAY_SHORT_NAME;
    }

    /**
     * Returns the code for this operator.
     * @return A String of the Java code that implements this operator.
     */
    @Override
    public String getCode() {
        boolean objectFlag = true;

        if (leftOperand.getType().isPrimitive() || Number.class.isAssignableFrom(leftOperand.getType()))
        {
            // numbers are represented with primitives or wrapper objects
            objectFlag = false;
        }

        StringBuffer sb = new StringBuffer();
        if (rightOperand != null)
        {
            if (objectFlag)
            {
                //code for objects
                for (ConditionSource conditionSource : rightOperand)
                {
                    sb.append("!").append(leftOperand.getCode()).append(".equals(").append(conditionSource.getCode()).append(")")
                            .append(" && ");
                }
            }
            else
            {
                //code for primitives
                if (rightOperand != null)
                {
                    for (ConditionSource conditionSource : rightOperand)
                    {
                        sb.append(leftOperand.getCode()).append(" != ").append(conditionSource.getCode())
                                .append(" && ");
                    }
                }
            }
        }

        String returnValue = sb.toString();

        if (returnValue.endsWith(" && "))
        {
            returnValue = returnValue.substring(0, returnValue.length() - 3);
        }

        if (!StringUtils.isNullOrWhitespace(returnValue))
        {
            returnValue = "(" + returnValue + ")";
        }

        return returnValue;
    }
    /**
     * Returns true if this operator can use the ConditionSource and false otherwise.
     * @return true if this operator can use the ConditionSource and false otherwise.
     */
    @Override
    public boolean isSupportedConditionSource(List<ConditionSource> operand)
    {
        if (operand == null)
        {
            return false;
        }
        else
        {
            Set<Class<?>> classTypes = new HashSet<Class<?>>();
            for (ConditionSource conditionSource : operand)
            {
                classTypes.add(conditionSource.getType());
            }
                
            if (classTypes.size() == 1)
            {
                //all the conditionsources share one type.
                return true;    
            }
            else
            {
                return false;
            }
        }
    }
    
    /** 
     * This operator takes a list of right operands.
     */
    public boolean isListOperator() 
    {
        return true;
    }

}
