/*
 * Base for a rule action whose chosen value must be one of the values a subclass offers.
 * Subclasses supply the display name, the code and the possible values. validate checks a
 * selection against those values, while equals and toString depend only on the display name. The
 * editor-panel hooks return null unless overridden, and clone shares the selected value reference
 * with the copy.
 */
package com.aldavio.rules.action;

import com.indigo.utils.ErrorListException;
import com.aldavio.rules.ui.AbstractActionParameterPopUpCellEditorPanel;

import java.io.Serializable;
import java.util.List;

public abstract class Action implements Serializable, Cloneable {
	
	private static final long serialVersionUID = 2213868872500328817L;
	private Object selectedValue;
	
	public Action() {
		
	}
	
	public Action(Object selectedValue) {
		this.selectedValue = selectedValue;
	}
	
	public Object getSelectedValue() {
		return selectedValue;
	}
	
	public void setSelectedValue(Object selectedValue) {
		this.selectedValue = selectedValue;
	}
	
	public abstract String getDisplayName();
	
	public abstract String getCode();
	
	public abstract List<Object> getPossibleValues();
		
	/**
	 * The check fails when there is no list but a value was given, or when the list does not
	 * contain the value. A null selection passes when there is no list. For example, the list
	 * [BUY, SELL] with HOLD throws with one error.
	 */
	public void validate(Object selectedValue) throws ErrorListException {
		ErrorListException exceptions = new ErrorListException();
		List<Object> possibleValues = getPossibleValues();
		if( (possibleValues == null && selectedValue != null) || (possibleValues != null && !possibleValues.contains(selectedValue))) {
			exceptions.addError("Selection "+selectedValue + " is either empty or invalid selection");
			throw exceptions;
		}
		
	}
	
	public String toString() {
		return getDisplayName();
	}
	
	/**
	 * Actions of different subclasses are equal whenever their display names match.
	 */
	public boolean equals(Object obj) {
		if(obj instanceof Action) {
			Action action = (Action) obj;
			if(this.getDisplayName().equals(action.getDisplayName()))
				return true;
		}
		return false;
	}
	
	public AbstractActionParameterPopUpCellEditorPanel getEditorPanel() {
		return null;
	}
	
	public String getEditorPanelTitle() {
		return null;
	}

	public Action clone() throws CloneNotSupportedException {
		// super.clone already copies the field, and the setter call runs any override of
		// setSelectedValue on the copy.
		Action newAction = (Action) super.clone();
		newAction.setSelectedValue(selectedValue);
		return newAction;
	}
}
