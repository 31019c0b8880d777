/*
 * Wraps user-entered text as a condition source whose code is a quoted Java string literal, so
 * operators compare it with equals.
 */
package com.aldavio.rules.source;

/**
 * This class represents a String value from user input.
 *
 */
public class StringInputConditionSource extends ConditionSource {
	private static final long serialVersionUID = -483763289928801569L;
	private String userInput;

	public StringInputConditionSource() {}

	public StringInputConditionSource(String inputValue) {
		userInput = inputValue;
	}

	public String getUserInput() {
		return userInput;
	}

	public void setUserInput(String userInput) {
		this.userInput = userInput;
	}

	@Override
	public String getCode() {
		// Backslashes are escaped before quotes, so the backslashes added for quotes are not
		// doubled, e.g. a"b becomes "a\"b" and a\b becomes "a\\b".
		return "\"" + String.valueOf(userInput).replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
	}

	@Override
	public Class<?> getType() {
		return userInput.getClass();
	}

	public String toString() {
		return userInput.toString();
	}
}
