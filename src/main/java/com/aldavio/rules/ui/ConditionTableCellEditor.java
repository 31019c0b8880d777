/*
 * Edits an operator-valued cell of a ConditionTableModel through a modal dialog. Editing starts on
 * a double click, which shows a flat button labelled with the cell's current operator. Pressing
 * that button opens a dialog holding a ConditionPanel, filled from the operator and using operator
 * lists chosen by the column's value type. OK runs validaAndGetOperator, which gathers every input
 * error before failing; only on success does it store the new operator, end editing and close the
 * dialog. Cancel or closing the window cancels editing, and getCellEditorValue hands the table
 * whatever operator is held at that moment.
 */
package com.aldavio.rules.ui;

import com.indigo.neuron.gui.multimonitor.MultiMonitorOptionPane;
import com.indigo.neuron.gui.multimonitor.MultiMonitorUtilities;
import com.indigo.utils.ErrorListException;
import com.indigo.utils.StringUtils;
import com.jidesoft.grid.ContextSensitiveCellEditor;
import com.aldavio.rules.operator.Operator;
import com.aldavio.rules.operator.conditionaloperator.ConditionalOperator;
import com.aldavio.rules.operator.dataoperator.DataOperator;
import com.aldavio.rules.source.ConditionSource;
import com.aldavio.utils.gui.AldavioJDialog;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

/**
 * This class handles editing a cell on the table (which is represented by an
 * operator internally) through a dialog. An instance of
 * {@linkplain ConditionPanel} is used to set the values.
 *
 */
@SuppressWarnings("serial")
public class ConditionTableCellEditor extends ContextSensitiveCellEditor
		implements ActionListener, WindowListener {
	private static final long serialVersionUID = 9030569389609048365L;
	private static final String INVALID_INPUT_ERROR = "Invalid Inputs";
	private static final String NUMERIC_TITLE = "Numeric Condition";
	private static final String TEXT_TITLE = "Text Condition";
	private static final int VERTICAL_GAP = 6;

	/**
	 * Value being edited; it is replaced only by a valid result on OK, and it is what
	 * getCellEditorValue returns.
	 */
	private ConditionalOperator operator;
	/**
	 * Source of the edited column; its type, passed to setType, picks the operator lists, the
	 * dialog title and the error text.
	 */
	private ConditionSource column;
	private ConditionPanel panel;
	private Window parentFrame;
	private AldavioJDialog conditionDialog;
	private JButton cellEditButton;
	/**
	 * Both maps are keyed by the exact column value type, so int.class and Integer.class are
	 * separate keys; a type with no entry yields null lists.
	 */
	private Map<Class<?>, List<DataOperator>> dropDownOperators;
	private Map<Class<?>, List<ConditionalOperator>> buttonOperators;

	public ConditionTableCellEditor(Map<Class<?>, List<DataOperator>> dropDownOperators,
			Map<Class<?>, List<ConditionalOperator>> buttonOperators) {
		this.dropDownOperators = dropDownOperators;
		this.buttonOperators = buttonOperators;
		// A double click is needed before the table starts editing.
		setClickCountToStart(2);
	}

	public Window getParentFrame() {
		return parentFrame;
	}

	public void setParentFrame(Window parentFrame) {
		this.parentFrame = parentFrame;
	}

	public AldavioJDialog getConditionDialog() {
		return conditionDialog;
	}

	public void setConditionDialog(AldavioJDialog conditionDialog) {
		this.conditionDialog = conditionDialog;
	}

	@Override
	public Object getCellEditorValue() {
		return operator;
	}

	/**
	 * Runs each time editing starts. It records the table's window as the dialog owner, copies the
	 * column and operator from the model, and builds a new borderless button so the cell still
	 * looks like plain text.
	 */
	@Override
	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
		setParentFrame(SwingUtilities.getWindowAncestor(table));

		if (table.getModel() instanceof ConditionTableModel) {
			ConditionTableModel model = (ConditionTableModel) table.getModel();
			// The table's columns can be dragged, so the view column is turned into the model's.
			int modelColumn = table.convertColumnIndexToModel(column);
			this.column = model.getColumnAt(modelColumn);
			setType(this.column.getType());
			this.operator = model.getValueAt(row, modelColumn);
		}

		this.cellEditButton = new JButton(operator.toString());

		this.cellEditButton.setFocusPainted(false);
		this.cellEditButton.setMargin(new Insets(0, 0, 0, 0));
		this.cellEditButton.setContentAreaFilled(false);
		this.cellEditButton.setBorderPainted(false);
		this.cellEditButton.setOpaque(false);

		this.cellEditButton.addActionListener(this);

		return this.cellEditButton;
	}

	/**
	 * When no dialog was opened, panel is null, so validation returns null and the old operator is
	 * kept. On input errors the dialog stays open and false tells the table that editing goes on;
	 * dispose runs only on success.
	 */
	@Override
	public boolean stopCellEditing() {
		try {
			ConditionalOperator operator = validaAndGetOperator();
			if (operator != null) {
				this.operator = operator;
			}
			super.stopCellEditing();
			dispose();
			return true;
		} catch (ErrorListException errors) {
			createAndShowErrorPanel(panel, errors.getErrors(), INVALID_INPUT_ERROR,
					"Input should be of type " + column.getType().getSimpleName());
			return false;
		}
	}

	@Override
	public void cancelCellEditing() {
		super.cancelCellEditing();
		dispose();
	}

	/**
	 * Dropping the panel makes a later stopCellEditing keep the current operator instead of
	 * reading a closed dialog.
	 */
	private void dispose() {
		panel = null;
		if (getConditionDialog() != null) {
			getConditionDialog().dispose();
		}
	}

	/**
	 * Numeric when the type is a Number subclass or one of six numeric primitives. For example,
	 * Double.class and int.class give the numeric title, while String.class, boolean.class and
	 * char.class fall through to the text title.
	 */
	protected String getTitle() {
		Class<?> type = getType();

		if (!Number.class.isAssignableFrom(type) && !int.class.equals(type) && !short.class.equals(type)
				&& !long.class.equals(type) && !byte.class.equals(type) && !double.class.equals(type)
				&& !float.class.equals(type)) {
			return TEXT_TITLE;
		}
		return NUMERIC_TITLE;
	}

	private List<DataOperator> getDropDownList() {
		return this.dropDownOperators.get(getType());
	}

	private List<ConditionalOperator> getOperatorList() {
		return this.buttonOperators.get(getType());
	}

	/**
	 * Because the dialog is application-modal, setVisible blocks here until the dialog is disposed
	 * by OK, by Cancel or by closing it.
	 */
	private void createAndShowDialog() {
		setConditionPanel();
		conditionDialog = new AldavioJDialog(getParentFrame(), getTitle(), Dialog.ModalityType.APPLICATION_MODAL);
		conditionDialog.getContentPane().add(panel);
		conditionDialog.setResizable(false);
		conditionDialog.pack();
		MultiMonitorUtilities.centerComponent(conditionDialog);
		conditionDialog.addWindowListener(this);
		conditionDialog.setVisible(true);

	}

	/**
	 * The panel's OK and Cancel buttons report back to this editor's actionPerformed.
	 */
	private void setConditionPanel() {
		panel = new ConditionPanel(column, getDropDownList(), getOperatorList());
		populatePanel(operator);
		panel.addOkButtonListener(this);
		panel.addCancelButtonListener(this);
		panel.setupGUI();
	}

	/**
	 * Adds the left condition, the operator buttons and the right condition, in that order. An
	 * operand that is not a DataOperator is added as null, a blank display name falls back to the
	 * no-argument button group, and a null operator adds nothing.
	 */
	private void populatePanel(ConditionalOperator conditionalOperator) {
		if (conditionalOperator != null) {

			Operator leftOperator = conditionalOperator.getLeftOperator();
			Operator rightOperator = conditionalOperator.getRightOperator();

			if (leftOperator != null && leftOperator instanceof DataOperator) {
				DataOperator leftDataOperator = (DataOperator) leftOperator;
				panel.addCondition(leftDataOperator);
			} else {
				panel.addCondition(null);
			}

			if (!StringUtils.isNullOrEmpty(conditionalOperator.getDisplayName())) {
				panel.addButtonGroup(conditionalOperator);
			} else {
				panel.addButtonGroup();
			}

			if (rightOperator != null && rightOperator instanceof DataOperator) {
				DataOperator rightDataOperator = (DataOperator) rightOperator;
				panel.addCondition(rightDataOperator);
			} else {
				panel.addCondition(null);
			}
		}
	}

	/**
	 * Reads both conditions and the operator one after another, even if an earlier read fails, so
	 * all errors reach the user in a single list. Condition 0 becomes the left operand and
	 * condition 1 the right.
	 */
	public ConditionalOperator validaAndGetOperator() throws ErrorListException {
		ConditionalOperator conditionalOperator = null;
		ErrorListException exceptions = new ErrorListException();
		DataOperator leftOperator = null;
		DataOperator rightOperator = null;

		if (panel == null) {
			return null;
		}

		try {
			leftOperator = panel.getCondition(0);
		} catch (ErrorListException errors) {
			exceptions.addErrors(errors.getErrors());
		}
		try {
			rightOperator = panel.getCondition(1);
		} catch (ErrorListException errors) {
			exceptions.addErrors(errors.getErrors());
		}
		try {
			conditionalOperator = panel.getConditionOperator(0);
		} catch (Exception error) {
			exceptions.addError(error.getMessage());
		}
		if (!exceptions.getErrors().isEmpty()) {
			throw exceptions;
		}
		conditionalOperator.setLeftOperator(leftOperator);
		conditionalOperator.setRightOperator(rightOperator);
		return conditionalOperator;
	}

	/**
	 * The cell button is checked first because panel is still null before the dialog opens; the OK
	 * and Cancel checks only apply once the panel exists.
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		if (cellEditButton != null && cellEditButton.equals(e.getSource())) {
			createAndShowDialog();
		} else if (panel.getOkButton().equals(e.getSource())) {
			stopCellEditing();
		} else if (panel.getCancelButton().equals(e.getSource())) {
			cancelCellEditing();
		}
	}

	/**
	 * Shows the message, a small vertical gap and a scrollable list of the collected errors
	 * together in one error dialog over the condition panel.
	 */
	private void createAndShowErrorPanel(ConditionPanel parent, ArrayList<String> itemList, String title,
			String message) {
		JList<String> jList = new JList<>(itemList.toArray(new String[] {}));
		JScrollPane scrollPane = new JScrollPane(jList);
		Object[] object = { message, Box.createVerticalStrut(VERTICAL_GAP), scrollPane };
		MultiMonitorOptionPane.showMessageDialog(parent, object, title, JOptionPane.ERROR_MESSAGE);
	}

	// Window events starts here

	@Override
	public void windowOpened(WindowEvent event) {

	}

	/**
	 * Closing the dialog from its window frame counts as cancel, so the table leaves edit mode.
	 */
	@Override
	public void windowClosing(WindowEvent event) {
		cancelCellEditing();
	}

	@Override
	public void windowClosed(WindowEvent event) {

	}

	@Override
	public void windowIconified(WindowEvent event) {

	}

	@Override
	public void windowDeiconified(WindowEvent event) {

	}

	@Override
	public void windowActivated(WindowEvent event) {

	}

	@Override
	public void windowDeactivated(WindowEvent event) {

	}

}
