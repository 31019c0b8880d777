/*
 * Stand-in for the host platform's column preferences (com.indigo.neuron.gui.prefs.ColumnPreferences):
 * the name the user gave a blotter column.
 */
package com.indigo.neuron.gui.prefs;

public class ColumnPreferences {

    private String displayName;

    public boolean isCustomDisplayName() {
        return displayName != null;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }
}
