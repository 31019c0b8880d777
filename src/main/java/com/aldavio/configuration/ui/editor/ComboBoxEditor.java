/*
 * Wraps a JComboBox as a property editor whose choices initialize can replace at any time, from
 * the constructor array or from the "valueprovider" editor property. A model change keeps the
 * current selection only when it is still a choice, or when the box is editable and may hold free
 * text. get prefers the typed text of an editable box and falls back to the selected item when
 * that text is empty.
 */
package com.aldavio.configuration.ui.editor;

import com.aldavio.configuration.ValueProvider;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JComponent;

/**
 * A combo box editor; when its combo box is editable a value may be typed in.
 */
public class ComboBoxEditor extends AbstractConfigEditor {

    private final JComboBox<Object> comboBox = new JComboBox<Object>();
    /**
     * When true, initialize sorts every choice list by natural order, so the choices must be
     * mutually Comparable or the sort throws ClassCastException.
     */
    private final boolean sort;

    public ComboBoxEditor() {
        this(new Object[0], false);
    }

    public ComboBoxEditor(Object[] values) {
        this(values, false);
    }

    public ComboBoxEditor(Object[] values, boolean sort) {
        this.sort = sort;
        initialize(Arrays.asList(values));
    }

    /** Replaces the choices, keeping the current value where it is still one of them. */
    @SuppressWarnings({ "unchecked", "rawtypes" })
    public void initialize(List<?> values) {
        // Read before setModel, because the new model does not carry the old selection.
        Object selected = comboBox.getSelectedItem();
        List<Object> items = new ArrayList<Object>(values);
        if (sort) {
            Collections.sort((List) items);
        }
        comboBox.setModel(new DefaultComboBoxModel<Object>(items.toArray()));
        // Example: the choices change from [A, B] to [B, C] with A selected. A non-editable box
        // ends with no selection, while an editable box keeps A.
        if (selected != null && (items.contains(selected) || comboBox.isEditable())) {
            comboBox.setSelectedItem(selected);
        } else {
            comboBox.setSelectedItem(null);
        }
    }

    /** Editor property "valueprovider": a ValueProvider or a collection of choices. */
    @SuppressWarnings({ "unchecked", "rawtypes" })
    public void setValueProvider(Object provider) {
        if (provider instanceof ValueProvider) {
            List<Object> values = new ArrayList<Object>(((ValueProvider) provider).getValue());
            // The provider's own sortable flag sorts here, and the sort field may sort the list
            // again in initialize.
            if (((ValueProvider) provider).isSortable()) {
                Collections.sort((List) values);
            }
            initialize(values);
        } else if (provider instanceof Collection) {
            initialize(new ArrayList<Object>((Collection<?>) provider));
        } else if (provider instanceof Object[]) {
            initialize(Arrays.asList((Object[]) provider));
        }
    }

    @Override
    public void set(Object value) {
        comboBox.setSelectedItem(value);
    }

    @Override
    public Object get() {
        // For an editable box the editor item is the text in its field, which can differ from the
        // selected item while the user is typing.
        Object value = comboBox.isEditable() ? comboBox.getEditor().getItem() : comboBox.getSelectedItem();
        // Example: an editable box with empty text returns the selected item, which is null when
        // nothing is selected.
        return value == null || "".equals(value) ? comboBox.getSelectedItem() : value;
    }

    public JComboBox<Object> getComboBox() {
        return comboBox;
    }

    @Override
    public JComponent getEditorComponent() {
        return comboBox;
    }

    @Override
    public void clear() {
        comboBox.setSelectedItem(null);
    }
}
