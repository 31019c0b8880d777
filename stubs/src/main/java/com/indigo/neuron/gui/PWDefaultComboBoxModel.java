/*
 * Stand-in for the host platform's combo box model (com.indigo.neuron.gui.PWDefaultComboBoxModel).
 */
package com.indigo.neuron.gui;

import javax.swing.DefaultComboBoxModel;

public class PWDefaultComboBoxModel extends DefaultComboBoxModel {

    private static final long serialVersionUID = 1L;

    public PWDefaultComboBoxModel(Object[] items) {
        super(items);
    }
}
