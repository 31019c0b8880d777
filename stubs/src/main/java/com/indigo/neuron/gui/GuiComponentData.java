/*
 * Stand-in for the host platform's saved window data (com.indigo.neuron.gui.GuiComponentData): a
 * blotter instance's preferences, of which the library reads the display name.
 */
package com.indigo.neuron.gui;

import java.io.Serializable;

public class GuiComponentData implements Serializable {

    private static final long serialVersionUID = 1L;

    private final Preferences preferences;

    public GuiComponentData(String displayName) {
        this.preferences = new Preferences(displayName);
    }

    public Preferences getPreferences() {
        return preferences;
    }

    /** The instance's preferences. */
    public static class Preferences implements Serializable {

        private static final long serialVersionUID = 1L;

        private final String displayName;

        public Preferences(String displayName) {
            this.displayName = displayName;
        }

        public String getDisplayName() {
            return displayName;
        }
    }
}
