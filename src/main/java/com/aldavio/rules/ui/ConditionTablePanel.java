/*
 * Swing panel that shows a ConditionTableModel in a JIDE ContextSensitiveTable, with buttons to
 * add and remove columns and rows. The constructor builds a per-instance EditorContext, the model,
 * the table and the buttons, and registers the ConditionSource editor and renderer under that
 * context. setupGUI must then be called, after an add-column panel has been set, to lay everything
 * out. Button presses arrive at actionPerformed, which dispatches on action command to helpers
 * that confirm with the user and edit the model. getColumnDataAsView and getRowDataAsView read the
 * model back in on-screen column order, without the null column.
 */
package com.aldavio.rules.ui;

import com.indigo.neuron.gui.multimonitor.MultiMonitorOptionPane;
import com.indigo.neuron.gui.multimonitor.MultiMonitorUtilities;
import com.indigo.utils.Log;
import com.indigo.utils.gui.ImageLoader;
import com.jidesoft.grid.CellEditorManager;
import com.jidesoft.grid.CellRendererManager;
import com.jidesoft.grid.ContextSensitiveTable;
import com.jidesoft.grid.EditorContext;
import com.jidesoft.grid.TableUtils;
import com.jidesoft.swing.JideScrollPane;
import com.aldavio.rules.operator.conditionaloperator.ConditionalOperator;
import com.aldavio.rules.operator.dataoperator.DataOperator;
import com.aldavio.rules.source.ConditionSource;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.CellEditor;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.table.JTableHeader;

public class ConditionTablePanel extends JPanel implements ActionListener
{
	private static final long			serialVersionUID	= -5639277169280250990L;

	/**
	 * Classpath locations passed to ImageLoader for the add and remove button icons.
	 */
	private static final String			ADD_ICON		= "images/add.gif";

	private static final String			REMOVE_ICON		= "images/remove.gif";

	/**
	 * Button labels; each also forms the suffix of that button's action command, and ADD_COL
	 * doubles as the Add Columns dialog title.
	 */
	public static final String			ADD_COL			= "Add Columns";

	public static final String			REMOVE_COL		= "Remove Columns";

	public static final String			ADD_ROW			= "Add Row";

	public static final String			REMOVE_ROW		= "Remove Rows";

	/**
	 * Scopes the cell editor and renderer registrations to this panel's table; the model hands it
	 * out for every cell.
	 */
	private final EditorContext			editorContext;

	private ContextSensitiveTable		table;

	private JButton						addColButton;

	private JButton						removeColButton;

	private JButton						addRowButton;

	private JButton						removeRowButton;

	/**
	 * Latest Add Columns dialog, kept so the Ok branch of actionPerformed can dispose it.
	 */
	private JDialog						dialog;

	/**
	 * Source chooser shown in the Add Columns dialog; its Ok command is also handled by
	 * actionPerformed. It must be set before setupGUI or the Add Columns action runs.
	 */
	private ConditionSourceDualListPanel	addColPanel;

	public ConditionTablePanel(Map<Class<?>, List<DataOperator>> dataOperatorMap,
			Map<Class<?>, List<ConditionalOperator>> conditionalOperatorMap)
	{
		this(null, null, dataOperatorMap, conditionalOperatorMap);
	}

	public ConditionTablePanel(java.util.List<java.util.List<ConditionalOperator>> rowData,
			java.util.List<ConditionSource> columnData,
			Map<Class<?>, List<DataOperator>> dataOperatorMap,
			Map<Class<?>, List<ConditionalOperator>> conditionalOperatorMap)
	{
		// Class name plus identity hash in hex, for example ConditionTablePanel@1a2b3c, so two
		// panels get distinct contexts and their registrations are kept apart.
		String uniqueIdentifier = getClass().getSimpleName() + "@"
				+ Integer.toHexString(System.identityHashCode(this));
		this.editorContext = new EditorContext(uniqueIdentifier, this);
		ConditionTableModel model = new ConditionTableModel(rowData, columnData,
				getEditorContext());
		setTable(createTable(model));
		setAddColButton(createButton(ADD_COL, ADD_ICON));
		setRemoveColButton(createButton(REMOVE_COL, REMOVE_ICON));
		setAddRowButton(createButton(ADD_ROW, ADD_ICON));
		setRemoveRowButton(createButton(REMOVE_ROW, REMOVE_ICON));
		// Registrations are keyed by class and context, matching the ConditionSource class and
		// this context that the model reports for every cell.
		registerEditors(dataOperatorMap, conditionalOperatorMap);
		registerRenderers();
	}

	protected void registerEditors(Map<Class<?>, List<DataOperator>> dataOperatorMap,
			Map<Class<?>, List<ConditionalOperator>> conditionalOperatorMap)
	{
		// With both maps null no editor is registered, so only the renderer is set up for this
		// context.
		if ((dataOperatorMap != null) || (conditionalOperatorMap != null))
		{
			CellEditorManager.registerEditor(ConditionSource.class,
					new ConditionTableCellEditor(dataOperatorMap, conditionalOperatorMap),
					getEditorContext());
		}
	}

	protected void registerRenderers()
	{
		CellRendererManager.registerRenderer(ConditionSource.class,
				new ConditionTableCellRenderer(), getEditorContext());
	}

	public ContextSensitiveTable getTable()
	{
		return table;
	}

	public void setTable(ContextSensitiveTable table)
	{
		this.table = table;
	}

	public ConditionSourceDualListPanel getAddColPanel()
	{
		return addColPanel;
	}

	public void setAddColPanel(ConditionSourceDualListPanel addColPanel)
	{
		this.addColPanel = addColPanel;
	}

	public JDialog getDialog()
	{
		return dialog;
	}

	public void setDialog(JDialog dialog)
	{
		this.dialog = dialog;
	}

	public JButton getAddColButton()
	{
		return addColButton;
	}

	public void setAddColButton(JButton addColButton)
	{
		this.addColButton = addColButton;
	}

	public JButton getRemoveColButton()
	{
		return removeColButton;
	}

	public void setRemoveColButton(JButton removeColButton)
	{
		this.removeColButton = removeColButton;
	}

	public JButton getAddRowButton()
	{
		return addRowButton;
	}

	public void setAddRowButton(JButton addRowButton)
	{
		this.addRowButton = addRowButton;
	}

	public JButton getRemoveRowButton()
	{
		return removeRowButton;
	}

	public void setRemoveRowButton(JButton removeRowButton)
	{
		this.removeRowButton = removeRowButton;
	}

	/**
	 * Adds an outside listener to all four buttons; the panel itself stays registered from
	 * createButton, so both receive each press.
	 */
	public void addActionListener(ActionListener listener)
	{
		getAddColButton().addActionListener(listener);
		getRemoveColButton().addActionListener(listener);
		getAddRowButton().addActionListener(listener);
		getRemoveRowButton().addActionListener(listener);
	}

	public void removeActionListener(ActionListener listener)
	{
		getAddColButton().removeActionListener(listener);
		getRemoveColButton().removeActionListener(listener);
		getAddRowButton().removeActionListener(listener);
		getRemoveRowButton().removeActionListener(listener);
	}

	public ConditionTableModel getModel()
	{
		// Null when the table's model has been replaced by one of another type.
		if (getTable().getModel() instanceof ConditionTableModel)
			return (ConditionTableModel) getTable().getModel();
		return null;
	}

	public ConditionTableColumnModel getColumnModel()
	{
		if (getTable().getColumnModel() instanceof ConditionTableColumnModel)
			return (ConditionTableColumnModel) getTable().getColumnModel();
		return null;
	}

	public void setModelData(java.util.List<ConditionSource> columnData,
			java.util.List<java.util.List<ConditionalOperator>> rowData)
	{
		// Rebuilds the existing model in place, so the table keeps its model object. Columns go in
		// one at a time, and the first addColumn also inserts the null column; rows are given
		// without the null cell, for example [x, y] becomes [OR, x, y].
		ConditionTableModel model = getModel();
		model.clear();
		if (columnData != null)
		{
			for (ConditionSource column : columnData)
			{
				model.addColumn(column);
			}
		}
		if (rowData != null)
		{
			for (java.util.List<ConditionalOperator> row : rowData)
			{
				model.addRow(row);
			}
		}
	}

	public EditorContext getEditorContext()
	{
		return editorContext;
	}

	/**
	 * Gets the columnData stored in the model corresponding to what's shown in
	 * the view. Returns null if there isn't a model.
	 * 
	 * @return columnData corresponding to the view
	 */
	public List<ConditionSource> getColumnDataAsView()
	{
		ConditionTableModel model = getModel();
		List<ConditionSource> result = new ArrayList<ConditionSource>();
		if (model != null)
		{
			List<ConditionSource> data = model.getColumns();
			// Each view position takes the model column shown there. For example, model
			// [Null, A, B] with B dragged before A gives [Null, B, A].
			for (int viewColIndex = 0; viewColIndex < data.size(); viewColIndex++)
			{
				// Need to get the model column index shown at this
				// view location in our list
				int modelColIndex = getTable().convertColumnIndexToModel(
						viewColIndex);
				result.add(data.get(modelColIndex));
			}
			if (result != null && result.isEmpty() == false)
			{
				// skip the first item. it's always a null source
				result.remove(0);
			}
			return result;
		}

		return null;
	}

	/**
	 * Gets the rowData stored in the model corresponding to what's shown in the
	 * view. Returns null if there isn't a model.
	 * 
	 * @return rowData corresponding to the view
	 */
	public List<List<ConditionalOperator>> getRowDataAsView()
	{
		ConditionTableModel model = getModel();
		List<List<ConditionalOperator>> result = new ArrayList<List<ConditionalOperator>>();
		if (model != null)
		{
			List<List<ConditionalOperator>> data = model.getRows();
			for (List<ConditionalOperator> oldRow : data)
			{
				List<ConditionalOperator> newRow = new ArrayList<ConditionalOperator>();
				// Each row has one cell per column, so the same view-to-model mapping applies cell
				// by cell. Example: view [Null, B, A] turns row [OR, a, b] into [OR, b, a], then
				// [b, a].
				for (int viewColIndex = 0; viewColIndex < oldRow.size(); viewColIndex++)
				{
					// Need to get the model column index shown at this
					// view location in our list
					int modelColIndex = getTable().convertColumnIndexToModel(
							viewColIndex);
					newRow.add(oldRow.get(modelColIndex));
				}
				// Remove the first column, because that's always the null column
				newRow.remove(0);
				// Result rows match the row form setModelData takes, so they can be fed back with
				// getColumnDataAsView to rebuild the table in its displayed order.
				result.add(newRow);
			}

			return result;
		}
		return null;
	}

	public String getButtonActionCommand(String text)
	{
		// Example: the Add Row button gets ConditionTablePanel_Add Row; the prefix follows the
		// runtime class, so a subclass's buttons and dispatch stay in step.
		return getClass().getSimpleName() + "_" + text;
	}

	/**
	 * Returns true when no cell is being edited; otherwise the editor's answer, which is false if
	 * it keeps editing.
	 */
	protected boolean stopCellEditing()
	{
		CellEditor editor = getActiveEditor();
		if (editor != null)
			return editor.stopCellEditing();
		return true;
	}

	protected void cancelCellEditing()
	{
		// Discards any pending edit; does nothing when no cell is being edited.
		CellEditor editor = getActiveEditor();
		if (editor != null)
			editor.cancelCellEditing();
	}

	protected void createDialog(Window parentWindow, JComponent content)
	{
		// Application-modal, so setVisible below blocks until the dialog is disposed, normally by
		// the Ok branch of actionPerformed.
		JDialog dialog = new JDialog(parentWindow, Dialog.ModalityType.APPLICATION_MODAL);
		dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		// Clearing the chooser's selection keeps picks from an earlier opening out of the new one.
		getAddColPanel().getDualList().clearSelection();
		dialog.setTitle(ADD_COL);

		JPanel panel = new JPanel(new BorderLayout());
		panel.add(getAddColPanel(), BorderLayout.CENTER);
		dialog.getContentPane().add(content);
		dialog.pack();
		MultiMonitorUtilities.centerComponent(dialog);
		// Stored before showing because setVisible does not return while the dialog is open, and
		// the Ok handler needs it to dispose the dialog.
		setDialog(dialog);
		dialog.setVisible(true);

	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		Window parentWindow = SwingUtilities.getWindowAncestor(this);
		// Each branch sets its own message before acting, so the catch shows the text for
		// whichever action failed; the helpers have already logged the cause.
		String errorMessage = "";
		try
		{
			if (getButtonActionCommand(ADD_COL).equals(e.getActionCommand()))
			{
				errorMessage = "Error Occurred. Please check logs.";
				createDialog(parentWindow, getAddColPanel());
			}
			else if (getButtonActionCommand(REMOVE_COL).equals(
					e.getActionCommand()))
			{
				errorMessage = "There was an issue in removing column(s). Please check logs.";
				removeCols();
			}
			else if (getButtonActionCommand(ADD_ROW).equals(e.getActionCommand()))
			{
				errorMessage = "There was an issue in adding row. Please check logs.";
				addRow();
			}
			else if (getButtonActionCommand(REMOVE_ROW).equals(
					e.getActionCommand()))
			{
				errorMessage = "There was an issue in removing row(s). Please check logs.";
				removeRows();
			}
			else if (getAddColPanel().getButtonActionCommand(
					"Ok").equals(e.getActionCommand()))
			{
				// Handles the chooser's Ok button; because the dialog is modal, this event is
				// processed while the Add Columns call is still waiting in setVisible.
				errorMessage = "There was an issue in adding column(s). Please check logs.";
				addCols();
				getDialog().dispose();
			}
			// Runs after any command, matched or not, but is skipped when an action throws.
			getTable().clearSelection();
		}
		catch (Exception exception)
		{
			MultiMonitorOptionPane.showMessageDialog(this, errorMessage,
					"Error", JOptionPane.ERROR_MESSAGE);
		}
	}

	private void addCols() throws Exception
	{
		try
		{
			// Selected sources are appended after the existing columns, in the order
			// getSelectedItems returns them.
			java.util.List<ConditionSource> selectedSources = getAddColPanel().getSelectedItems();
			ConditionTableModel model = getModel();
			if (model != null)
				model.addColumns(selectedSources);
		}
		catch (Exception e)
		{
			logError("addCols()", e);
			throw e;
		}
	}

	private void removeCols() throws Exception
	{
		try
		{
			ConditionTableModel model = getModel();
			// The selection gives view indices; columns can be dragged, so they are turned into
			// model indices, sorted ascending as removeColumns expects.
			int[] colIndices = getTable().getSelectedColumns();
			for (int i = 0; i < colIndices.length; i++)
			{
				colIndices[i] = getTable().convertColumnIndexToModel(colIndices[i]);
			}
			java.util.Arrays.sort(colIndices);
			// After sorting, a lone 0 means only the null column is selected, which is refused; a
			// 0 among others is passed on and skipped by removeColumns.
			if (colIndices.length <= 0)
			{
				MultiMonitorOptionPane.showMessageDialog(this,
						"No column selected", "Delete Column(s)",
						JOptionPane.INFORMATION_MESSAGE);
			}
			else if (colIndices.length == 1 && colIndices[0] == 0)
			{
				MultiMonitorOptionPane.showMessageDialog(this,
						"Cannot delete \"Condition\" column",
						"Delete Column(s)", JOptionPane.INFORMATION_MESSAGE);
			}
			else
			{
				int confirmDeletion = MultiMonitorOptionPane.showConfirmDialog(
						this, "Are you sure you want to delete column(s)?",
						"Delete Column(s)", JOptionPane.YES_NO_OPTION);
				if (confirmDeletion == JOptionPane.YES_OPTION && model != null)
				{
					// Selecting every column, for example [0, 1, 2] on [Null, A, B], makes
					// removeColumns clear the model entirely.
					model.removeColumns(colIndices);
				}
			}
		}
		catch (Exception e)
		{
			logError("removeCols()", e);
			throw e;
		}
	}

	private void addRow() throws Exception
	{
		try
		{
			ConditionTableModel model = getModel();
			// A new row needs columns to size against; on [Null, A, B] the null row becomes [OR,
			// AND, AND].
			if (model.getColumnCount() > 0)
				model.addRow(null);
			else
				MultiMonitorOptionPane.showMessageDialog(this,
						"No column present. Please add column before adding rows",
						"Add Row", JOptionPane.INFORMATION_MESSAGE);
		}
		catch (Exception e)
		{
			logError("addRow()", e);
			throw e;
		}
	}

	private void removeRows() throws Exception
	{
		try
		{
			ConditionTableModel model = getModel();
			// JTable returns these in ascending order, which the index shifting in removeRows
			// relies on; single-interval selection also keeps them contiguous.
			int[] rowIndices = getTable().getSelectedRows();
			if (rowIndices.length <= 0)
			{
				MultiMonitorOptionPane.showMessageDialog(this,
						"No row(s) selected", "Delete Row(s)",
						JOptionPane.INFORMATION_MESSAGE);
			}
			else
			{
				int confirmDeletion = MultiMonitorOptionPane.showConfirmDialog(
						this, "Are you sure you want to delete row(s)?",
						"Delete Row(s)", JOptionPane.YES_NO_OPTION);
				if (confirmDeletion == JOptionPane.YES_OPTION)
				{
					// Model failures are logged here and rethrown, so the error dialog appears
					// for them.
					try
					{
						model.removeRows(rowIndices);
					}
					catch (Exception e)
					{
						logError("removeRows()", e);
						throw e;
					}
				}
			}
		}
		catch (Exception e)
		{
			logError("removeRows()", e);
			throw e;
		}
	}

	private CellEditor getActiveEditor()
	{
		// JTable gives null when no cell is being edited.
		return getTable().getCellEditor();
	}

	private JButton createButton(String text, String iconLocation)
	{
		Icon icon = ImageLoader.loadAsIcon(iconLocation);
		JButton button = new JButton(text, icon);
		// Every button reports to this panel, which dispatches on the command set here.
		button.setActionCommand(getButtonActionCommand(text));
		button.addActionListener(this);
		return button;
	}

	private ContextSensitiveTable createTable(ConditionTableModel model)
	{
		ContextSensitiveTable table = new ContextSensitiveTable();
		// The column model is set before the model, so the columns created from the model land in
		// the ConditionTableColumnModel that getColumnModel checks for.
		table.setColumnModel(new ConditionTableColumnModel());
		table.setModel(model);
		// Columns keep their widths instead of shrinking to fit, and the scroll pane from setupGUI
		// scrolls horizontally when needed.
		table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		table.setCellSelectionEnabled(true);
		table.setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
		table.setShowVerticalLines(true);

		JTableHeader header = table.getTableHeader();
		header.addMouseListener(new MouseAdapter()
		{
			@Override
			public void mouseClicked(MouseEvent e)
			{
				// A header click switches the table to whole-column selection of that column,
				// which is what Remove Columns reads.
				int col = header.columnAtPoint(e.getPoint());
				table.clearSelection();
				table.setCellSelectionEnabled(false);
				table.setColumnSelectionAllowed(true);
				table.setColumnSelectionInterval(col, col);

			}

			@Override
			public void mousePressed(MouseEvent e)
			{
				// A double press on a header fits that column's width to its contents.
				if (e.getClickCount() == 2)
				{
					int column = table.columnAtPoint(e.getPoint());
					TableUtils.autoResizeColumn(table, column, true, true);

				}
			}
		});
		table.addMouseListener(new MouseAdapter()
		{

			@Override
			public void mouseClicked(MouseEvent e)
			{
				// A click in the body switches back to single-cell selection; the clicked cell is
				// read first and reselected after clearing, since switching modes changes the
				// selection.
				int rowIndex = table.getSelectedRow();
				int colIndex = table.getSelectedColumn();

				table.setColumnSelectionAllowed(false);
				table.setCellSelectionEnabled(true);
				table.clearSelection();
				table.changeSelection(rowIndex, colIndex, false, false);
			}

		});
		return table;
	}

	protected void setupGUI()
	{
		// Must run once after construction; it also lays out the add-column chooser that the
		// dialog shows.
		setLayout(new BorderLayout());
		getAddColPanel().setupGUI();
		JideScrollPane tableScrollPane = new JideScrollPane(getTable(),
				JideScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
				JideScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		tableScrollPane.setBorder(BorderFactory.createEmptyBorder());
		JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.LEADING));
		buttonPanel.add(getAddColButton());
		buttonPanel.add(getRemoveColButton());
		buttonPanel.add(getAddRowButton());
		buttonPanel.add(getRemoveRowButton());
		add(buttonPanel, BorderLayout.NORTH);
		add(tableScrollPane, BorderLayout.CENTER);

	}

	private void logError(String methodName, Throwable error)
	{
		// Same format as the model's log entries, tied to this panel by the context name.
		Log.error(getClass().getName(), methodName, getEditorContext().getName(),
				error);
	}
}
