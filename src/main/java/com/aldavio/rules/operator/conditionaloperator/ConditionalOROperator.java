/*
 * Builds the || node of a criteria tree from a left and a right child operator, each a data or a
 * conditional operator. getCode joins the children's code into one parenthesized expression, and
 * getDisplayName gives the word OR that ConditionalOperator.toString uses between them.
 */
package com.aldavio.rules.operator.conditionaloperator;

import com.aldavio.rules.operator.Operator;

public class ConditionalOROperator extends ConditionalOperator {
    public static final String OR_OPERATOR = "OR";
    private static final String CODE = "||";
    private static final long serialVersionUID = -3879215097044180210L;

    public ConditionalOROperator() {
        super();
    }

    public ConditionalOROperator(Operator leftOperand, Operator rightOperand) {
        leftOperator = leftOperand;
        rightOperator = rightOperand;
    }

    @Override
    public String getDisplayName() {
        return ConditionalOROperator.OR_OPERATOR;
    }

    @Override
    public String getCode() {
        // Neither child set gives null rather than an empty string. A single child is wrapped in
        // parentheses on its own with no ||, so a tree with one branch still yields a valid
        // operand.
        if ((leftOperator == null) && (rightOperator == null)) {
            return null;
        } else if ((leftOperator != null) && (rightOperator == null)) {
            return "(" + leftOperator.getCode() + ")";
        } else if ((leftOperator == null) && (rightOperator != null)) {
            return "(" + rightOperator.getCode() + ")";
        } else {
            // Both sides are present, so the result is "(" + left code + " || " + right code +
            // ")".
            return ("(" + leftOperator.getCode() + " " + ConditionalOROperator.CODE + " " + rightOperator.getCode() + ")");
        }
    }

}
