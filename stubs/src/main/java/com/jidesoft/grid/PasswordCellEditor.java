/*
 * Stand-in for JIDE's com.jidesoft.grid.PasswordCellEditor (commercial, not served): edits a
 * password (char[]) in a password field; registered for char[] under CONTEXT.
 */
package com.jidesoft.grid;

import java.awt.Component;

import javax.swing.DefaultCellEditor;
import javax.swing.JPasswordField;
import javax.swing.JTable;

public class PasswordCellEditor extends DefaultCellEditor {

    private static final long serialVersionUID = 1L;

    public static final EditorContext CONTEXT = new EditorContext("PasswordCellEditor");

    public PasswordCellEditor() {
        super(new JPasswordField());
    }

    @Override
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
        JPasswordField field = (JPasswordField) getComponent();
        field.setText(value instanceof char[] ? new String((char[]) value) : value == null ? "" : value.toString());
        return field;
    }

    @Override
    public Object getCellEditorValue() {
        return ((JPasswordField) getComponent()).getPassword();
    }
}
