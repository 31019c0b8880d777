/*
 * Stand-in for JIDE's com.jidesoft.status.ComboBoxStatusBarItem (commercial, not served): a status
 * bar item holding a combo box (made by createComboBox) whose newest item is shown.
 */
package com.jidesoft.status;

import java.awt.BorderLayout;

import javax.swing.JComboBox;
import javax.swing.JPanel;

public class ComboBoxStatusBarItem extends JPanel {

    private static final long serialVersionUID = 1L;

    private final JComboBox comboBox;

    public ComboBoxStatusBarItem() {
        super(new BorderLayout());
        comboBox = createComboBox();
        add(comboBox, BorderLayout.CENTER);
    }

    protected JComboBox createComboBox() {
        return new JComboBox();
    }

    public JComboBox getComboBox() {
        return comboBox;
    }

    /** Adds the item and shows it. */
    public void addItem(Object item) {
        comboBox.addItem(item);
        comboBox.setSelectedItem(item);
    }
}
