/*
 * Configures one severity: the Severity itself, whether colors apply, a resolver and its class
 * name, a priority, and an untyped extra value. Setting a non-null resolver also records its
 * runtime class name, so the class path stays in step with the resolver. Setting null leaves the
 * previous class path in place. The two color getters read through Severity to its DisplayColor.
 */
package com.aldavio.library.brokerrestrictions.generic.beans;

import com.aldavio.library.brokerrestrictions.generic.validator.ISeverityResolver;

import java.awt.Color;

public class SeveritySettings {

	private Severity severity;

	private boolean applyColors;

	private ISeverityResolver restrictionResolver;

	private String restrictionResolverClassPath;

	private Object optionalInfo;

	/**
	 * Defaults to 0 when never set. This class itself never compares or orders by it.
	 */
	private int priority;

	public Severity getSeverity() {
		return severity;
	}

	public void setSeverity(Severity severity) {
		this.severity = severity;
	}

	/**
	 * Throws NullPointerException if severity or its DisplayColor is null, which is the case after
	 * the two-argument Severity constructor. getBackgroundColor has the same requirement.
	 */
	public Color getForegroundColor() {
		return severity.getDisplayColor().getForeGroundColor();
	}

	public Color getBackgroundColor() {
		return severity.getDisplayColor().getBackGroundColor();
	}


	public ISeverityResolver getRestrictionResolver() {
		return restrictionResolver;
	}

	public void setRestrictionResolver(ISeverityResolver restrictionResolver) {
		this.restrictionResolver = restrictionResolver;
		if (restrictionResolver != null) {
			// getClass().getName() records the runtime implementation class, so a nested resolver
			// class appears with a dollar-sign separator.
			setRestrictionResolverClassPath(restrictionResolver.getClass().getName());
		}
	}

	public Object getOptionalInfo() {
		return optionalInfo;
	}

	public void setOptionalInfo(Object optionalInfo) {
		this.optionalInfo = optionalInfo;
	}

	public int getPriority() {
		return priority;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}

	public String getRestrictionResolverClassPath() {
		return restrictionResolverClassPath;
	}

	public void setRestrictionResolverClassPath(String restrictionResolverClassPath) {
		this.restrictionResolverClassPath = restrictionResolverClassPath;
	}

	public boolean isApplyColors() {
		return applyColors;
	}

	public void setApplyColors(boolean applyColors) {
		this.applyColors = applyColors;
	}

	@Override
	public String toString() {
		return "SeveritySettings [severity=" + severity + ", restrictionResolver=" + restrictionResolver
				+ ", restrictionResolverClassPath=" + restrictionResolverClassPath + ", optionalInfo=" + optionalInfo
				+ ", priority=" + priority + "]";
	}

}
