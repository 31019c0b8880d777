package com.aldavio.library.ui;

import javax.swing.JPanel;

/**
 * Base class for all ui panels.
 * 
 * 
 */
public abstract class UIPanel extends JPanel implements UIComponent {
	
	/**
	 * Hooks run before subclass fields are initialized; components first, then actions.
	 */
	public UIPanel() {
		setupGUI();
		setupGUIActions();
	}

	/**
	 * Setup the ui components.
	 */
	protected abstract void setupGUI();

	/**
	 * Setup the ui actions.
	 */
	protected abstract void setupGUIActions();

}
