/*
 * Stand-in for JIDE's com.jidesoft.grid.TreeComboBoxCellEditor (commercial, not served): edits a
 * cell by choosing a node of a tree in a TreeExComboBox (made by createTreeComboBox).
 */
package com.jidesoft.grid;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractCellEditor;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;
import javax.swing.tree.TreeModel;

import com.jidesoft.combobox.TreeExComboBox;

public class TreeComboBoxCellEditor extends AbstractCellEditor implements TableCellEditor {

    private static final long serialVersionUID = 1L;

    private final TreeModel treeModel;
    private TreeExComboBox comboBox;

    public TreeComboBoxCellEditor(TreeModel treeModel) {
        this.treeModel = treeModel;
    }

    protected TreeExComboBox createTreeComboBox() {
        return new TreeExComboBox();
    }

    public TreeExComboBox getComboBox() {
        if (comboBox == null) {
            comboBox = createTreeComboBox();
            comboBox.setTreeModel(treeModel);
            comboBox.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    if (!comboBox.isPopupVisible()) {
                        stopCellEditing();
                    }
                }
            });
        }
        return comboBox;
    }

    @Override
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
        TreeExComboBox combo = getComboBox();
        combo.setSelectedItem(value);
        return combo;
    }

    @Override
    public Object getCellEditorValue() {
        TreeExComboBox combo = getComboBox();
        if (combo.isEditable() && combo.getEditor() != null) {
            return combo.convertStringToElement(combo.getEditor().getText());
        }
        return combo.getSelectedItem();
    }
}
