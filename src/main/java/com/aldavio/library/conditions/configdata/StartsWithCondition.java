/*
 * Prefix test between two operands: both values are converted with toString, and getPossibleValues
 * expands the right string into a set of candidate prefixes. evaluate is true when the left string
 * starts with any of them.
 */
package com.aldavio.library.conditions.configdata;

import com.aldavio.library.conditions.beans.ConditionContext;
import com.aldavio.library.conditions.beans.ConditionEvaluationException;
import com.aldavio.library.conditions.beans.Operator;

import java.util.Set;

public class StartsWithCondition extends ComparisonCondition {

	private static final long serialVersionUID = 1L;
	
	public StartsWithCondition()
	{
		super();
	}

	public StartsWithCondition(ConditionField leftField, ConditionField rightField) 
	{
		super(Operator.STARTS_WITH, leftField, rightField);
	}

	@Override
	public boolean evaluate(ConditionContext conditionContext)
			throws ConditionEvaluationException 
	{
		String left = getLeftValue(conditionContext).toString();
		String right = getRightValue(conditionContext).toString();
		
		Set<String> possibleValues = getPossibleValues(right.toString(), conditionContext);
		
		for(String possibleValue : possibleValues) {
			// For example, left "INV-2041" with candidates {"PO-", "INV-"} returns true at "INV-";
			// if no candidate matches, or the set is empty, the loop ends and false is returned.
			if (left.startsWith(possibleValue)) return true;
		}
		return false;
	}

	@Override
	public ICondition copy() {
		ComparisonCondition startsWithCondition = new StartsWithCondition();
		
		startsWithCondition.setName(getName());
		startsWithCondition.setLeftField(leftField.copy());
		startsWithCondition.setRightField(rightField.copy());
		
		return startsWithCondition;
	}
}
