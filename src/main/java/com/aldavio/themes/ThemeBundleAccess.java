/*
 * Loads one ResourceBundle on first use and reads theme entries from it by key suffix. ".color"
 * entries hold comma-separated integer components that are parsed into a Color, while ".icon" and
 * ".jideImage" entries are returned as plain strings. The bundle is loaded in the private
 * constructor, so getInstance is the only way in, and a missing bundle shows up as an exception
 * from the first getInstance call.
 */
package com.aldavio.themes;

import java.awt.Color;
import java.util.HashSet;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.StringTokenizer;

public class ThemeBundleAccess {

	private static final String BUNDLE_BASE_NAME = "resourcebundles.resources_darktheme";
	private static final String STORAGE_DELIM = ",";
	
	private static final int ARGB_MAX = 255;

	private static final String EXTENSION_COLOR = ".color";
	private static final String EXTENSION_ICON = ".icon";
	private static final String EXTENSION_IMAGE = ".jideImage";
	
	
	private ResourceBundle resourceBundle;
	private static ThemeBundleAccess singleton;

	/**
	 * Synchronized so that threads racing on the first call still end up sharing one instance and
	 * one loaded bundle.
	 */
	public static synchronized ThemeBundleAccess getInstance() {
		if (singleton == null) {
			singleton = new ThemeBundleAccess();
		}
		return singleton;
	}

	private ThemeBundleAccess() {
		this.resourceBundle = ResourceBundle.getBundle(BUNDLE_BASE_NAME);
	}

	
	
	public Set<String> getKeys() {
		return this.resourceBundle.keySet();
	}
	
	/**
	 * Strips the suffix, so "grid.header.color" is returned as "grid.header" and can be passed
	 * straight back to getColor.
	 */
	public Set<String> getColorKeys() {
		Set<String> colorKeys = new HashSet<String>();
		for (String key : getKeys()) {
			if (key.endsWith((EXTENSION_COLOR))) {
				colorKeys.add(key.substring(0, key.lastIndexOf('.')));
			}
		}
		return colorKeys;
	}
	
	/**
	 * Unlike getColorKeys and getJideImageKeys, these keys keep their ".icon" suffix; getIcon
	 * accepts either form.
	 */
	public Set<String> getIconKeys() {
		Set<String> iconKeys = new HashSet<String>();
		for (String key : getKeys()) {
			if (key.endsWith(EXTENSION_ICON)){

				iconKeys.add(key);
			}
		}
		return iconKeys;
	}
	public String getIcon(String key){
		if (!key.endsWith((EXTENSION_ICON))) {
			key = key + EXTENSION_ICON;
		}
		// A missing key throws MissingResourceException and a non-String value throws
		// ClassCastException; neither is caught here.
		return (String)this.resourceBundle.getObject(key);
	}
	
	/**
	 * Example: "50,50,50" gives Color(50,50,50,255), and "0,0,0,128" gives alpha 128. Fewer than
	 * three tokens throws NoSuchElementException, a padded token such as " 50" makes parseInt
	 * throw, and a component outside 0–255 is rejected by the Color constructor.
	 */
	public Color getColor(String key) {
		if (!key.endsWith((EXTENSION_COLOR))) {
			key = key + EXTENSION_COLOR;
		}
		StringTokenizer st = new StringTokenizer((String)this.resourceBundle.getObject(key), STORAGE_DELIM);

		int r = Integer.parseInt(st.nextToken());
		int g = Integer.parseInt(st.nextToken());
		int b = Integer.parseInt(st.nextToken());
		int a;
		if (st.hasMoreTokens()) {
			a = Integer.parseInt(st.nextToken());
		} else {
			a = ARGB_MAX; // by default, all colors are totally opaque.
		}
		return new Color(r, g, b, a);
	}
	
	/**
	 * Gives callers the bundle itself so they can read keys that have none of the three suffixes;
	 * DarkThemeManager uses this for blotter preference entries.
	 */
	public ResourceBundle getResourceBundle() {
		return this.resourceBundle;
	}


	public Set<String> getJideImageKeys() {
		Set<String> imageKeys = new HashSet<String>();
		for (String key : this.resourceBundle.keySet()) {
			if (key.endsWith((EXTENSION_IMAGE))) {
				imageKeys.add(key.substring(0, key.lastIndexOf('.')));
			}
		}
		return  imageKeys;
	}
	public String getJideImage(String key) {
		if (!key.endsWith((EXTENSION_IMAGE))) {
			key = key + EXTENSION_IMAGE;
		}

		return( (String)this.resourceBundle.getObject(key));
	}
}
