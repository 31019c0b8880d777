/*
 * Stand-in for the host platform's check-box list (com.indigo.neuron.gui.MulticheckBox): the items
 * with a check box each, in a scroll pane.
 */
package com.indigo.neuron.gui;

import java.util.ArrayList;
import java.util.List;

import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class MulticheckBox extends JPanel {

    private static final long serialVersionUID = 1L;

    private final List<JCheckBox> boxes = new ArrayList<JCheckBox>();
    private final JScrollPane scrollPane = new JScrollPane(this);

    private MulticheckBox(List<?> items) {
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        for (Object item : items) {
            JCheckBox box = new JCheckBox(String.valueOf(item));
            boxes.add(box);
            add(box);
        }
    }

    public static MulticheckBox createMulticheckBox(List<?> items) {
        return new MulticheckBox(items);
    }

    /** The checked items, in list order. */
    public String[] getSelectedItems() {
        List<String> selected = new ArrayList<String>();
        for (JCheckBox box : boxes) {
            if (box.isSelected()) {
                selected.add(box.getText());
            }
        }
        return selected.toArray(new String[selected.size()]);
    }

    public JScrollPane getScrollPane() {
        return scrollPane;
    }

    public void selectAll() {
        for (JCheckBox box : boxes) {
            box.setSelected(true);
        }
    }

    public void clearSelection() {
        for (JCheckBox box : boxes) {
            box.setSelected(false);
        }
    }
}
