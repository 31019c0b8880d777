/*
 * Defines the lookups UI code uses to get colors, icon keys, image names and blotter preference
 * defaults from whichever theme is active, so callers never deal with a concrete theme class.
 * ClassicThemeManager and DarkThemeManager both answer these calls and are handed out as this type
 * by ThemeFactory.
 */
package com.aldavio.themes;

import java.awt.Color;

public interface IThemeManager {

	Color getOrderPanelColor();

	/**
	 * The two implementations differ: the classic one returns key + "." + ext without any lookup,
	 * while the dark one ignores ext, looks up key in the theme bundle and may return null.
	 */
	String getIconKey(String key, String ext);

	Color getSideBarBackgroundColor();

	Color getComboBoxBackgroundColor();

	Color getComboBoxForegroundColor();

	Color getLabelColorForActiveBlotter();

	Color getLabelColorForInActiveBlotter();

	String getBackgroundImageName();

	Color getStatusBulbForegroundColor();

	Color getUpStatusBulbBackgroundColor();

	Color getLabelColor();

	Color getForegroundOfMenuBar();

	Color getZorbaGUIBackgroundColor();

	Color getZorbaGUIForegroundColor();

	Color getZorbaTreeBackground();

	Color getZorbaGUISplitPanelBackground();

	Color getAldavioBlue();

	/**
	 * In the dark theme a true flag gives the lighter toolbar gray and false gives the main
	 * background; the classic theme ignores the flag.
	 */
	Color getToolBarBackground(boolean isMenuBar);

	Color getDesktopBackgroundColor();

	Color getAboutDialogForegroundColor();

	/**
	 * Both implementations put their theme prefix ("classic." or "dark.") in front of key before
	 * passing it to their superclass.
	 */
	Color getColor(String key);

	Color getErrorMessageBackgroundColor();
	
	Color getCollapsiblePaneHeaderBackgroundColor();
	
	Color getAldavioAppEditConfigurationRowBackgroundColor();

	Color getSidebarGroupNameForegroundColor();

	Color getSidebarShortcutForegroundColor();

	String getDefaultBlotterPreferencesColor(String key,
			String defaultValue);

	/**
	 * Classic always answers true; dark parses the bundle value and falls back to defaultValue
	 * only when the lookup fails.
	 */
	boolean getDefaultBlotterPreferencesSelection(String key,
			boolean defaultValue);

	Color getEditableFieldBackground();

	Color getNonEditableFieldBackground();
	
	Color getBackgroundColor();
	
	Color getForegroundColor();

	Color getConfigTableSelectedRowForegroundColor();

	Color getOptionalConfigdescriptionBackgroundColor();

	Color getMandatoryConfigdescriptionBackgroundColor();

	Color getConfigTooltipBackgroundColor();

	Color getErrorMessageForegroundColor();

	Color getWarningMessageForegroundColor();

	Color getTableEvenRowBackgroundColor();

	Color getTableOddRowBackgroundColor();

	/**
	 * type is matched against log level names such as "Severe" or "Info" and row parts such as
	 * "LineNumberBgColor"; unknown names get a theme-specific fallback.
	 */
	Color getLogViewerColor(String type);

	Color getZorbaTreeSelectedRowBackgroundColor();

	Color getFormatedTextFieldBackgroundColor();
	
	Color getAutoFilterComboBoxForegroundColor();

	Color getFrozenColumnsBackgroundColor();

}
