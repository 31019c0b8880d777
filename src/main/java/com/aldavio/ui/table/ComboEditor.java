package com.aldavio.ui.table;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;

/**
 * A table cell editor that picks one of a fixed list of values.
 */
public class ComboEditor extends DefaultCellEditor {

    private static final long serialVersionUID = 1L;

    public ComboEditor(String[] items) {
        super(new JComboBox(items));
    }
}
