/*
 * Logical AND node of a condition tree: evaluate combines the results of two child ICondition
 * objects, and copy builds a new AndCondition with the same name and recursively copied children.
 */
package com.aldavio.library.conditions.configdata;

import com.aldavio.library.conditions.beans.ConditionContext;
import com.aldavio.library.conditions.beans.ConditionEvaluationException;
import com.aldavio.library.conditions.beans.Operator;

public class AndCondition extends LogicalCondition {

	private static final long serialVersionUID = 1L;

	public AndCondition()
	{
		super();
	}

	public AndCondition(ICondition leftCondition, ICondition rightCondition) 
	{
		super(Operator.AND, leftCondition, rightCondition);
	}
	
	@Override
	public boolean evaluate(ConditionContext conditionContext)
			throws ConditionEvaluationException 
	{
		// Java's && short-circuits, so when the left child yields false the right child is never
		// evaluated and any exception it would throw never surfaces.
		return leftCondition.evaluate(conditionContext) && rightCondition.evaluate(conditionContext);
	}

	@Override
	public ICondition copy() {
		LogicalCondition andCondition = new AndCondition();
		
		andCondition.setName(getName());
		andCondition.setLeftCondition(leftCondition.copy());
		andCondition.setRightCondition(rightCondition.copy());
		
		return andCondition;
	}

}
