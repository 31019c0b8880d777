package com.aldavio.library.ui.editor;

import java.io.Serializable;

/**
 * Checks text before it is added to a list. Implementations must be serializable.
 */
public interface IListItemValidator extends Serializable {
	/** Method to check validity of the text entered. */
	public boolean isValidText(String text);
	/** Method that will return invalid message in case given text is not valid. */
	public String getInvalidTextMessage(String text);
	/** Method that will return message, if already text is present in the list to be added. */
	public String getItemAlreadyPresentMessage(String text);
	public String getErrorMessage(String text);
}
