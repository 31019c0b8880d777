package com.aldavio.library.ui;

/**
 * Interface for ui components
 * 
 */
public interface UIComponent {
	/**
	 * Refresh ui with the latest data.
	 */
	public void refreshGUI();

	/**
	 * Cleanup ui before closing.
	 */
	public void closeGUI();
}
