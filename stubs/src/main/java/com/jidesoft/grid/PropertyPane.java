/*
 * Stand-in for JIDE's com.jidesoft.grid.PropertyPane (commercial, not served): a property table in
 * a scroll pane, with a tool bar that shows it by category or sorted by name, and a description area
 * that shows the description of the selected property.
 */
package com.jidesoft.grid;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JToolBar;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * The pane wraps the given table and follows its selection to fill the read-only description; the
 * two tool bar buttons call setOrder with 0 or 1 on the table's model, and do nothing when that
 * model is not a PropertyTableModel.
 */
public class PropertyPane extends JPanel {

    private static final long serialVersionUID = 1L;

    private final PropertyTable table;
    private final JToolBar toolBar = new JToolBar();
    private final JTextArea description = new JTextArea(3, 20);
    private final JScrollPane descriptionPane = new JScrollPane(description);

    public PropertyPane(PropertyTable propertyTable) {
        super(new BorderLayout());
        this.table = propertyTable;
        toolBar.setFloatable(false);
        toolBar.add(orderButton("Categorized", 0));
        toolBar.add(orderButton("Alphabetical", 1));
        description.setEditable(false);
        description.setLineWrap(true);
        description.setWrapStyleWord(true);
        table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            @Override
            public void valueChanged(ListSelectionEvent e) {
                Property property = table.getSelectedProperty();
                description.setText(property == null || property.getDescription() == null ? "" : property.getDescription());
            }
        });
        add(toolBar, BorderLayout.NORTH);
        add(new JScrollPane(table), BorderLayout.CENTER);
        add(descriptionPane, BorderLayout.SOUTH);
    }

    private JButton orderButton(String text, final int order) {
        JButton button = new JButton(text);
        button.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                if (table.getModel() instanceof PropertyTableModel) {
                    ((PropertyTableModel<?>) table.getModel()).setOrder(order);
                }
            }
        });
        return button;
    }

    public PropertyTable getTable() {
        return table;
    }

    public void setShowToolBar(boolean show) {
        toolBar.setVisible(show);
    }

    public void setShowDescription(boolean show) {
        descriptionPane.setVisible(show);
    }
}
