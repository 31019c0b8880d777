/*
 * Describes a restriction level by name, indicator string and optional DisplayColor. The
 * two-argument constructor leaves the color null until setDispayColor is called.
 */
package com.aldavio.library.brokerrestrictions.generic.beans;

public class Severity {

	private String name;
	
	private String indicator;
	
	private DisplayColor dispayColor;
	
	public Severity(String name, String indicator) {
		super();
		this.name = name;
		this.indicator = indicator;
	}
	
	
	public Severity(String name, String indicator, DisplayColor displayColor) {
		super();
		this.name = name;
		this.indicator = indicator;
		this.dispayColor = displayColor;
		
	}


	public String getName() {
		return name;
	}
	
	public String getDisplayName() {
		// A name of none, in any case, displays as Available. Every other name is shown unchanged,
		// and a null name throws NullPointerException.
		if (name.equalsIgnoreCase("none")) {
			return "Available";
		}
		else {
			return name;
		}
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getIndicator() {
		return indicator;
	}

	public void setIndicator(String indicator) {
		this.indicator = indicator;
	}

	public DisplayColor getDisplayColor() {
		return dispayColor;
	}

	public void setDispayColor(DisplayColor dispayColor) {
		this.dispayColor = dispayColor;
	}

	@Override
	public String toString() {
		return "Severity [name=" + name + ", indicator=" + indicator + ", dispayColor=" + dispayColor + "]";
	}
	
}
