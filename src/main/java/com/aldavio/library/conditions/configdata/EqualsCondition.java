/*
 * Equality test between two operands that treats string pairs specially. When both sides are
 * String, getPossibleValues expands the right side and any exact, case-sensitive match counts.
 * Every other pair of values is compared by Util.equals, without expansion.
 */
package com.aldavio.library.conditions.configdata;

import com.aldavio.library.conditions.beans.ConditionContext;
import com.aldavio.library.conditions.beans.ConditionEvaluationException;
import com.aldavio.library.conditions.beans.Operator;
import com.aldavio.library.util.Util;

import java.util.Set;

public class EqualsCondition extends ComparisonCondition {

	private static final long serialVersionUID = 1L;

	public EqualsCondition() {
		super();
	}

	public EqualsCondition(ConditionField leftField, ConditionField rightField) {
		super(Operator.EQUALS, leftField, rightField);
	}
	
	@Override
	public boolean evaluate(ConditionContext conditionContext)
			throws ConditionEvaluationException {

		Object left = getLeftValue(conditionContext);
		Object right = getRightValue(conditionContext);
		
		// Both sides must be String for the expansion; a String compared with an Integer such as 5
		// takes the Util.equals branch, and its right side is not expanded.
		if ((left instanceof String) && (right instanceof String)) {
			// Special case for String: match against all possible values of the right side
			String leftString = left.toString();
			String rightString = (String)right;
			
			Set<String> possibleValues = getPossibleValues(rightString, conditionContext);
			
			for(String possibleValue : possibleValues) {
				if (leftString.equals(possibleValue)) return true;
			}
			return false;
		} else {
			return Util.equals(left,  right);
		}
	}

	@Override
	public ICondition copy() {
		ComparisonCondition equalsCondition = new EqualsCondition();
		
		equalsCondition.setName(getName());
		equalsCondition.setLeftField(leftField.copy());
		equalsCondition.setRightField(rightField.copy());
		
		return equalsCondition;
	}
}
