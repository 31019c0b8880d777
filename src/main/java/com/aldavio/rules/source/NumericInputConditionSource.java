/*
 * Wraps a user-entered Number as a condition source whose code and display text are the number's
 * toString, and whose type is its runtime class.
 */
package com.aldavio.rules.source;

/**
 * This class represents a numeric value from user input.
 *
 */
public class NumericInputConditionSource extends ConditionSource {
	private static final long serialVersionUID = -9070093899319687383L;
	private Number userInput;

	public NumericInputConditionSource() {}

	public NumericInputConditionSource(Number inputValue) {
		userInput = inputValue;
	}

	public Object getUserInput() {
		return userInput;
	}

	public void setUserInput(Number userInput) {
		this.userInput = userInput;
	}

	@Override
	public String getCode() {
		return userInput.toString();
	}

	@Override
	public Class<?> getType() {
		// Reports the wrapper class, e.g. Integer for 5, which list operators treat as numeric and
		// compare with ==.
		return userInput.getClass();
	}

	public String toString() {
		return userInput.toString();
	}
}
