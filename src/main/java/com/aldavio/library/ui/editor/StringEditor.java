/*
 * Wraps one JTextField, 20 columns unless given, as a property editor: get returns its text, and
 * set shows value.toString() or clears on null.
 */
package com.aldavio.library.ui.editor;

import javax.swing.JComponent;
import javax.swing.JTextField;

public class StringEditor extends AbstractPropertyEditor {
    private JTextField editor = null;

    public StringEditor() {
        this(20);
    }

    public StringEditor(int columns) {
        editor = new JTextField("", columns);
    }

    public Object get() throws Exception {
        return getString();
    }

    public void set(Object value) {
        if (value == null) {
			clear();
			return;
		}
        editor.setText(value.toString());
    }

    public void setEditable(boolean editable) {
        // Enables or disables the field rather than toggling read-only, so a non-editable field is
        // also greyed out.
        editor.setEnabled(editable);
    }

    public void clear() {
        editor.setText("");
    }

    public JComponent getEditorComponent() {
        return editor;
    }

    public String getString() {
        return editor.getText();
    }

}
