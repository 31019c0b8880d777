/*
 * Cell renderer that shows the editor's current list, joined with commas, in place of the cell
 * value.
 */
package com.aldavio.rules.ui;

import java.awt.Component;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

import org.apache.commons.lang.StringUtils;

public class ListInputComboBoxRenderer implements ListCellRenderer<Object>{
    private ListInputComboBoxEditor panel;

    public ListInputComboBoxRenderer(ListInputComboBoxEditor panel){
        this.panel = panel;
    }

    @Override
    public Component getListCellRendererComponent(JList<? extends Object> list,
            Object value, int index, boolean isSelected, boolean cellHasFocus){
        // Each call reads the panel's model again and ignores value, index, selection and focus;
        // for example ["a", "b"] gives "a, b", and a null or empty list gives an empty label.
        List<String> values = panel.getSelectedValues();
        String valString = "";
        if(values != null && !values.isEmpty()){
            valString = StringUtils.join(values, ", ");
            if(com.indigo.utils.StringUtils.isNullOrWhitespace(valString)){
                valString = "[" + valString + "]";
            }
        }

        return new JLabel(valString);
    }
}
