package com.aldavio.rules.ui;

import com.indigo.neuron.gui.multimonitor.MultiMonitorOptionPane;
import com.indigo.neuron.gui.multimonitor.MultiMonitorUtilities;
import com.indigo.utils.ErrorListException;
import com.jidesoft.grid.ContextSensitiveCellEditor;
import com.aldavio.rules.action.Action;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.ArrayList;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

/**
 * This class is the editor for the Action Parameter Column in the Actions Table to configure actions that require user input.
 * 
 */
public class ActionParameterPopUpCellEditor extends ContextSensitiveCellEditor implements ItemListener, ActionListener, WindowListener {
	private static final long serialVersionUID = 6254362135053609309L;
	private static final String INVALID_INPUT_ERROR = "Invalid Inputs";
	private static final int VERTICAL_GAP = 6;
	private Action action;
	private Window parentFrame;
	private AbstractActionParameterPopUpCellEditorPanel panel;
	private JDialog conditionDialog;
	private JButton cellEditButton;

	public final static String CELL_EDIT_COMMAND = "ActionParameterPopUpCellEditor_Edit";
	public final static String SAVE_AND_CLOSE_COMMAND = "ActionParameterPopUpCellEditor_Save";
	public final static String CANCEL_COMMAND = "ActionParameterPopUpCellEditor_Cancel";

	public ActionParameterPopUpCellEditor() {
		this.setClickCountToStart(2);
	}

	public Window getParentFrame() {
		return parentFrame;
	}

	public void setParentFrame(Window parentFrame) {
		this.parentFrame = parentFrame;
	}

	public AbstractActionParameterPopUpCellEditorPanel getPanel() {
		return panel;
	}

	public void setPanel(AbstractActionParameterPopUpCellEditorPanel panel) {
		this.panel = panel;
	}

	public Action getAction() {
		return action;
	}

	public void setAction(Action action) {
		this.action = action;
	}

	public JButton getCellEditButton() {
		return cellEditButton;
	}

	public void setCellEditButton(JButton cellEditButton) {
		this.cellEditButton = cellEditButton;
	}

	public JDialog getConditionDialog() {
		return conditionDialog;
	}

	public void setConditionDialog(JDialog conditionDialog) {
		this.conditionDialog = conditionDialog;
	}

	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
		this.setParentFrame(SwingUtilities.getWindowAncestor(table));
		if (table.getModel() instanceof ActionTableModel) {
			ActionTableModel model = (ActionTableModel) table.getModel();
			setAction(model.getValueAt(row, column - 1));
			if (getAction() != null) {
				setPanel(getAction().getEditorPanel());
			}
		}
		String buttonText = "";
		if (getAction() != null && getAction().getSelectedValue() != null) {
			buttonText = getAction().getSelectedValue().toString();
		}
		JButton button = createButton(buttonText);
		this.setCellEditButton(button);
		if (getPanel() != null) {
			registerSaveButton(getPanel().getSaveButton());
			registerCancelButton(getPanel().getCancelButton());
		}
		return button;
	}

	/**
	 * @return the object that was entered in the parameter editor panel.
	 */
	public Object getCellEditorValue() {
		return getAction().getSelectedValue();
	}

	public boolean stopCellEditing() {
		Action action = getAction();
		try {
			action.validate(getPanel().getInputValue());
			action.setSelectedValue(getPanel().getInputValue());
			super.stopCellEditing();
			dispose();
			return true;
		} catch (ErrorListException errors) {
			createAndShowErrorPanel(getPanel(), errors.getErrors(), INVALID_INPUT_ERROR, INVALID_INPUT_ERROR);
		}
		return false;
	}

	@Override
	public void cancelCellEditing() {
		super.cancelCellEditing();
		dispose();
	}

	private void dispose() {
		// release the panel so it is not held on to after editing
		this.setPanel(null);
		if (getConditionDialog() != null) {
			getConditionDialog().dispose();
		}
	}

	/**
	 * Responds to clicking the cell button and the save or cancel buttons on the editor panel.
	 */
	public void actionPerformed(ActionEvent e) {
		if (CELL_EDIT_COMMAND.equals(e.getActionCommand())) {
			createDialog(getParentFrame(), getPanel());
		} else if (SAVE_AND_CLOSE_COMMAND.equals(e.getActionCommand())) {
			stopCellEditing();
		} else if (CANCEL_COMMAND.equals(e.getActionCommand())) {
			cancelCellEditing();
		}
	}

	/**
	 * Sets this class as the button's action listener
	 * 
	 * @param jButton
	 */
	protected void registerSaveButton(JButton jButton) {
		jButton.removeActionListener(this);
		jButton.setActionCommand(SAVE_AND_CLOSE_COMMAND);
		jButton.addActionListener(this);
	}

	/**
	 * Sets this class as the button's action listener
	 * 
	 * @param cancelButton
	 */
	protected void registerCancelButton(JButton cancelButton) {
		cancelButton.removeActionListener(this);
		cancelButton.setActionCommand(CANCEL_COMMAND);
		cancelButton.addActionListener(this);
	}

	/**
	 * Creates the initial button
	 * 
	 * @param buttonText
	 */
	protected JButton createButton(String buttonText) {
		JButton button = new JButton(buttonText);
		button.setActionCommand(CELL_EDIT_COMMAND);
		button.setFocusPainted(false);
		button.setMargin(new Insets(0, 0, 0, 0));
		button.setContentAreaFilled(false);
		button.setBorderPainted(false);
		button.setOpaque(false);
		button.addActionListener(this);
		return button;
	}

	/**
	 * Creates the dialog that brings up the editor panel when the button, in the Action Parameter Cell of the table, is clicked.
	 * 
	 * @param parentFrame
	 * @param panel
	 */
	protected void createDialog(Window parentFrame, JPanel panel) {
		conditionDialog = new JDialog(parentFrame, getAction().getEditorPanelTitle(), Dialog.ModalityType.APPLICATION_MODAL);
		conditionDialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		conditionDialog.getContentPane().add(getPanel());
		conditionDialog.pack();
		MultiMonitorUtilities.centerComponent(conditionDialog);
		conditionDialog.addWindowListener(this);
		conditionDialog.setResizable(action.getEditorPanel().getFrameResizable());
		conditionDialog.setVisible(true);
	}

	/**
	 * This method shows a list of validation errors in a JOption pane.
	 * 
	 * @param parent
	 * @param itemList
	 * @param title
	 * @param message
	 */
	protected void createAndShowErrorPanel(JComponent parent, ArrayList<String> itemList, String title, String message) {
		JList<String> jList = new JList<String>(itemList.toArray(new String[0]));
		JScrollPane scrollPane = new JScrollPane(jList);
		Object[] object = new Object[] { message, Box.createVerticalStrut(VERTICAL_GAP), scrollPane };
		MultiMonitorOptionPane.showMessageDialog(parent, object, title, JOptionPane.ERROR_MESSAGE);
	}

	@Override
	public void itemStateChanged(ItemEvent e) {
		if (e.getStateChange() == ItemEvent.SELECTED || e.getStateChange() == ItemEvent.DESELECTED) {
			this.stopCellEditing();
		}
	}

	public void windowClosing(WindowEvent e) {
		this.cancelCellEditing();
	}

	public void windowOpened(WindowEvent e) {
		// NO OP
	}

	public void windowClosed(WindowEvent e) {
		// NO OP
	}

	public void windowIconified(WindowEvent e) {
		// NO OP
	}

	public void windowDeiconified(WindowEvent e) {
		// NO OP
	}

	public void windowActivated(WindowEvent e) {
		// NO OP
	}

	public void windowDeactivated(WindowEvent e) {
		// NO OP
	}
}
