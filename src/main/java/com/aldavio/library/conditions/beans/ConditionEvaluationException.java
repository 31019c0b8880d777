package com.aldavio.library.conditions.beans;

/**
 * Raised when a condition cannot be built or evaluated: unknown operator, missing value, a value
 * that is not a number where one is needed, a condition class that cannot be created.
 */
public class ConditionEvaluationException extends Exception {

	private static final long serialVersionUID = 1L;

	public ConditionEvaluationException(final String message) {
		super(message);
	}

	public ConditionEvaluationException(final String message, final Throwable cause) {
		super(message, cause);
	}
}
