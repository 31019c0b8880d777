/*
 * Stand-in for the host platform's column preference store (com.indigo.neuron.gui.prefs.ColumnPreferenceManager):
 * preferences by blotter number and column name, kept in memory.
 */
package com.indigo.neuron.gui.prefs;

import java.util.HashMap;
import java.util.Map;

public final class ColumnPreferenceManager {

    private static final ColumnPreferenceManager INSTANCE = new ColumnPreferenceManager();

    private final Map<String, ColumnPreferences> preferences = new HashMap<String, ColumnPreferences>();

    private ColumnPreferenceManager() {
    }

    public static ColumnPreferenceManager getInstance() {
        return INSTANCE;
    }

    /** The preferences of this column of this blotter, created on first use. */
    public synchronized ColumnPreferences getColumnPreferences(int blotterNumber, String columnName) {
        String key = blotterNumber + "/" + columnName;
        ColumnPreferences prefs = preferences.get(key);
        if (prefs == null) {
            prefs = new ColumnPreferences();
            preferences.put(key, prefs);
        }
        return prefs;
    }
}
