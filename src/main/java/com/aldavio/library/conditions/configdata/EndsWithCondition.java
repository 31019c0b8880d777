/*
 * Suffix test between two operands: both values are converted with toString, and getPossibleValues
 * turns the right string into a set of candidate suffixes. evaluate is true when the left string
 * ends with any of them.
 */
package com.aldavio.library.conditions.configdata;

import com.aldavio.library.conditions.beans.ConditionContext;
import com.aldavio.library.conditions.beans.ConditionEvaluationException;
import com.aldavio.library.conditions.beans.Operator;

import java.util.Set;

public class EndsWithCondition extends ComparisonCondition {
	
	private static final long serialVersionUID = 1L;

	public EndsWithCondition()
	{
		super();
	}

	public EndsWithCondition(ConditionField leftField, ConditionField rightField) 
	{
		super(Operator.ENDS_WITH, leftField, rightField);
	}

	@Override
	public boolean evaluate(ConditionContext conditionContext)
			throws ConditionEvaluationException 
	{
		String left = getLeftValue(conditionContext).toString();
		String right = getRightValue(conditionContext).toString();

		Set<String> possibleValues = getPossibleValues(right.toString(), conditionContext);
		
		// For example, left "report.csv" with candidates {".txt", ".csv"} returns true at the
		// second candidate; an empty candidate set falls through to false.
		for(String possibleValue : possibleValues) {
			if (left.endsWith(possibleValue)) return true;
		}
		return false;
	}

	@Override
	public ICondition copy() {
		ComparisonCondition endsWithCondition = new EndsWithCondition();
		
		endsWithCondition.setName(getName());
		endsWithCondition.setLeftField(leftField.copy());
		endsWithCondition.setRightField(rightField.copy());
		
		return endsWithCondition;
	}
}
