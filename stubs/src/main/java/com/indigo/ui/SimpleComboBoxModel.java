/*
 * Stand-in for the host platform's list-backed combo box model (com.indigo.ui.SimpleComboBoxModel).
 */
package com.indigo.ui;

import java.util.List;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;

public class SimpleComboBoxModel extends DefaultComboBoxModel {

    private static final long serialVersionUID = 1L;

    public SimpleComboBoxModel(List<?> items) {
        super(new Vector<Object>(items));
    }
}
