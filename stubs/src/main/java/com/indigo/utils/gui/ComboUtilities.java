/*
 * Stand-in for the host platform's combo box helpers (com.indigo.utils.gui.ComboUtilities).
 */
package com.indigo.utils.gui;

import javax.swing.ComboBoxModel;
import javax.swing.JComboBox;

public final class ComboUtilities {

    private ComboUtilities() {
    }

    /**
     * Selects the item whose text is the given string; when none matches, an editable combo box
     * takes the string as its value and another keeps its selection.
     *
     * @return whether an item matched
     */
    public static boolean setSelectedString(JComboBox combo, String value, boolean allowNew) {
        ComboBoxModel model = combo.getModel();
        for (int i = 0; i < model.getSize(); i++) {
            Object item = model.getElementAt(i);
            if (item != null && item.toString().equals(value)) {
                combo.setSelectedIndex(i);
                return true;
            }
        }
        if (allowNew) {
            combo.setSelectedItem(value);
        }
        return false;
    }
}
