package com.aldavio.configuration.ui.editor;

import com.aldavio.library.ui.editor.Editor;

import javax.swing.JComponent;

/**
 * The editor of one property in the Configuration window. An EditorProperty names its class: the
 * window creates it with the no-arg constructor, hands it each editor property through the setter
 * of the same name, then set(value); get() gives the value to save.
 */
public abstract class AbstractConfigEditor implements Editor {

    private boolean editable = true;

    @Override
    public abstract void set(Object value);

    @Override
    public abstract Object get() throws Exception;

    @Override
    public abstract JComponent getEditorComponent();

    @Override
    public abstract void clear();

    @Override
    public void init(Object anObject) {
    }

    @Override
    public void setEditable(boolean editable) {
        this.editable = editable;
        getEditorComponent().setEnabled(editable);
    }

    @Override
    public boolean isEditable() {
        return editable;
    }

    @Override
    public void close() {
    }
}
