package com.aldavio.rules.ui;

import com.jidesoft.grid.ContextSensitiveCellEditor;
import com.aldavio.rules.action.Action;

import java.awt.Component;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JTable;

/**
 * This class is the combo box editor for the Action Parameter column, offering the possible values of the action.
 * 
 */
public class ActionParameterCellEditor extends ContextSensitiveCellEditor implements ItemListener {
	private static final long serialVersionUID = 6254362135053609309L;
	private JComboBox<Object> valuesComboBox = null;

	public ActionParameterCellEditor() {
		this.setClickCountToStart(2);
	}

	public JComboBox<Object> getValuesComboBox() {
		return valuesComboBox;
	}

	public void setValuesComboBox(JComboBox<Object> valuesComboBox) {
		this.valuesComboBox = valuesComboBox;
	}

	public void addItemListener(ItemListener listener) {
		if (getValuesComboBox() != null) {
			getValuesComboBox().addItemListener(listener);
		}
	}

	public void removeItemListener(ItemListener listener) {
		if (getValuesComboBox() != null) {
			getValuesComboBox().removeItemListener(listener);
		}
	}

	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
		if (table.getModel() instanceof ActionTableModel) {
			ActionTableModel model = (ActionTableModel) table.getModel();
			Action action = model.getValueAt(row, column - 1);
			// before we set the combo box we first remove the item listener
			// because if we don't then the combo box is selected at the time
			// the choices are added which is unnecessary because we are going
			// to set the new selection anyways
			this.removeItemListener(this);
			JComboBox<Object> comboBox = new JComboBox<Object>(getComboBoxItems(action));
			comboBox.setSelectedItem(action.getSelectedValue());
			this.setValuesComboBox(comboBox);
			this.addItemListener(this);
		}
		return getValuesComboBox();
	}

	/**
	 * @return the object that was selected in the ComboBox.
	 */
	public Object getCellEditorValue() {
		return getValuesComboBox().getSelectedItem();
	}

	public boolean stopCellEditing() {
		return super.stopCellEditing();
	}

	public void cancelCellEditing() {
		super.cancelCellEditing();
	}

	/**
	 * Generates a list of what we want to display in our combo box 
	 * @param action
	 * @return an array of the action's possible values, empty if it has none
	 */
	private Object[] getComboBoxItems(Action action) {
		Object[] items;
		List<Object> itemList = action.getPossibleValues();
		if (itemList != null) {
			items = itemList.toArray();
		} else {
			items = new Object[0];
		}
		return items;
	}

	/**
	 * Commits our combo box edit when a new item is selected or the last
	 * selected item is deselected
	 */
	public void itemStateChanged(ItemEvent e) {
		if (e.getStateChange() == ItemEvent.SELECTED || e.getStateChange() == ItemEvent.DESELECTED) {
			this.stopCellEditing();
		}
	}
}
