/*
 * Checks that the saved Theme preference makes the dark theme current. It also checks that the
 * dark and classic managers answer the same keys differently for colours, icon paths and blotter
 * defaults. The preference is saved for the connected user's id and set back to classic in a
 * finally block, whatever the assertion does.
 */
package com.aldavio.themes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.indigo.sahara.communicator.ZConnection;
import com.indigo.utils.properties.ConfigUtilFactory;

import java.awt.Color;

import org.junit.Test;

public class ThemeFactoryTest {

    @Test
    public void eachThemeReadsItsOwnColoursAndIconsFromTheBundle() throws Exception {
        // The user's saved preference chooses the theme, read once when the factory loads.
        String user = ZConnection.getInstance().getUserProfile().getUserId();
        ConfigUtilFactory.getDefaultInstance().saveObject(user, "gui.preferences", "Theme", ThemeFactory.DARK_THEME);
        try {
            assertTrue(ThemeFactory.isDark());
        } finally {
            ConfigUtilFactory.getDefaultInstance().saveObject(user, "gui.preferences", "Theme", ThemeFactory.CLASSIC_THEME);
        }
        // With the dark preference saved, the no-argument manager is the same instance as the one
        // asked for DARK_THEME by name.
        assertSame(ThemeFactory.getThemeManager(ThemeFactory.DARK_THEME), ThemeFactory.getThemeManager());

        IThemeManager dark = ThemeFactory.getThemeManager(ThemeFactory.DARK_THEME);
        IThemeManager classic = ThemeFactory.getThemeManager(ThemeFactory.CLASSIC_THEME);
        assertNotSame(dark, classic);

        assertEquals(new Color(50, 50, 50), dark.getColor("background"));
        assertEquals(Color.WHITE, classic.getColor("background"));
        assertNull("a colour the bundle lacks", dark.getColor("nosuchkey"));

        // The dark manager prefixes icon names with its own image folder, while the classic one
        // only joins the name and the extension.
        assertEquals("images/dark/expandall.gif", dark.getIconKey("expandall", "gif"));
        assertEquals("expandall.gif", classic.getIconKey("expandall", "gif"));
        assertEquals("50,50,50", dark.getDefaultBlotterPreferencesColor("blotter.background", "0,0,0"));
        // The supplied default comes back only for an absent key. A present key gives the bundle's
        // value, as "50,50,50" over "0,0,0" above and false over true below.
        assertEquals("9,9,9", dark.getDefaultBlotterPreferencesColor("blotter.missing", "9,9,9"));
        assertEquals(false, dark.getDefaultBlotterPreferencesSelection("blotter.showGrid", true));
    }
}
