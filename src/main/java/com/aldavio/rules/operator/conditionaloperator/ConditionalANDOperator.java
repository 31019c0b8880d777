/*
 * Builds the && node of a criteria tree: it holds a left and a right child operator, each either a
 * data or a conditional operator, and getCode joins their code into one parenthesized boolean
 * expression. getDisplayName supplies the word AND, which ConditionalOperator.toString places
 * between the children's text.
 */
package com.aldavio.rules.operator.conditionaloperator;

import com.aldavio.rules.operator.Operator;

public class ConditionalANDOperator extends ConditionalOperator {
    public static final String AND_OPERATOR = "AND";
    private static final String CODE = "&&";

    private static final long serialVersionUID = 8456041379302467719L;

    public ConditionalANDOperator() {}

    public ConditionalANDOperator(Operator leftOperand, Operator rightOperand) {
        leftOperator = leftOperand;
        rightOperator = rightOperand;
    }

    @Override
    public String getDisplayName() {
        return ConditionalANDOperator.AND_OPERATOR;
    }

    @Override
    public String getCode() {
        // With neither child set the result is null. With only one child set, that child's code is
        // wrapped alone and no && appears. For example, only a left child gives "(" + its code +
        // ")".
        if ((leftOperator == null) && (rightOperator == null)) {
            return null;
        } else if ((leftOperator != null) && (rightOperator == null)) {
            return "(" + leftOperator.getCode() + ")";
        } else if ((leftOperator == null) && (rightOperator != null)) {
            return "(" + rightOperator.getCode() + ")";
        } else {
            // Both children are present, so the result is "(" + left code + " && " + right code +
            // ")".
            return ("(" + leftOperator.getCode() + " " + ConditionalANDOperator.CODE + " " + rightOperator.getCode() + ")");
        }
    }

}
