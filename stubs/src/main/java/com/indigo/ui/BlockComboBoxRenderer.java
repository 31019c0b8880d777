/*
 * Stand-in for the host platform's combo box renderer (com.indigo.ui.BlockComboBoxRenderer): items
 * drawn as blocks, bold when asked.
 */
package com.indigo.ui;

import java.awt.Component;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

public class BlockComboBoxRenderer extends DefaultListCellRenderer {

    private static final long serialVersionUID = 1L;

    private final boolean bold;

    public BlockComboBoxRenderer(boolean bold) {
        this.bold = bold;
    }

    @Override
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
            boolean cellHasFocus) {
        super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
        setBorder(BorderFactory.createEmptyBorder(2, 4, 2, 4));
        if (bold) {
            setFont(getFont().deriveFont(Font.BOLD));
        }
        return this;
    }
}
