/*
 * Names a dialog column and the resolver class, held as a string, used for its value, with an
 * optional argument. The two-argument constructor leaves argument null.
 */
package com.aldavio.library.brokerrestrictions.generic.beans;

import org.apache.commons.lang.builder.ReflectionToStringBuilder;

public class ValidatorDialogColumn {

	private String columnName;

	private String resolverClass;

	private String argument;

	public ValidatorDialogColumn(String columnName, String resolverClass) {
		super();
		this.columnName = columnName;
		this.resolverClass = resolverClass;
	}

	public ValidatorDialogColumn(String columnName, String resolverClass, String argument) {
		super();
		this.columnName = columnName;
		this.resolverClass = resolverClass;
		this.argument = argument;
	}

	public String getColumnName() {
		return columnName;
	}

	public void setColumnName(String columnName) {
		this.columnName = columnName;
	}

	public String getResolverClass() {
		return resolverClass;
	}

	public void setResolverClass(String resolverClass) {
		this.resolverClass = resolverClass;
	}

	public String getArgument() {
		return argument;
	}

	public void setArgument(String argument) {
		this.argument = argument;
	}

	@Override
	public String toString() {
		// ReflectionToStringBuilder reads every field reflectively, so newly added fields appear
		// without editing this method.
		return ReflectionToStringBuilder.toString(this);
	}

}
