package com.aldavio.library.dataimport.services.beans;

/**
 * <p>
 * This enum holds the various dataSourceValidators that can be used based on the source data type.
 * </p>
 */
public enum DataSourceValidatorType {
	DEFAULT_VALIDATOR("Default");

	/**
	 * This is the "pretty name" displayed for the corresponding validator.
	 */
	private final String displayName;

	private DataSourceValidatorType(String displayName) {
		this.displayName = displayName;
	}

	@Override
	public String toString() {
		// Returns the display name, for example "Default", instead of the constant name.
		return this.displayName;
	}
}
