package com.aldavio.library.ui.editor;

import com.indigo.neuron.gui.components.NumberField;

import java.text.ParseException;

import javax.swing.JComponent;

/**
 * Utility class contains to allow the NumberField to be used within the framework
 * as well as manipulate the presence of values for the field.
 */
public class NumberEditor extends AbstractPropertyEditor {

    private NumberField editor;

    public NumberEditor(NumberField editor) {
        this(editor, 10);
    }

    public NumberEditor(NumberField editor, int columns) {
        this.editor = editor;
        // Allowing null lets an empty field be committed without a parse error.
        editor.setAllowsNull(true);
        editor.setColumns(columns);
    }

    public Object get() throws Exception {
        try {
            // Text that has been typed but not yet committed is parsed here, so get() sees what
            // the user sees. A failed parse is rethrown with the offending text in its message.
            editor.commitEdit();
        } catch (ParseException e) {
            throw new Exception("Cannot parse: " + editor.getText());
        }
        return editor.getNumberValue();
    }

    public JComponent getEditorComponent() {
        return editor;
    }

    public void set(Object value) {
        editor.setValue(value);
    }

    public void setEditable(boolean editable) {
        editor.setEnabled(editable);
    }

    public void clear() {
        // Only the text is emptied; the number value is updated when the next get() commits it.
        editor.setText("");
    }

    public NumberField getEditor() {
        return editor;
    }
}
