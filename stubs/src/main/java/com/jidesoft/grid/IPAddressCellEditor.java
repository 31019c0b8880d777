/*
 * Stand-in for JIDE's com.jidesoft.grid.IPAddressCellEditor (commercial, not served): edits an IPv4
 * address (four numbers 0-255 joined by dots) in a text field; other text is refused.
 */
package com.jidesoft.grid;

import javax.swing.DefaultCellEditor;
import javax.swing.JTextField;

public class IPAddressCellEditor extends DefaultCellEditor {

    private static final long serialVersionUID = 1L;

    public IPAddressCellEditor() {
        super(new JTextField());
    }

    @Override
    public boolean stopCellEditing() {
        String text = ((JTextField) getComponent()).getText().trim();
        if (text.length() > 0 && !isAddress(text)) {
            return false;
        }
        return super.stopCellEditing();
    }

    static boolean isAddress(String text) {
        String[] parts = text.split("\\.", -1);
        if (parts.length != 4) {
            return false;
        }
        for (String part : parts) {
            if (!part.matches("\\d{1,3}") || Integer.parseInt(part) > 255) {
                return false;
            }
        }
        return true;
    }
}
