package com.aldavio.rules.operator.conditionaloperator;

import com.aldavio.rules.operator.Operator;

import java.io.Serializable;

/**
 * ConditionalOperator is abstract class for conditional operator. Like AND operator and OR operator and will use as root of criteria tree. It
 * contains Left and right criteria, they could be data criteria or conditional criteria.
 */
public abstract class ConditionalOperator extends Operator implements Serializable, Cloneable {
    private static final long serialVersionUID = -3020210135122501322L;

    /**
     * Either child may be null. getCode and toString then treat the single present child as the
     * whole expression.
     */
    protected Operator leftOperator;
    protected Operator rightOperator;

    /**
     * @return left Criteria
     */
    public Operator getLeftOperator() {
        return leftOperator;
    }

    public void setLeftOperator(Operator leftOperator) {
        this.leftOperator = leftOperator;
    }

    /**
     * @return right Criteria
     */
    public Operator getRightOperator() {
        return rightOperator;
    }

    public void setRightOperator(Operator rightOperator) {
        this.rightOperator = rightOperator;
    }

    @Override
    public String toString() {
        // An empty node prints as "" here, while getCode returns null. No brackets are added, e.g.
        // "x > 1 AND y < 2".
        if ((leftOperator == null) && (rightOperator == null)) {
            return "";
        } else if ((leftOperator != null) && (rightOperator == null)) {
            return leftOperator.toString();
        } else if ((leftOperator == null) && (rightOperator != null)) {
            return rightOperator.toString();
        }
        return (leftOperator.toString() + " " + getDisplayName() + " " + rightOperator.toString());
    }

    @Override
    public ConditionalOperator clone() throws CloneNotSupportedException {
        // super.clone copies only the child references. Replacing both children gives the copy its
        // own subtree, so changes to it do not reach the original.
        ConditionalOperator newConditionalOperator = (ConditionalOperator) super.clone();
        newConditionalOperator.setLeftOperator(this.leftOperator == null ? null : this.leftOperator.clone());
        newConditionalOperator.setRightOperator(this.rightOperator == null ? null : this.rightOperator.clone());
        return newConditionalOperator;
    }

}
