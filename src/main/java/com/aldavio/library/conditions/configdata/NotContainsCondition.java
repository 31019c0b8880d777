/*
 * Negated substring test: both operands are converted with toString, and getPossibleValues expands
 * the right string into candidates. evaluate returns false as soon as the left string contains one
 * of them.
 */
package com.aldavio.library.conditions.configdata;

import com.aldavio.library.conditions.beans.ConditionContext;
import com.aldavio.library.conditions.beans.ConditionEvaluationException;
import com.aldavio.library.conditions.beans.Operator;

import java.util.Set;

public class NotContainsCondition extends ComparisonCondition {

	private static final long serialVersionUID = 1L;

	public NotContainsCondition()
	{
		super();
	}

	public NotContainsCondition(ConditionField leftField, ConditionField rightField) 
	{
		super(Operator.DOES_NOT_CONTAIN, leftField, rightField);
	}

	@Override
	public boolean evaluate(ConditionContext conditionContext)
			throws ConditionEvaluationException 
	{
		// toString is applied to whatever getLeftValue returns, so a numeric operand such as 1200
		// is tested as the text "1200"; with candidate "20" the condition is false.
		String left = getLeftValue(conditionContext).toString();
		String right = getRightValue(conditionContext).toString();
		
		Set<String> possibleValues = getPossibleValues(right.toString(), conditionContext);
		
		// True only when the left side contains none of the possible values (an empty set yields
		// true), the negation of ContainsCondition.
		for(String possibleValue : possibleValues) {
			if (left.contains(possibleValue)) return false;
		}
		return true;
	}

	@Override
	public ICondition copy() {
		ComparisonCondition notContainsCondition = new NotContainsCondition();
		
		notContainsCondition.setName(getName());
		notContainsCondition.setLeftField(leftField.copy());
		notContainsCondition.setRightField(rightField.copy());
		
		return notContainsCondition;
	}
}
