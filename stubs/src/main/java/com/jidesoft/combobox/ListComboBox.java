/*
 * Stand-in for JIDE's com.jidesoft.combobox.ListComboBox (commercial, not served): a combo box
 * that picks one item of its model from a popup list.
 */
package com.jidesoft.combobox;

import javax.swing.ComboBoxModel;

public class ListComboBox extends ListExComboBox {

    private static final long serialVersionUID = 1L;

    public ListComboBox(Object[] items) {
        super(items);
    }

    public ListComboBox(ComboBoxModel model) {
        super(model);
    }

    public ListComboBox() {
        this(new Object[0]);
    }
}
