/*
 * Stand-in for JIDE's com.jidesoft.grid.TextFieldCellEditor (commercial, not served): edits a cell
 * in a text field.
 */
package com.jidesoft.grid;

import javax.swing.DefaultCellEditor;
import javax.swing.JTextField;

public class TextFieldCellEditor extends DefaultCellEditor {

    private static final long serialVersionUID = 1L;

    public TextFieldCellEditor() {
        super(new JTextField());
    }

    public JTextField getTextField() {
        return (JTextField) getComponent();
    }
}
