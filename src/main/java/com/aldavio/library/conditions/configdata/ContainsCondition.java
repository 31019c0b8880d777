/*
 * Substring test between two operands: both values are turned into strings, and getPossibleValues
 * expands the right string into a set of candidates. The condition holds if the left string
 * contains at least one candidate.
 */
package com.aldavio.library.conditions.configdata;

import com.aldavio.library.conditions.beans.ConditionContext;
import com.aldavio.library.conditions.beans.ConditionEvaluationException;
import com.aldavio.library.conditions.beans.Operator;

import java.util.Set;

public class ContainsCondition extends ComparisonCondition {

	private static final long serialVersionUID = 1L;

	public ContainsCondition()
	{
		super();
	}

	public ContainsCondition(ConditionField leftField, ConditionField rightField) 
	{
		super(Operator.CONTAINS, leftField, rightField);
	}

	@Override
	public boolean evaluate(ConditionContext conditionContext)
			throws ConditionEvaluationException 
	{
		String left = getLeftValue(conditionContext).toString();
		String right = getRightValue(conditionContext).toString();

		Set<String> possibleValues = getPossibleValues(right.toString(), conditionContext);
		
		// Returns at the first match, so set order does not change the result: left "abcdef" with
		// candidates {"xy", "cd"} gives true, and an empty set gives false.
		for(String possibleValue : possibleValues) {
			if (left.contains(possibleValue)) return true;
		}
		return false;
	}

	@Override
	public ICondition copy() {
		ComparisonCondition containsCondition = new ContainsCondition();
		
		containsCondition.setName(getName());
		containsCondition.setLeftField(leftField.copy());
		containsCondition.setRightField(rightField.copy());
		
		return containsCondition;
	}
}
