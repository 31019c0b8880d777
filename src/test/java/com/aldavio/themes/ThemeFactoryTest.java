package com.aldavio.themes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;

import java.awt.Color;

import org.junit.Test;

public class ThemeFactoryTest {

    @Test
    public void eachThemeReadsItsOwnColoursAndIconsFromTheBundle() {
        IThemeManager dark = ThemeFactory.getThemeManager(ThemeFactory.DARK_THEME);
        IThemeManager classic = ThemeFactory.getThemeManager(ThemeFactory.CLASSIC_THEME);
        assertNotSame(dark, classic);

        assertEquals(new Color(50, 50, 50), dark.getColor("background"));
        assertEquals(Color.WHITE, classic.getColor("background"));
        assertNull("a colour the bundle lacks", dark.getColor("nosuchkey"));

        assertEquals("images/dark/expandall.gif", dark.getIconKey("expandall", "gif"));
        assertEquals("expandall.gif", classic.getIconKey("expandall", "gif"));
        assertEquals("50,50,50", dark.getDefaultBlotterPreferencesColor("blotter.background", "0,0,0"));
        assertEquals("9,9,9", dark.getDefaultBlotterPreferencesColor("blotter.missing", "9,9,9"));
        assertEquals(false, dark.getDefaultBlotterPreferencesSelection("blotter.showGrid", true));
    }
}
