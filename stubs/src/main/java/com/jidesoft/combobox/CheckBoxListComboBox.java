/*
 * Stand-in for the commercial JIDE check-box list combo box (com.jidesoft.combobox.CheckBoxListComboBox),
 * which jide-oss does not hold. A JComboBox whose popup is jide-oss's CheckBoxList: the user ticks
 * items, and closing the popup commits the ticked items as the selection and fires an action event.
 * The closed combo shows the selection joined by ", ". setSelectedItem(null) clears the selection,
 * an array sets it, a single item selects just that item; setSelectedObjects sets it. A new model
 * keeps only the selected items it holds.
 */
package com.jidesoft.combobox;

import com.jidesoft.swing.CheckBoxList;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.plaf.basic.BasicComboBoxUI;
import javax.swing.plaf.basic.BasicComboPopup;
import javax.swing.plaf.basic.ComboPopup;

public class CheckBoxListComboBox extends JComboBox {

    private static final long serialVersionUID = 1L;

    private final List<Object> selected = new ArrayList<Object>();
    private Class<?> type = Object[].class;

    public CheckBoxListComboBox() {
        this(new Object[0], Object[].class);
    }

    public CheckBoxListComboBox(Object[] items, Class<?> type) {
        super(items);
        this.type = type;
        setRenderer(new DefaultListCellRenderer() {
            private static final long serialVersionUID = 1L;

            @Override
            public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
                    boolean cellHasFocus) {
                Object shown = index < 0 ? getSelectionText() : value;
                return super.getListCellRendererComponent(list, shown, index, isSelected, cellHasFocus);
            }
        });
    }

    @Override
    public void updateUI() {
        setUI(new CheckBoxListComboBoxUI());
    }

    public Class<?> getType() {
        return type;
    }

    public void setType(Class<?> type) {
        this.type = type;
    }

    @Override
    public Object[] getSelectedObjects() {
        return selected.toArray();
    }

    public void setSelectedObjects(Object[] objects) {
        selected.clear();
        if (objects != null) {
            ComboBoxModel model = getModel();
            for (int i = 0; i < model.getSize(); i++) {
                Object item = model.getElementAt(i);
                if (Arrays.asList(objects).contains(item) && !selected.contains(item)) {
                    selected.add(item);
                }
            }
        }
        repaint();
        fireActionEvent();
    }

    @Override
    public void setSelectedItem(Object item) {
        if (selected == null) {
            // called by JComboBox while it is being built
            super.setSelectedItem(item);
        } else {
            setSelectedObjects(item == null ? null : item instanceof Object[] ? (Object[]) item : new Object[] { item });
        }
    }

    @Override
    public void setModel(ComboBoxModel model) {
        super.setModel(model);
        if (selected != null) {
            List<Object> kept = new ArrayList<Object>();
            for (int i = 0; i < model.getSize(); i++) {
                if (selected.contains(model.getElementAt(i))) {
                    kept.add(model.getElementAt(i));
                }
            }
            selected.clear();
            selected.addAll(kept);
        }
    }

    private String getSelectionText() {
        StringBuilder text = new StringBuilder();
        for (Object item : selected) {
            text.append(text.length() == 0 ? "" : ", ").append(item);
        }
        return text.toString();
    }

    /** Basic combo UI whose popup lists the items with check boxes. */
    private class CheckBoxListComboBoxUI extends BasicComboBoxUI {
        @Override
        protected ComboPopup createPopup() {
            return new BasicComboPopup(comboBox) {
                private static final long serialVersionUID = 1L;

                @Override
                protected JList createList() {
                    return new CheckBoxList(comboBox.getModel());
                }

                @Override
                protected MouseListener createListMouseListener() {
                    // the check box list toggles its own items; a click does not close the popup
                    return new MouseAdapter() {
                    };
                }

                @Override
                public void show() {
                    ((CheckBoxList) list).setSelectedObjects(getSelectedObjects());
                    super.show();
                }

                @Override
                public void hide() {
                    boolean commit = isVisible();
                    super.hide();
                    if (commit) {
                        setSelectedObjects(((CheckBoxList) list).getCheckBoxListSelectedValues());
                    }
                }
            };
        }
    }
}
