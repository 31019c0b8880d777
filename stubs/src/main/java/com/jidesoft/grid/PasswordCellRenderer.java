/*
 * Stand-in for JIDE's com.jidesoft.grid.PasswordCellRenderer (commercial, not served): shows a
 * password as one '*' per character.
 */
package com.jidesoft.grid;

import javax.swing.table.DefaultTableCellRenderer;

public class PasswordCellRenderer extends DefaultTableCellRenderer {

    private static final long serialVersionUID = 1L;

    @Override
    protected void setValue(Object value) {
        int length = value instanceof char[] ? ((char[]) value).length : value == null ? 0 : value.toString().length();
        StringBuilder stars = new StringBuilder();
        for (int i = 0; i < length; i++) {
            stars.append('*');
        }
        super.setValue(stars.toString());
    }
}
