/*
 * Stand-in for JIDE's com.jidesoft.grid.EnumCellEditor (commercial, not served): picks one value of
 * a jide-oss EnumConverter from a combo box that shows the converter's names.
 */
package com.jidesoft.grid;

import java.awt.Component;

import javax.swing.DefaultCellEditor;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JList;

import com.jidesoft.converter.EnumConverter;

public class EnumCellEditor extends DefaultCellEditor {

    private static final long serialVersionUID = 1L;

    public EnumCellEditor(final EnumConverter converter) {
        super(new JComboBox(converter.getObjects()));
        ((JComboBox) getComponent()).setRenderer(new DefaultListCellRenderer() {
            private static final long serialVersionUID = 1L;

            @Override
            public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
                    boolean cellHasFocus) {
                return super.getListCellRendererComponent(list, converter.toString(value, null), index, isSelected,
                        cellHasFocus);
            }
        });
    }
}
