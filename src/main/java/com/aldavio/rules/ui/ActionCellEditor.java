/*
 * Shows the given actions in a combo box that becomes the cell editor after two clicks, and
 * commits the edit whenever the selection changes. The editor listens to its own combo box and
 * detaches that listener while it loads the cell's current value.
 */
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
 * This class is the combo box editor for choosing an Action in a table cell.
 *
 */
public class ActionCellEditor extends ContextSensitiveCellEditor implements ItemListener {

	private static final long serialVersionUID = 2340456759580847605L;
	private JComboBox<Action> actionsBox = null;

	public ActionCellEditor(List<Action> actionList) {
		setClickCountToStart(2);
		JComboBox<Action> comboBox = new JComboBox<Action>(actionList.toArray(new Action[0]));
		this.setActionsBox(comboBox);
		addItemListener(this);
	}

	public JComboBox<Action> getActionsBox() {
		return actionsBox;
	}

	public void setActionsBox(JComboBox<Action> actionsBox) {
		this.actionsBox = actionsBox;
	}

	public void addItemListener(ItemListener listener) {
		if (getActionsBox() != null) {
			getActionsBox().addItemListener(listener);
		}
	}

	public void removeItemListener(ItemListener listener) {
		if (getActionsBox() != null) {
			getActionsBox().removeItemListener(listener);
		}
	}

	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
		// Removing the listener first keeps setSelectedItem from firing itemStateChanged and
		// ending the edit before the user picks anything.
		removeItemListener(this);
		getActionsBox().setSelectedItem(value);
		addItemListener(this);
		return getActionsBox();
	}

	public Object getCellEditorValue() {
		return getActionsBox().getSelectedItem();
	}

	public void itemStateChanged(ItemEvent e) {
		// Swing reports a change as DESELECTED for the old item and SELECTED for the new one, and
		// either event commits.
		if (e.getStateChange() == ItemEvent.SELECTED || e.getStateChange() == ItemEvent.DESELECTED) {
			// commit the edit on any selection change
			this.stopCellEditing();
		}
	}
}
