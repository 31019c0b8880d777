/*
 * Numeric greater-than-or-equal test: both operands are read as Number through the inherited
 * helpers, widened to double, and compared by Quant.greaterEquals.
 */
package com.aldavio.library.conditions.configdata;

import com.indigo.base.Quant;
import com.aldavio.library.conditions.beans.ConditionContext;
import com.aldavio.library.conditions.beans.ConditionEvaluationException;
import com.aldavio.library.conditions.beans.Operator;

public class GreaterThanOrEqualsCondition extends ComparisonCondition {

	private static final long serialVersionUID = 1L;

	public GreaterThanOrEqualsCondition()
	{
		super();
	}

	public GreaterThanOrEqualsCondition(ConditionField leftField, ConditionField rightField) 
	{
		super(Operator.GREATER_THAN_OR_EQUALS, leftField, rightField);
	}

	@Override
	public boolean evaluate(ConditionContext conditionContext)
			throws ConditionEvaluationException 
	{
		Number left = getLeftValueAsNumber(conditionContext);
		Number right = getRightValueAsNumber(conditionContext);
		
		// Because both sides go through doubleValue, an Integer 5 and a Double 5.0 are compared as
		// the same number here.
		return Quant.greaterEquals(left.doubleValue(), right.doubleValue());
	}

	@Override
	public ICondition copy() {
		ComparisonCondition greaterThanEqualsCondition = new GreaterThanOrEqualsCondition();
		
		greaterThanEqualsCondition.setName(getName());
		greaterThanEqualsCondition.setLeftField(leftField.copy());
		greaterThanEqualsCondition.setRightField(rightField.copy());
		
		return greaterThanEqualsCondition;
	}
}
