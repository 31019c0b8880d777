package com.aldavio.library.brokerrestrictions.generic.validator;

import com.aldavio.library.brokerrestrictions.generic.ISelectionContext;

import java.awt.Component;

/**
 * Resolves a severity message for a selection, possibly through a dialog shown over the parent
 * component.
 */
public interface ISeverityResolver {

	/**
	 * The severity levels a resolver may be asked to handle.
	 */
	public static enum SeverityType {
		HARD,
		PASSWORD,
		OVERRIDE,
		WARNING,
		NONE
	}

	/**
	 * @param parent  The component on which to base dialogs (e.g., a container containing all validated values)
	 * @param selectionContext  The selection context info (e.g., user, symbol, venue, side)
	 * @param severityMessage  The severity message text
	 * @return false if the severity has not been resolved, as may be the case when a dialog is displayed and
	 * the user cancels out of it; true in all other cases
	 */
	public boolean resolve(Component parent, final ISelectionContext selectionContext, final String severityMessage);

}
