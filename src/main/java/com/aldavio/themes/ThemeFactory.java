/*
 * Chooses between the classic and dark themes once, in the static initializer, by reading the
 * user's saved "Theme" value under "gui.preferences". Any exception there, or any value other than
 * "Dark", leaves the classic theme in place. getThemeManager() caches the chosen singleton on its
 * first call, while getThemeManager(String) selects by name without using or changing that cache.
 */
package com.aldavio.themes;

import com.indigo.sahara.communicator.ZConnection;
import com.indigo.utils.Log;
import com.indigo.utils.properties.ConfigUtilFactory;
import com.aldavio.themes.managers.ClassicThemeManager;
import com.aldavio.themes.managers.DarkThemeManager;

public class ThemeFactory {

	public static final String CLASSIC_THEME = "Classic";
	public static final String DARK_THEME = "Dark";

	private static boolean isDark = false;

	private final static String GUI_PREFERENCES_SELECTED_THEME = "Theme";

	static{
		try {
			String themeSelected = (String) ConfigUtilFactory.getDefaultInstance().loadObject(
					ZConnection.getInstance().getUserProfile().getUserId(), "gui.preferences",
					GUI_PREFERENCES_SELECTED_THEME);
			if(DARK_THEME.equals(themeSelected)){
				isDark = true;
				Log.notice(ThemeFactory.class.getSimpleName(), "Static block", "Dark theme is being applied");
			}
		} catch (Exception ex) {
			Log.error(ThemeFactory.class.getSimpleName(), "start",
					"Exception in getting the selected theme details. Default theme will be applied. " + ex);
		}
	}
	
	public static boolean isDark()
	{
		return isDark;
	}
	
	
	/**
	 * Filled on the first getThemeManager() call and returned unchanged after that.
	 */
	private static IThemeManager themeManager = null;
	
	public static IThemeManager getThemeManager()
	{
		if (themeManager != null)
		{
			return themeManager;
		}
		else if (isDark)
		{
			themeManager = DarkThemeManager.getInstance();
		}
		
		else
		{
			themeManager = ClassicThemeManager.getInstance();
		}
		return themeManager;
	}
	
	public static IThemeManager getThemeManager(String themeName) {

		// A null themeName makes the String switch throw NullPointerException; any other name,
		// "Classic" included, falls to the classic manager.
		switch (themeName) {
			case ThemeFactory.DARK_THEME:
				return DarkThemeManager.getInstance(); 
			default:
				return ClassicThemeManager.getInstance();

		}
	}

}
