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
import javax.swing.ListCellRenderer;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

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
    private final ListDataListener contentsRefresher = new ListDataListener() {
        public void intervalAdded(ListDataEvent e) {
            refresh();
        }

        public void intervalRemoved(ListDataEvent e) {
            refresh();
        }

        public void contentsChanged(ListDataEvent e) {
            refresh();
        }
    };
    private boolean allowDuplicates;
    private boolean rightButtonPanelVisible = true;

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
            if (model.isSelectedIndex(i)) {
                selectedItems.addElement(model.getElementAt(i));
            }
            // With duplicates allowed, a selected item can still be chosen again from the left.
            if (!model.isSelectedIndex(i) || allowDuplicates) {
                originalItems.addElement(model.getElementAt(i));
            }
        }
    }

    public void setModel(AbstractDualListModel model) {
        if (this.model != null) {
            this.model.removeChangeListener(refresher);
            this.model.removeListDataListener(contentsRefresher);
        }
        this.model = model;
        model.addChangeListener(refresher);
        model.addListDataListener(contentsRefresher);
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

    public DualList(AbstractDualListModel model) {
        this();
        setModel(model);
    }

    public void setSelectionMode(int selectionMode) {
        originalList.setSelectionMode(selectionMode);
        selectedList.setSelectionMode(selectionMode);
    }

    public int getSelectionMode() {
        return originalList.getSelectionMode();
    }

    public void setCellRenderer(ListCellRenderer renderer) {
        originalList.setCellRenderer(renderer);
        selectedList.setCellRenderer(renderer);
    }

    /** The model indices of the selected items, ascending. */
    public int[] getSelectedIndices() {
        return model == null ? new int[0] : model.getSelectedIndices();
    }

    public void clearSelection() {
        if (model != null) {
            model.clearSelection();
        }
    }

    public void setAllowDuplicates(boolean allowDuplicates) {
        this.allowDuplicates = allowDuplicates;
        refresh();
    }

    public boolean isAllowDuplicates() {
        return allowDuplicates;
    }

    /** This stand-in has no buttons to reorder the selected list; the flag is only kept. */
    public void setRightButtonPanelVisible(boolean rightButtonPanelVisible) {
        this.rightButtonPanelVisible = rightButtonPanelVisible;
    }

    public boolean isRightButtonPanelVisible() {
        return rightButtonPanelVisible;
    }
}
