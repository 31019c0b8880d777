/*
 * Renders each operator as a label with its display name, or empty text for null, styled like a
 * normal list cell.
 */
package com.aldavio.rules.ui;

import com.aldavio.rules.operator.Operator;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.UIManager;

public class OperatorComboBoxRenderer implements ListCellRenderer<Operator>{

    /**
     * {@inheritDoc}
     */
    public Component getListCellRendererComponent(JList<? extends Operator> list, Operator value, int index,
            boolean isSelected, boolean cellHasFocus){

        String text = "";
        if(value != null){
            text = value.getDisplayName();
        }
        // A new opaque label is built per call, so the list's selection or normal colours fill its
        // background, and a focused cell gets the look and feel's list focus border.
        JLabel label = new JLabel(text);
        label.setOpaque(true);
        label.setBackground(isSelected ? list.getSelectionBackground() : list.getBackground());
        label.setForeground(isSelected ? list.getSelectionForeground() : list.getForeground());
        if(cellHasFocus){
            label.setBorder(UIManager.getBorder("List.focusCellHighlightBorder"));
        }
        return label;
    }

}
