/*
 * Stand-in for JIDE's com.jidesoft.combobox.ExComboBox (commercial, not served): an
 * AbstractComboBox over a ComboBoxModel. As in JComboBox, a combo box that is not editable only
 * takes values of its model. The value is shown through the list renderer when one is set.
 */
package com.jidesoft.combobox;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

/**
 * Keeps a ComboBoxModel and a list renderer of its own on top of AbstractComboBox, and refreshes
 * the editor when the model's items are removed or changed, when the model or renderer is
 * replaced, and when a selection repeats the current value. A new value goes on to
 * super.setSelectedItem, and a renderer that is set supplies the text shown for a value.
 */
public abstract class ExComboBox extends AbstractComboBox implements ActionListener {

    private static final long serialVersionUID = 1L;

    private ComboBoxModel model;
    private ListCellRenderer renderer;
    private final ListDataListener modelListener = new ListDataListener() {
        public void intervalAdded(ListDataEvent e) {
        }

        public void intervalRemoved(ListDataEvent e) {
            updateEditor();
        }

        public void contentsChanged(ListDataEvent e) {
            updateEditor();
        }
    };

    protected ExComboBox() {
        this(new DefaultComboBoxModel());
    }

    protected ExComboBox(Object[] items) {
        this(new DefaultComboBoxModel(items));
    }

    protected ExComboBox(ComboBoxModel model) {
        setModel(model);
    }

    public ComboBoxModel getModel() {
        return model;
    }

    public void setModel(ComboBoxModel model) {
        if (this.model != null) {
            this.model.removeListDataListener(modelListener);
        }
        this.model = model;
        model.addListDataListener(modelListener);
        updateEditor();
    }

    public ListCellRenderer getRenderer() {
        return renderer;
    }

    public void setRenderer(ListCellRenderer renderer) {
        this.renderer = renderer;
        updateEditor();
    }

    @Override
    public Object getSelectedItem() {
        return model == null ? null : model.getSelectedItem();
    }

    /** A combo box that is not editable ignores a value its model does not hold. */
    @Override
    public void setSelectedItem(Object item) {
        if (!isEditable() && item != null && indexOf(item) < 0) {
            return;
        }
        Object old = getSelectedItem();
        model.setSelectedItem(item);
        if (old == null ? item != null : !old.equals(item)) {
            super.setSelectedItem(item);
        } else {
            updateEditor();
        }
    }

    public int getItemCount() {
        return model.getSize();
    }

    public Object getItemAt(int index) {
        return model.getElementAt(index);
    }

    public int getSelectedIndex() {
        Object item = getSelectedItem();
        return item == null ? -1 : indexOf(item);
    }

    public void setSelectedIndex(int index) {
        setSelectedItem(index < 0 ? null : model.getElementAt(index));
    }

    protected int indexOf(Object item) {
        for (int i = 0; i < model.getSize(); i++) {
            if (item.equals(model.getElementAt(i))) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public EditorComponent createEditorComponent() {
        return new DefaultTextFieldEditorComponent(this, getType());
    }

    @Override
    public String convertElementToString(Object value) {
        if (renderer != null) {
            Component c = renderer.getListCellRendererComponent(new JList(), value, -1, false, false);
            if (c instanceof JLabel) {
                String text = ((JLabel) c).getText();
                return text == null ? "" : text;
            }
        }
        return super.convertElementToString(value);
    }

    /** An action of a component in the popup: told on to the combo box's action listeners. */
    public void actionPerformed(ActionEvent e) {
        fireActionPerformed();
    }
}
