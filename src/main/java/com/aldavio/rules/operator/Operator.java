/*
 * Base for a rule operator defined by a display name and a code. Two operators are equal when
 * their display names match, whatever their subclass, and clone is a shallow field copy.
 */
package com.aldavio.rules.operator;

import java.io.Serializable;

public abstract class Operator implements Serializable, Cloneable {
	
	private static final long serialVersionUID = -2756445810954524849L;

	public Operator() {
		
	}
	
	public abstract String getDisplayName();
	
	public abstract String getCode();
	
	public boolean equals(Object obj) {
		if(obj instanceof Operator) {
			Operator operator = (Operator) obj;
			if(this.getDisplayName().equals(operator.getDisplayName()))
				return true;
		}
		return false;
	}
	
	public Operator clone() throws CloneNotSupportedException {
		return (Operator) super.clone();
	}
}
