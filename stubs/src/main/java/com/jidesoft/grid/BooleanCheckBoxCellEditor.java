/*
 * Stand-in for JIDE's com.jidesoft.grid.BooleanCheckBoxCellEditor (commercial, not served): edits a
 * Boolean in a check box; registered for Boolean under CONTEXT by CellEditorManager.initDefaultEditor.
 */
package com.jidesoft.grid;

import javax.swing.DefaultCellEditor;
import javax.swing.JCheckBox;
import javax.swing.SwingConstants;

public class BooleanCheckBoxCellEditor extends DefaultCellEditor {

    private static final long serialVersionUID = 1L;

    public static final EditorContext CONTEXT = new EditorContext("BooleanCheckBoxCellEditor");

    public BooleanCheckBoxCellEditor() {
        super(new JCheckBox());
        ((JCheckBox) getComponent()).setHorizontalAlignment(SwingConstants.LEFT);
    }
}
