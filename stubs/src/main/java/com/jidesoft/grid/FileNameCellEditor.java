/*
 * Stand-in for JIDE's com.jidesoft.grid.FileNameCellEditor (commercial, not served): edits a file
 * name in a text field with a "..." button that picks a file; registered for String under CONTEXT.
 */
package com.jidesoft.grid;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.AbstractCellEditor;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.TableCellEditor;

/**
 * One panel and text field serve every cell: getTableCellEditorComponent loads the cell's text,
 * the browse button puts the chosen path in the field and ends editing, and getCellEditorValue
 * returns the field's text as a String.
 */
public class FileNameCellEditor extends AbstractCellEditor implements TableCellEditor {

    private static final long serialVersionUID = 1L;

    public static final EditorContext CONTEXT = new EditorContext("FileNameCellEditor");

    private final JTextField field = new JTextField();
    private final JPanel panel = new JPanel(new BorderLayout());

    public FileNameCellEditor() {
        JButton browse = new JButton("...");
        browse.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                JFileChooser chooser = new JFileChooser();
                chooser.setFileSelectionMode(getFileSelectionMode());
                if (field.getText().trim().length() > 0) {
                    chooser.setSelectedFile(new File(field.getText().trim()));
                }
                if (chooser.showOpenDialog(panel) == JFileChooser.APPROVE_OPTION) {
                    field.setText(chooser.getSelectedFile().getPath());
                    stopCellEditing();
                }
            }
        });
        panel.add(field, BorderLayout.CENTER);
        panel.add(browse, BorderLayout.EAST);
    }

    protected int getFileSelectionMode() {
        return JFileChooser.FILES_ONLY;
    }

    @Override
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
        field.setText(value == null ? "" : value.toString());
        return panel;
    }

    @Override
    public Object getCellEditorValue() {
        return field.getText();
    }
}
