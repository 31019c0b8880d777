/*
 * Numeric less-than-or-equal test: both operands are read as Number through the inherited helpers,
 * widened with doubleValue, and compared by Quant.lessEquals.
 */
package com.aldavio.library.conditions.configdata;

import com.indigo.base.Quant;
import com.aldavio.library.conditions.beans.ConditionContext;
import com.aldavio.library.conditions.beans.ConditionEvaluationException;
import com.aldavio.library.conditions.beans.Operator;

public class LessThanOrEqualsCondition extends ComparisonCondition {

	private static final long serialVersionUID = 1L;
	
	public LessThanOrEqualsCondition()
	{
		super();
	}

	public LessThanOrEqualsCondition(ConditionField leftField, ConditionField rightField) 
	{
		super(Operator.LESS_THAN_OR_EQUALS, leftField, rightField);
	}

	@Override
	public boolean evaluate(ConditionContext conditionContext)
			throws ConditionEvaluationException 
	{
		Number left = getLeftValueAsNumber(conditionContext);
		Number right = getRightValueAsNumber(conditionContext);
		
		// The comparison sees only doubles, so a Long 7 and a Float 7.0f reach Quant.lessEquals as
		// the same value 7.0.
		return Quant.lessEquals(left.doubleValue(), right.doubleValue());
	}

	@Override
	public ICondition copy() {
		ComparisonCondition lessThanEqualsCondition = new LessThanOrEqualsCondition();
		
		lessThanEqualsCondition.setName(getName());
		lessThanEqualsCondition.setLeftField(leftField.copy());
		lessThanEqualsCondition.setRightField(rightField.copy());
	
		return lessThanEqualsCondition;
	}
}
