/*
 * Supplies the classic light palette, mostly as fixed colors built fresh on each call. Three
 * lookups work differently: getColor prefixes the key with "classic." and passes it to the
 * superclass, getDefaultBlotterPreferencesColor reads from the shared ResourceBundleAccess, and
 * getIconKey only joins its two arguments. A single instance is created lazily by getInstance, and
 * its constructor only writes a log line.
 */
package com.aldavio.themes.managers;

import com.indigo.utils.Log;
import com.indigo.utils.gui.ResourceBundleAccess;

import java.awt.Color;

public class ClassicThemeManager extends AbstractThemeManager {

	
	
	private static ClassicThemeManager singleton = null;
	
    /**
     * Put in front of every key passed to getColor, so classic colors live under their own
     * namespace.
     */
    private String themePrefix = "classic.";
	private ClassicThemeManager(){
		Log.info(ClassicThemeManager.class.getSimpleName(), "ClassicThemeManager", "initializing " + ClassicThemeManager.class.getSimpleName());
	}
	
	public static ClassicThemeManager getInstance()
	{
		if (singleton == null)
		{
			singleton = new ClassicThemeManager();
		}
		return singleton;
	}

	@Override
	public Color getOrderPanelColor() {
		return new Color(174, 202, 246);
	}

	/**
	 * Example: ("save", "gif") gives "save.gif". No bundle is consulted, so the result is never
	 * null unless the arguments are.
	 */
	@Override
	public String getIconKey(String key, String ext) {
		return key + "." + ext;
	}

	@Override
	public Color getSideBarBackgroundColor() {
		return new Color(98, 116, 218);
	}

	@Override
	public Color getComboBoxBackgroundColor() {
		return Color.white;
	}

	@Override
	public Color getComboBoxForegroundColor() {
		return Color.black;
	}

	@Override
	public Color getLabelColorForActiveBlotter() {
		return Color.white;
	}

	@Override
	public Color getLabelColorForInActiveBlotter() {
		return Color.black;
	}

	@Override
	public String getBackgroundImageName() {
		return "PTSWatermark.gif";
	}


	@Override
	public Color getStatusBulbForegroundColor() {
		return Color.black;
	}

	@Override
	public Color getUpStatusBulbBackgroundColor() {
		return Color.green;
	}

	@Override
	public Color getLabelColor() {
		return Color.black;
	}

	@Override
	public Color getForegroundOfMenuBar() {
		return Color.black;
	}

	@Override
	public Color getZorbaGUIBackgroundColor() {
		return Color.white;
	}

	@Override
	public Color getZorbaGUIForegroundColor() {
		return  Color.blue;
	}

	@Override
	public Color getZorbaTreeBackground() {
		return Color.white;
	}

	@Override
	public Color getZorbaGUISplitPanelBackground() {
		return Color.white;
	}

	@Override
	public Color getAldavioBlue() {
		return new Color(0, 102, 153);
	}

	/**
	 * The flag is ignored; toolbars and menu bars get the same light blue as the order panel.
	 */
	@Override
	public Color getToolBarBackground(boolean isToolBar) {
		return new Color(174, 202, 246);
	}

	@Override
	public Color getDesktopBackgroundColor() {
		return new Color(99, 117, 214);
	}

	@Override
	public Color getAboutDialogForegroundColor() {
		return Color.gray;
	}
	
	@Override
	public Color getColor(String key){
	    // Example: getColor("grid") asks the superclass for "classic.grid". Only the local
	    // parameter is reassigned.
	    key = themePrefix + key;
	    return super.getColor(key);
    }

	@Override
	public Color getErrorMessageBackgroundColor() {
		return Color.red;
	}

	@Override
	public Color getCollapsiblePaneHeaderBackgroundColor() {
		return new Color(206, 235, 251);
	}

	@Override
	public Color getAldavioAppEditConfigurationRowBackgroundColor() {
		return Color.white;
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
	public String getDefaultBlotterPreferencesColor(String key,
			String defaultValue) {
		// Reads from the general ResourceBundleAccess, not from the theme bundle the dark manager
		// uses, and passes the caller's default along.
		return ResourceBundleAccess.getInstance().getString(key, defaultValue);
	}

	@Override
	public boolean getDefaultBlotterPreferencesSelection(String key,
			boolean defaultValue) {
		// Returns true for every key and ignores defaultValue, unlike the dark manager, which
		// consults its bundle.
		return true;
	}

	@Override
	public Color getEditableFieldBackground() {
		return Color.white;
	}

	@Override
	public Color getNonEditableFieldBackground() {
		return Color.LIGHT_GRAY;
	}

	@Override
	public Color getBackgroundColor() {
		return Color.white;
	}

	@Override
	public Color getOptionalConfigdescriptionBackgroundColor() {
		return Color.WHITE;
	}

	@Override
	public Color getMandatoryConfigdescriptionBackgroundColor() {
		// Same cream color as odd table rows, so mandatory descriptions match the striped tables.
		return new Color(253, 253, 244);
	}

	@Override
	public Color getForegroundColor() {
		return Color.black;
	}

	@Override
	public Color getConfigTableSelectedRowForegroundColor() {
		return Color.WHITE;
	}

	@Override
	public Color getConfigTooltipBackgroundColor() {
		return Color.yellow;
	}

	@Override
	public Color getErrorMessageForegroundColor() {
		return Color.red;
	}

	@Override
	public Color getWarningMessageForegroundColor() {
		return Color.blue;
	}

	@Override
	public Color getTableEvenRowBackgroundColor() {
		return Color.white;
	}

	@Override
	public Color getTableOddRowBackgroundColor() {
		// Odd rows are cream and even rows are white, giving alternating stripes.
		return new Color(253, 253, 244);
	}

	@Override
	public Color getZorbaTreeSelectedRowBackgroundColor() {
		return Color.YELLOW;
	}

	@Override
	public Color getFormatedTextFieldBackgroundColor() {
		return Color.WHITE;
	}

	@Override
	public Color getLogViewerColor(String type) {
		// Critical, Severe and any unmatched type all map to red. A null type makes the String
		// switch throw NullPointerException.
		switch (type)
		{
			case "LineNumberBgColor" :
				return new Color(224, 224, 224);
			case "LineNumberFgColor" :
				return new Color(153, 102, 0);
			case "DateFgColor":
				return Color.blue;
			case "Critical":
				return Color.red;
			case "Severe":
				return Color.red;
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
			default :
				return Color.red;
		}	
	}

	@Override
	public Color getAutoFilterComboBoxForegroundColor() {
		return Color.BLUE;
	}

	@Override
	public Color getFrozenColumnsBackgroundColor() {
		return new Color(228, 228, 228);
	}

}
