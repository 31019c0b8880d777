/*
 * Stand-in for JIDE's com.jidesoft.combobox.MultiSelectListExComboBox (commercial, not served): a
 * list combo box whose value is the array of the items chosen in its multi-selection popup list
 * (taken with OK).
 */
package com.jidesoft.combobox;

import java.awt.BorderLayout;
import java.util.Arrays;

import javax.swing.ComboBoxModel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Holds its value in its own array rather than in the model, and shows it as the items' texts
 * joined by ", " unless a renderer is set. The popup preselects the held items and passes each
 * change of the list's selection to a PopupPanel that has buttons.
 */
public class MultiSelectListExComboBox extends ListExComboBox {

    private static final long serialVersionUID = 1L;

    private Object[] selectedObjects = new Object[0];

    public MultiSelectListExComboBox(Object[] items) {
        super(items);
    }

    public MultiSelectListExComboBox(ComboBoxModel model) {
        super(model);
    }

    @Override
    public Object getSelectedItem() {
        return selectedObjects;
    }

    @Override
    public Object[] getSelectedObjects() {
        return selectedObjects;
    }

    /** Takes an array of items, one item, or null (nothing chosen). */
    @Override
    public void setSelectedItem(Object item) {
        Object[] values = item == null ? new Object[0] : item instanceof Object[] ? (Object[]) item : new Object[] {item};
        if (!isEditable()) {
            for (Object value : values) {
                if (indexOf(value) < 0) {
                    return;
                }
            }
        }
        boolean changed = !Arrays.equals(selectedObjects, values);
        selectedObjects = values.clone();
        if (changed) {
            fireActionPerformed();
        }
        updateEditor();
    }

    @Override
    public String convertElementToString(Object value) {
        if (value == null) {
            return "";
        }
        if (getRenderer() != null) {
            return super.convertElementToString(value);
        }
        StringBuilder text = new StringBuilder();
        for (Object element : (Object[]) value) {
            if (text.length() > 0) {
                text.append(", ");
            }
            text.append(super.convertElementToString(element));
        }
        return text.toString();
    }

    @Override
    public PopupPanel createPopupComponent() {
        final JList list = createList(getModel());
        list.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        for (Object value : selectedObjects) {
            int index = indexOf(value);
            if (index >= 0) {
                list.addSelectionInterval(index, index);
            }
        }
        final PopupPanel panel = new PopupPanel(new BorderLayout());
        panel.setNeedButtons(true);
        panel.add(new JScrollPane(list), BorderLayout.CENTER);
        panel.setDefaultFocusComponent(list);
        list.addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                panel.setSelectedObject(list.getSelectedValuesList().toArray());
            }
        });
        return panel;
    }
}
