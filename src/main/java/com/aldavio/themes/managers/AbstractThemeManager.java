package com.aldavio.themes.managers;

import com.aldavio.themes.IThemeManager;
import com.aldavio.themes.ThemeBundleAccess;
import com.indigo.utils.Log;

import java.awt.Color;

/**
 * Base of the theme managers. Named colours come from the theme bundle, where each theme keeps its
 * keys under its own prefix ("classic.", "dark."); the subclasses add the prefix before calling
 * getColor here.
 */
public abstract class AbstractThemeManager implements IThemeManager {

	/**
	 * The colour stored under key (with its prefix, without ".color"), or null when the bundle does
	 * not have it.
	 */
	@Override
	public Color getColor(String key) {
		try {
			return ThemeBundleAccess.getInstance().getColor(key);
		} catch (RuntimeException e) {
			Log.debug(AbstractThemeManager.class.getSimpleName(), "getColor", "No colour for " + key + ": " + e);
			return null;
		}
	}
}
