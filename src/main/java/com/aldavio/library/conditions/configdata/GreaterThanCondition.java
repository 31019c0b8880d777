/*
 * Numeric greater-than test: both operands are fetched as Number through ComparisonCondition's
 * helpers, widened to double, and compared by Quant.greater.
 */
package com.aldavio.library.conditions.configdata;

import com.indigo.base.Quant;
import com.aldavio.library.conditions.beans.ConditionContext;
import com.aldavio.library.conditions.beans.ConditionEvaluationException;
import com.aldavio.library.conditions.beans.Operator;

public class GreaterThanCondition extends ComparisonCondition {

	private static final long serialVersionUID = 1L;
	
	public GreaterThanCondition()
	{
		super();
	}

	public GreaterThanCondition(ConditionField leftField, ConditionField rightField) 
	{
		super(Operator.GREATER_THAN, leftField, rightField);
	}

	@Override
	public boolean evaluate(ConditionContext conditionContext)
			throws ConditionEvaluationException 
	{
		Number left = getLeftValueAsNumber(conditionContext);
		Number right = getRightValueAsNumber(conditionContext);
		
		// Converting to double puts Integer, Long and decimal operands on one scale; long values
		// beyond 2^53 can round, so two distinct longs may compare as equal.
		return Quant.greater(left.doubleValue(), right.doubleValue());
	}

	@Override
	public ICondition copy() {
		ComparisonCondition greaterThanCondition = new GreaterThanCondition();
		
		greaterThanCondition.setName(getName());
		greaterThanCondition.setLeftField(leftField.copy());
		greaterThanCondition.setRightField(rightField.copy());
		
		return greaterThanCondition;
	}
}
