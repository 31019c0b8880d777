/*
 * Stand-in for JIDE's com.jidesoft.combobox.ListExComboBox (commercial, not served): an ExComboBox
 * whose popup is a list of the model's items; a click or Enter on an item selects it and closes
 * the popup.
 */
package com.jidesoft.combobox;

import java.awt.BorderLayout;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.ComboBoxModel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;

/**
 * Builds each popup as a single-selection JList over the model and renderer, inside a PopupPanel
 * with no buttons; a mouse release or Enter closes it and selects the list's value if there is
 * one, while Escape only closes it.
 */
public class ListExComboBox extends ExComboBox {

    private static final long serialVersionUID = 1L;

    public ListExComboBox(Object[] items) {
        super(items);
        initComponent();
    }

    public ListExComboBox(ComboBoxModel model) {
        super(model);
        initComponent();
    }

    /** The list shown in the popup, over the combo box's model. */
    protected JList createList(ListModel model) {
        JList list = new JList(model);
        if (getRenderer() != null) {
            list.setCellRenderer(getRenderer());
        }
        list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        return list;
    }

    @Override
    public PopupPanel createPopupComponent() {
        final JList list = createList(getModel());
        list.setSelectedValue(getSelectedItem(), true);
        PopupPanel panel = new PopupPanel(new BorderLayout());
        panel.setNeedButtons(false);
        panel.add(new JScrollPane(list), BorderLayout.CENTER);
        panel.setDefaultFocusComponent(list);
        list.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseReleased(MouseEvent e) {
                choose(list.getSelectedValue());
            }
        });
        list.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_ENTER) {
                    choose(list.getSelectedValue());
                } else if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
                    hidePopup();
                }
            }
        });
        return panel;
    }

    private void choose(Object value) {
        hidePopup();
        if (value != null) {
            setSelectedItem(value);
        }
    }
}
