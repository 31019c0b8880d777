/*
 * Stand-in for JIDE's com.jidesoft.list.DualList (commercial, not served): two lists, the items
 * still available on the left and the selected ones on the right, with buttons that move the
 * highlighted items (or all) across. The model keeps which items are selected.
 */
package com.jidesoft.list;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class DualList extends JPanel {

    private static final long serialVersionUID = 1L;

    private AbstractDualListModel model;
    private final DefaultListModel originalItems = new DefaultListModel();
    private final DefaultListModel selectedItems = new DefaultListModel();
    private final JList originalList = new JList(originalItems);
    private final JList selectedList = new JList(selectedItems);
    private final JScrollPane originalPane = new JScrollPane(originalList);
    private final JScrollPane selectedPane = new JScrollPane(selectedList);
    private final ChangeListener refresher = new ChangeListener() {
        @Override
        public void stateChanged(ChangeEvent e) {
            refresh();
        }
    };

    public DualList() {
        super(new BorderLayout(4, 4));
        JPanel buttons = new JPanel(new GridLayout(4, 1, 2, 2));
        buttons.add(button(">", false, true));
        buttons.add(button(">>", true, true));
        buttons.add(button("<", false, false));
        buttons.add(button("<<", true, false));
        JPanel lists = new JPanel(new GridLayout(1, 2, 4, 4));
        lists.add(originalPane);
        lists.add(selectedPane);
        add(lists, BorderLayout.CENTER);
        JPanel east = new JPanel(new BorderLayout());
        east.add(buttons, BorderLayout.NORTH);
        add(east, BorderLayout.EAST);
    }

    private JButton button(String text, final boolean all, final boolean select) {
        JButton button = new JButton(text);
        button.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                move(all, select);
            }
        });
        return button;
    }

    private void move(boolean all, boolean select) {
        if (model == null) {
            return;
        }
        JList source = select ? originalList : selectedList;
        Object[] values = all ? ((DefaultListModel) source.getModel()).toArray() : source.getSelectedValues();
        for (Object value : values) {
            int index = indexOf(value);
            if (index >= 0) {
                if (select) {
                    model.addSelectionInterval(index, index);
                } else {
                    model.removeSelectionInterval(index, index);
                }
            }
        }
    }

    private int indexOf(Object value) {
        for (int i = 0; i < model.getSize(); i++) {
            if (model.getElementAt(i) == value || (value != null && value.equals(model.getElementAt(i)))) {
                return i;
            }
        }
        return -1;
    }

    private void refresh() {
        originalItems.clear();
        selectedItems.clear();
        if (model == null) {
            return;
        }
        for (int i = 0; i < model.getSize(); i++) {
            (model.isSelectedIndex(i) ? selectedItems : originalItems).addElement(model.getElementAt(i));
        }
    }

    public void setModel(AbstractDualListModel model) {
        if (this.model != null) {
            this.model.removeChangeListener(refresher);
        }
        this.model = model;
        model.addChangeListener(refresher);
        refresh();
    }

    public AbstractDualListModel getModel() {
        return model;
    }

    /** The selected items, in the model's order; null when there is no model. */
    public Object[] getSelectedValues() {
        return model == null ? null : selectedItems.toArray();
    }

    public JScrollPane getOriginalListPane() {
        return originalPane;
    }

    public JScrollPane getSelectedListPane() {
        return selectedPane;
    }
}
