/*
 * Numeric less-than test: both operands are fetched as Number through ComparisonCondition's
 * helpers, turned into doubles, and compared by Quant.less.
 */
package com.aldavio.library.conditions.configdata;

import com.indigo.base.Quant;
import com.aldavio.library.conditions.beans.ConditionContext;
import com.aldavio.library.conditions.beans.ConditionEvaluationException;
import com.aldavio.library.conditions.beans.Operator;

public class LessThanCondition extends ComparisonCondition {

	private static final long serialVersionUID = 1L;

	public LessThanCondition()
	{
		super();
	}

	public LessThanCondition(ConditionField leftField, ConditionField rightField) 
	{
		super(Operator.LESS_THAN, leftField, rightField);
	}

	@Override
	public boolean evaluate(ConditionContext conditionContext)
			throws ConditionEvaluationException 
	{
		Number left = getLeftValueAsNumber(conditionContext);
		Number right = getRightValueAsNumber(conditionContext);
		
		// Mixed numeric types are compared after widening to double, so an Integer 3 on the left
		// and a Double 3.5 on the right are compared as 3.0 and 3.5.
		return Quant.less(left.doubleValue(), right.doubleValue());
	}

	@Override
	public ICondition copy() {
		ComparisonCondition lessThanCondition = new LessThanCondition();
		
		lessThanCondition.setName(getName());
		lessThanCondition.setLeftField(leftField.copy());
		lessThanCondition.setRightField(rightField.copy());
		
		return lessThanCondition;
	}
}
