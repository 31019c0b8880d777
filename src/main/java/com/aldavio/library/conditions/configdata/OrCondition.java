/*
 * Logical OR node of a condition tree: evaluate is true when either child ICondition is true. copy
 * returns a new OrCondition with the same name and recursively copied children.
 */
package com.aldavio.library.conditions.configdata;

import com.aldavio.library.conditions.beans.ConditionContext;
import com.aldavio.library.conditions.beans.ConditionEvaluationException;
import com.aldavio.library.conditions.beans.Operator;

public class OrCondition extends LogicalCondition {

	private static final long serialVersionUID = 1L;

	public OrCondition()
	{
		super();
	}

	public OrCondition(ICondition leftCondition, ICondition rightCondition) 
	{
		super(Operator.OR, leftCondition, rightCondition);
	}
	
	@Override
	public boolean evaluate(ConditionContext conditionContext)
			throws ConditionEvaluationException 
	{
		// || short-circuits: once the left child yields true, the right child is skipped, and any
		// exception it would throw never surfaces.
		return leftCondition.evaluate(conditionContext) || rightCondition.evaluate(conditionContext);
	}

	@Override
	public ICondition copy() {
		LogicalCondition orCondition = new OrCondition();
		
		orCondition.setName(getName());
		orCondition.setLeftCondition(leftCondition.copy());
		orCondition.setRightCondition(rightCondition.copy());
		
		return orCondition;
	}
}
