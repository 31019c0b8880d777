package com.aldavio.library.conditions.configdata;

import com.aldavio.library.conditions.beans.ConditionContext;
import com.aldavio.library.conditions.beans.ConditionEvaluationException;
import com.aldavio.library.conditions.beans.Operator;
import com.aldavio.library.util.Util;

import java.util.Set;

public class NotEqualsCondition extends ComparisonCondition {

	private static final long serialVersionUID = 1L;

	public NotEqualsCondition()
	{
		super();
	}

	public NotEqualsCondition(ConditionField leftField, ConditionField rightField) 
	{
		super(Operator.NOT_EQUALS, leftField, rightField);
	}

	@Override
	public boolean evaluate(ConditionContext conditionContext)
			throws ConditionEvaluationException {
		
		Object left = getLeftValue(conditionContext);
		Object right = getRightValue(conditionContext);
		
		// Only a String on both sides goes through getPossibleValues; mixed or non-string operands
		// fall back to negating Util.equals on the raw objects.
		if ((left instanceof String) && (right instanceof String)) {
			// Special case for String: match against all possible values of the right side
			String leftString = left.toString();
			String rightString = (String)right;
			
			Set<String> possibleValues = getPossibleValues(rightString, conditionContext);
			
			// True only when the left side equals none of the possible values (an empty set yields
			// true), the negation of EqualsCondition.
			for (String possibleValue : possibleValues) {
				if (leftString.equals(possibleValue)) return false;
			}
			return true;
		} else {
			return !Util.equals(left,  right);
		}
	}

	@Override
	public ICondition copy() {
		ComparisonCondition notEqualsCondition = new NotEqualsCondition();
		
		notEqualsCondition.setName(getName());
		notEqualsCondition.setLeftField(leftField.copy());
		notEqualsCondition.setRightField(rightField.copy());
		
		return notEqualsCondition;
	}
}
