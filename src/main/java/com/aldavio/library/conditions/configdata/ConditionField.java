/*
 * Holds one operand of a comparison: either a literal constant or the name of a field read from
 * the object being evaluated. getValue(ConditionContext) returns the constant itself, or asks the
 * context's field accessor for the named field on the context object. Either way, a null result
 * becomes a ConditionEvaluationException. copy, equals and hashCode all work on the same three
 * fields.
 */
package com.aldavio.library.conditions.configdata;

import com.aldavio.library.conditions.beans.ConditionContext;
import com.aldavio.library.conditions.beans.ConditionEvaluationException;
import com.aldavio.library.conditions.beans.IFieldAccessor;
import com.aldavio.library.conditions.util.ConditionConstants;
import com.aldavio.library.conditions.util.ConditionHelper;

import java.io.Serializable;

public class ConditionField implements Serializable {

	private static final long serialVersionUID = 1L;
	
	private String fieldName = null;
	private Serializable value;
	/**
	 * Defaults to true, so an instance built with the no-arg constructor counts as a constant
	 * until setConstantField(false) is called.
	 */
	private boolean constantField = true;
	
	public ConditionField() {}
	
	/**
	 * Field reference: constantField is false and value stays null, so getValue reads from the
	 * context instead.
	 */
	public ConditionField(String fieldName) {
		this(fieldName, null, false);
	}
	
	public ConditionField(Serializable value) {
		this(null, value, true);
	}
	
	public ConditionField(String fieldName, Serializable value, boolean constantField) {
		super();
		
		this.fieldName = fieldName;
		this.value = value;
		this.constantField = constantField;
	}

	public String getFieldName() {
		return fieldName;
	}

	public void setFieldName(String fieldName) {
		this.fieldName = fieldName;
	}

	public Serializable getValue() {
		return value;
	}

	public void setValue(Serializable value) {
		this.value = value;
	}
	
	public boolean isConstantField() {
		return constantField;
	}

	public void setConstantField(boolean constantField) {
		this.constantField = constantField;
	}

	public Object getValue(ConditionContext conditionContext) throws ConditionEvaluationException {
		if (isConstantField()) {
			// A constant with no value is rejected here, so comparisons never receive null from a
			// constant operand.
			if (value == null) {
				throw new ConditionEvaluationException("The value of the constant is null.");
			}

			return value; // no need to retrieve it from the model, it is just a simple constant (a serializable object; or so we hope)
		} else {
			final IFieldAccessor fieldAccessor = conditionContext.getFieldAccessor();
			// The field name is resolved against conditionContext.getObject(); this local value
			// shadows the value field.
			final Object value = fieldAccessor.getValue(fieldName, conditionContext.getObject());

			if (value == null) {
				final String msg = ConditionHelper.createErrorMessage(ConditionConstants.ERROR_MESSAGE_TEMPLATE.NULL_FIELD_VALUE, fieldName);
				throw new ConditionEvaluationException(msg);
			}

			return value;
		}
	}

	public ConditionField copy() {
		ConditionField copy = new ConditionField();
		
		copy.setFieldName(this.fieldName);
		// The copy holds the same value reference as this instance, not a duplicate of the value
		// object.
		copy.setValue(this.value);
		copy.setConstantField(this.constantField);
		
		return copy;
	}

	@Override
	public String toString() {
		if (isConstantField()) {
			return value != null ? value.toString() : ">>> Value is NULL <<<";
		} else {
			return fieldName;
		}
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// 1231 and 1237 are the hash codes Boolean uses for true and false; the three hashed
		// fields match the three compared in equals, so equal objects hash alike.
		result = prime * result + (constantField ? 1231 : 1237);
		result = prime * result + ((fieldName == null) ? 0 : fieldName.hashCode());
		result = prime * result + ((value == null) ? 0 : value.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		
		if (obj == null)
			return false;
		
		if (getClass() != obj.getClass())
			return false;
		
		final ConditionField other = (ConditionField) obj;

		if (constantField != other.constantField)
			return false;
		
		if (fieldName == null) {
			if (other.fieldName != null)
				return false;
		} else if (!fieldName.equals(other.fieldName))
			return false;
		
		if (value == null) {
			if (other.value != null)
				return false;
		} else if (!value.equals(other.value))
			return false;
		
		return true;
	}
}
