/*
 * Holds one comparison leaf of a condition tree. It stores an operator's display name together
 * with a left and a right ConditionField, and reads the value of each side through a
 * ConditionContext. It can turn either side into a Number, and it can split a multi-valued
 * constant text on the context's delimiter. Equality and hash code depend on the concrete class,
 * the name and both fields, so two leaves of different subclasses are never equal, even when their
 * data match.
 */
package com.aldavio.library.conditions.configdata;

import com.aldavio.library.conditions.beans.ConditionContext;
import com.aldavio.library.conditions.beans.ConditionEvaluationException;
import com.aldavio.library.conditions.beans.Operator;
import com.aldavio.library.conditions.util.ConditionConstants;
import com.aldavio.library.conditions.util.ConditionHelper;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * A leaf of a condition tree: an operator comparing a left field (usually a field of the evaluated
 * object) with a right field (usually a constant). Its name is the operator's display name, so
 * Operator.fromName finds the operator again when the tree is turned back into rows.
 */
public abstract class ComparisonCondition implements ICondition {

	private static final long serialVersionUID = 1L;

	private String name;
	protected ConditionField leftField;
	protected ConditionField rightField;

	/**
	 * Leaves the name and both fields null until the setters fill them. The value getters below
	 * call leftField or rightField directly, so both fields must be set before any evaluation.
	 */
	public ComparisonCondition() {
	}

	public ComparisonCondition(final Operator operator, final ConditionField leftField, final ConditionField rightField) {
		// Only the operator's display name is kept, not the operator itself. A null operator fails
		// here with a NullPointerException.
		this.name = operator.getDisplayName();
		this.leftField = leftField;
		this.rightField = rightField;
	}

	@Override
	public String getName() {
		return name;
	}

	public void setName(final String name) {
		this.name = name;
	}

	public ConditionField getLeftField() {
		return leftField;
	}

	public void setLeftField(final ConditionField leftField) {
		this.leftField = leftField;
	}

	public ConditionField getRightField() {
		return rightField;
	}

	public void setRightField(final ConditionField rightField) {
		this.rightField = rightField;
	}

	public Object getLeftValue(final ConditionContext conditionContext) throws ConditionEvaluationException {
		return leftField.getValue(conditionContext);
	}

	public Object getRightValue(final ConditionContext conditionContext) throws ConditionEvaluationException {
		return rightField.getValue(conditionContext);
	}

	/**
	 * Converts the left value through toNumber. A value that is already a Number is returned as
	 * is. Any other value is read as trimmed text with Double.valueOf, so " 12 " becomes 12.0.
	 */
	public Number getLeftValueAsNumber(final ConditionContext conditionContext) throws ConditionEvaluationException {
		return toNumber(getLeftValue(conditionContext), leftField);
	}

	public Number getRightValueAsNumber(final ConditionContext conditionContext) throws ConditionEvaluationException {
		return toNumber(getRightValue(conditionContext), rightField);
	}

	/**
	 * The values a multi-valued constant stands for: the text split on the context's delimiter,
	 * each part trimmed, empty parts dropped, in their order.
	 */
	public Set<String> getPossibleValues(final String value, final ConditionContext conditionContext) {
		final Set<String> values = new LinkedHashSet<String>();
		// String.split reads the delimiter as a regular expression, so a delimiter such as | or .
		// must arrive escaped from the context. With "," the text "a, b,,a" gives [a, b]: the
		// empty part is dropped and the second a is already in the set.
		for (String part : value.split(conditionContext.getMultiValueDelimiter())) {
			final String trimmed = part.trim();
			if (trimmed.length() > 0) {
				values.add(trimmed);
			}
		}
		return values;
	}

	/** A comparison is a leaf: null children. */
	@Override
	public List<ICondition> getChildren() {
		// Callers detect a leaf by this null, not by an empty list.
		return null;
	}

	private static Number toNumber(final Object value, final ConditionField field) throws ConditionEvaluationException {
		if (value instanceof Number) {
			return (Number) value;
		}
		try {
			return Double.valueOf(value.toString().trim());
		} catch (NumberFormatException e) {
			// Text that does not parse, such as "abc", ends in a ConditionEvaluationException
			// whose message names the field and carries the parse failure as its cause.
			final String message = ConditionHelper.createErrorMessage(ConditionConstants.ERROR_MESSAGE_TEMPLATE.NUMBER_CONVERSION_ERROR, field);
			throw new ConditionEvaluationException(message, e);
		}
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		// Mixes the class into the hash, matching the getClass check in equals.
		int result = getClass().hashCode();
		result = prime * result + ((name == null) ? 0 : name.hashCode());
		result = prime * result + ((leftField == null) ? 0 : leftField.hashCode());
		result = prime * result + ((rightField == null) ? 0 : rightField.hashCode());
		return result;
	}

	@Override
	public boolean equals(final Object obj) {
		if (this == obj) return true;
		if (obj == null || getClass() != obj.getClass()) return false;
		final ComparisonCondition other = (ComparisonCondition) obj;
		return same(name, other.name) && same(leftField, other.leftField) && same(rightField, other.rightField);
	}

	/**
	 * Null-safe equality: two nulls count as the same. LogicalCondition reuses it, which is why it
	 * is package-visible.
	 */
	static boolean same(final Object a, final Object b) {
		return a == null ? b == null : a.equals(b);
	}

	@Override
	public String toString() {
		// Writes the operator name between the two fields' own toString output, separated by
		// single spaces.
		return leftField + " " + name + " " + rightField;
	}
}
