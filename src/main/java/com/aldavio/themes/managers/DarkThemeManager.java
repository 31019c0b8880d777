/*
 * Supplies the dark palette around two shared grays: darkThemeBackgroundColor (50,50,50) for most
 * backgrounds and toolBarBackgroundColor (90,90,90) for toolbars. Other colors are fixed values.
 * Icon keys and blotter preference defaults are read from ThemeBundleAccess, and any lookup
 * failure becomes null or the caller's default instead of an exception. getColor prefixes keys
 * with "dark." before deferring to the superclass, and a single lazily created instance is shared.
 */
package com.aldavio.themes.managers;

import com.indigo.utils.Log;
import com.aldavio.themes.ThemeBundleAccess;

import java.awt.Color;

public class DarkThemeManager extends AbstractThemeManager {

	private static DarkThemeManager singleton = null;

    /**
     * Put in front of every key passed to getColor, so dark colors live under their own namespace.
     */
    private String themePrefix = "dark.";
	private DarkThemeManager(){
		Log.info(DarkThemeManager.class.getSimpleName(), "DarkThemeManager", "initializing " + DarkThemeManager.class.getSimpleName());
	}
	/**
	 * Static and returned as the same instance by many getters, such as the sidebar, desktop,
	 * editable field and frozen column backgrounds.
	 */
	private static Color darkThemeBackgroundColor = new Color(50, 50, 50);
	private static Color toolBarBackgroundColor = new Color(90, 90, 90);


	public static DarkThemeManager getInstance()
	{
		if (singleton == null)
		{
			singleton = new DarkThemeManager();
		}
		return singleton;
	}

	@Override
	public Color getOrderPanelColor() {
		return darkThemeBackgroundColor;
	}

	@Override
	public String getIconKey(String key, String ext) {
		// ext is ignored: key "save" is looked up as bundle entry "save.icon".
		String iconKey = null;
		try {
			iconKey = ThemeBundleAccess.getInstance().getIcon(key);
		} catch (Exception e) {
			return iconKey;
		}
		return iconKey;
	}

	@Override
	public Color getSideBarBackgroundColor() {
		return darkThemeBackgroundColor;
	}

	@Override
	public Color getComboBoxBackgroundColor() {
		return new Color(75, 75, 75);
	}

	@Override
	public Color getComboBoxForegroundColor() {
		return Color.white;
	}

	@Override
	public Color getLabelColorForActiveBlotter() {
		return Color.white;
	}

	@Override
	public Color getLabelColorForInActiveBlotter() {
		return Color.white;
	}

	@Override
	public String getBackgroundImageName() {
		return "PTSWatermark_dark.gif";
	}

	@Override
	public Color getStatusBulbForegroundColor() {
		return Color.white;
	}

	@Override
	public Color getUpStatusBulbBackgroundColor() {
		return new Color(85, 85, 85);
	}

	@Override
	public Color getLabelColor() {
		return Color.white;
	}

	@Override
	public Color getForegroundOfMenuBar() {
		return Color.white;
	}

	@Override
	public Color getZorbaGUIBackgroundColor() {
		return darkThemeBackgroundColor;
	}

	@Override
	public Color getZorbaGUIForegroundColor() {
		return  Color.white;
	}

	@Override
	public Color getZorbaTreeBackground() {
		return darkThemeBackgroundColor;
	}

	@Override
	public Color getZorbaGUISplitPanelBackground() {
		return darkThemeBackgroundColor;
	}

	@Override
	public Color getAldavioBlue() {
		return new Color(75, 75, 75);
	}

	@Override
	public Color getToolBarBackground(boolean isToolBar) {
		// true gives the lighter (90,90,90) toolbar gray; false gives the (50,50,50) background,
		// e.g. for a menu bar.
		return isToolBar ? toolBarBackgroundColor : darkThemeBackgroundColor;
	}

	@Override
	public Color getDesktopBackgroundColor() {
		return darkThemeBackgroundColor;
	}

	@Override
	public Color getAboutDialogForegroundColor() {
		return Color.white;
	}

	@Override
	public Color getColor(String key){
	    // Example: getColor("grid") asks the superclass for "dark.grid".
	    key = themePrefix + key;
	    return super.getColor(key);
    }

	@Override
	public Color getErrorMessageBackgroundColor() {
		return Color.white;
	}

	@Override
	public Color getCollapsiblePaneHeaderBackgroundColor() {
		return new Color(25, 25, 25);
	}

	@Override
	public Color getAldavioAppEditConfigurationRowBackgroundColor() {
		return darkThemeBackgroundColor;
	}

	@Override
	public Color getSidebarGroupNameForegroundColor() {
		return Color.white;
	}

	@Override
	public Color getSidebarShortcutForegroundColor() {
		return Color.white;
	}

	@Override
	public String getDefaultBlotterPreferencesColor(String key, String defaultValue) {
		try{
			// The raw key is used with no suffix added, so blotter entries sit in the theme bundle
			// under their plain names.
			String value = (String) ThemeBundleAccess.getInstance().getResourceBundle().getObject(key);
			if (value == null) {
				return defaultValue;
			}
			return value;
		}
		catch (Exception e) {
			return defaultValue;
		}
	}

	@Override
	public boolean getDefaultBlotterPreferencesSelection(String key, boolean defaultValue) {
		try {
			String value = (String) ThemeBundleAccess.getInstance().getResourceBundle().getObject(key);
			if (value == null){
				return defaultValue;
			}
			// parseBoolean gives true only for "true" in any letter case; a present value such as
			// "yes" gives false, not defaultValue.
			return Boolean.parseBoolean(value);
		}
		catch (Exception e) {
			return defaultValue;
		}
	}

	@Override
	public Color getEditableFieldBackground() {
		return darkThemeBackgroundColor;
	}

	@Override
	public Color getNonEditableFieldBackground() {
		return new Color(100, 100, 100);
	}

	@Override
	public Color getBackgroundColor() {
		return darkThemeBackgroundColor;
	}

	@Override
	public Color getForegroundColor() {
		return Color.white;
	}

	@Override
	public Color getConfigTableSelectedRowForegroundColor() {
		return Color.white;
	}

	@Override
	public Color getOptionalConfigdescriptionBackgroundColor() {
		return darkThemeBackgroundColor;
	}

	@Override
	public Color getMandatoryConfigdescriptionBackgroundColor() {
		return darkThemeBackgroundColor;
	}

	@Override
	public Color getConfigTooltipBackgroundColor() {
		return new Color(25, 25, 25);
	}

	@Override
	public Color getErrorMessageForegroundColor() {
		return Color.white;
	}

	@Override
	public Color getWarningMessageForegroundColor() {
		return Color.white;
	}

	/**
	 * Even rows (35,35,35) and odd rows (50,50,50) alternate, and odd rows match the main
	 * background.
	 */
	@Override
	public Color getTableEvenRowBackgroundColor() {
		return new Color(35, 35, 35);
	}

	@Override
	public Color getTableOddRowBackgroundColor() {
		return new Color(50, 50, 50);
	}

	@Override
	public Color getZorbaTreeSelectedRowBackgroundColor() {
		return new Color(90, 90, 90);
	}

	@Override
	public Color getFormatedTextFieldBackgroundColor() {
		return new Color(75, 75, 75);
	}

	@Override
	public Color getLogViewerColor(String type) {
		// Unlike the classic mapping, "LineNumberFgColor" and "DateFgColor" have no case here and
		// fall to the white default. A null type throws NullPointerException.
		switch (type)
		{
			case "LineNumberBgColor" :
				return new Color(75, 75, 75);
			case "Warning":
				return new Color(0, 0, 170);
			case "Info":
				return new Color(0, 153, 0);
			case "Config":
				return new Color(136, 136, 0);
			case "Fine":
				return new Color(102, 102, 102);
			case "Finer":
				return new Color(136, 136, 136);
			case "Finest":
				return new Color(136, 136, 136);
			case "Critical":
				return Color.red;
			case "Severe":
				return Color.red;
			default:
				return Color.white;
		}
	}

	@Override
	public Color getAutoFilterComboBoxForegroundColor() {
		return Color.WHITE;
	}

	@Override
	public Color getFrozenColumnsBackgroundColor() {
		return darkThemeBackgroundColor;
	}

}
