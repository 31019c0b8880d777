package com.aldavio.rules.operator.dataoperator;

import com.indigo.utils.StringUtils;
import com.aldavio.rules.operator.Operator;
import com.aldavio.rules.source.ConditionSource;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * DataOperator is abstract class for data operator. That means operator could performed operation on data. Such as >, < , contains operation.
 * It contains left operand, operand operand should be element defined in template. And right operand could be element or primitive (number).
 */
public abstract class DataOperator extends Operator implements Serializable, Cloneable {
    private static final long serialVersionUID = -6148161229817841634L;

    protected ConditionSource leftOperand;
    /**
     * Starts as an empty list, so a right operand that was never set or was rejected is still
     * non-null.
     */
    protected List<ConditionSource> rightOperand = new ArrayList<ConditionSource>();

    public DataOperator() {}

    /**
     * Operands go through the setters so the subclass type check applies. Overrides of that check
     * run during construction, before any subclass field is set.
     */
    public DataOperator(ConditionSource leftOperand, List<ConditionSource> rightOperand) {
        this.setLeftOperand(leftOperand);
        this.setRightOperand(rightOperand);
    }

    public DataOperator(ConditionSource leftOperand, ConditionSource rightOperand) {
        // Copying into an ArrayList gives a list that can grow, unlike the fixed-size view
        // returned by Arrays.asList.
        this(leftOperand, new ArrayList<ConditionSource>(Arrays.asList(rightOperand)));
    }

    /**
     * The operand is wrapped in a one-element list to reuse the list check. An unsupported operand
     * is dropped silently and the previous value kept.
     */
    public void setLeftOperand(ConditionSource leftOperand) {
        List<ConditionSource> list = new ArrayList<ConditionSource>();
        list.add(leftOperand);
        if (this.isSupportedConditionSource(list)) {
            this.leftOperand = leftOperand;
        }
    }

    /**
     * @return left operand
     */
    public ConditionSource getLeftOperand() {
        return leftOperand;
    }

    /**
     * @return right operand
     */
    public List<ConditionSource> getRightOperand() {
        return this.rightOperand;
    }

    /**
     * Set right operand
     */
    public void setRightOperand(List<ConditionSource> rightOperand) {
        // Null, an empty list and a list of mixed types fail every shown check, so the previous
        // list stays.
        if (this.isSupportedConditionSource(rightOperand)) {
            this.rightOperand = rightOperand;
        }
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        if (this.getLeftOperand() != null) {
            builder.append(this.getLeftOperand()).append(" ");
        }
        if (!StringUtils.isNullOrEmpty(this.getDisplayName())) {
            builder.append(this.getShortDisplayName());
        }
        if (rightOperand != null) {
            builder.append(" ").append(this.getDisplayString());
        }
        return builder.toString();
    }

    private String getDisplayString() {
        String result = "";
        if (rightOperand != null) {
            // For example, [1, 2] becomes "(1, 2)", a single [1] stays "1", and an empty list
            // gives "".
            result = org.apache.commons.lang.StringUtils.join(rightOperand, ", ");
            if (rightOperand.size() > 1) {
                result = "(" + result + ")";
            }
        }
        return result;
    }

    /**
     * Data Operator should only take condition source with same type
     * 
     * @param operand
     * @return true if operand is valid for the operator, else return false
     */
    public abstract boolean isSupportedConditionSource(List<ConditionSource> operand);

    /**
     * @return Short behaviour name
     */
    public abstract String getShortDisplayName();

    /**
     * @return if the operator is to test list of right operands. Such as begin with operator will take a list of operand as input to check if left operand begin with any operands in the list. 
     */
    public abstract boolean isListOperator();

    @Override
    public DataOperator clone() throws CloneNotSupportedException {
        DataOperator newDataOperator = (DataOperator) super.clone();
        if (this.leftOperand != null) {
            newDataOperator.setLeftOperand(this.leftOperand.clone());
        }
        // Each right operand is cloned, so the copy shares no operand objects with the original.
        List<ConditionSource> newRightOperand = new ArrayList<ConditionSource>();
        for (ConditionSource cs : this.rightOperand) {
            newRightOperand.add(cs.clone());
        }
        newDataOperator.rightOperand = newRightOperand;
        return newDataOperator;
    }

}
