/*
 * Contract for each node of a condition tree: evaluate against a ConditionContext, expose child
 * nodes through getChildren, produce a copy of itself, and redeclare equals and hashCode.
 */
package com.aldavio.library.conditions.configdata;

import com.aldavio.library.conditions.beans.ConditionContext;
import com.aldavio.library.conditions.beans.ConditionEvaluationException;

import java.io.Serializable;
import java.util.List;

public interface ICondition extends Serializable {

	public String getName();

	public boolean evaluate(ConditionContext conditionModel)
			throws ConditionEvaluationException; 
	
	public List<ICondition> getChildren();
	
	public ICondition copy();

	public int hashCode();

	public boolean equals(Object obj);
}
