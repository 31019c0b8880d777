/*
 * Case-insensitive equality test: both operand values are converted with toString, so non-string
 * values are compared by their text. getPossibleValues expands the right string into a set of
 * candidates, and the test holds if any candidate matches.
 */
package com.aldavio.library.conditions.configdata;

import com.aldavio.library.conditions.beans.ConditionContext;
import com.aldavio.library.conditions.beans.ConditionEvaluationException;
import com.aldavio.library.conditions.beans.Operator;

import java.util.Set;

public class EqualsIgnoreCaseCondition extends ComparisonCondition {
	
	private static final long serialVersionUID = 1L;

	public EqualsIgnoreCaseCondition()
	{
		super();
	}

	public EqualsIgnoreCaseCondition(ConditionField leftField, ConditionField rightField) 
	{
		super(Operator.EQUALS_TO_IGNORE_CASE, leftField, rightField);
	}

	@Override
	public boolean evaluate(ConditionContext conditionContext)
			throws ConditionEvaluationException 
	{
		String left = getLeftValue(conditionContext).toString();
		String right = getRightValue(conditionContext).toString();
		
		Set<String> possibleValues = getPossibleValues(right.toString(), conditionContext);
		
		// String.equalsIgnoreCase decides each candidate: left "Admin" matches a candidate
		// "ADMIN", and an empty candidate set returns false.
		for(String possibleValue : possibleValues) {
			if (left.equalsIgnoreCase(possibleValue)) return true;
		}
		return false;
	}

	@Override
	public ICondition copy() {
		ComparisonCondition euqalsIgnoreCaseCondition = new EqualsIgnoreCaseCondition();
		
		euqalsIgnoreCaseCondition.setName(getName());
		euqalsIgnoreCaseCondition.setLeftField(leftField.copy());
		euqalsIgnoreCaseCondition.setRightField(rightField.copy());
		
		return euqalsIgnoreCaseCondition;
	}
}
