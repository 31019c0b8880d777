/*
 * Adds two fixed entries to a JIDE table header popup menu: finding a column by name and scrolling
 * the table back to its top-left corner. The menu items and their actions are built once in the
 * constructor and appended on every popup customization. Each action only calls back into a
 * private method of this adapter, which works on the scroll pane's main table and uses the given
 * parent component for dialogs.
 */
package com.aldavio.library.dataimport.datatable;

import com.indigo.ui.SimpleComboBoxModel;
import com.indigo.utils.StringUtils;
import com.indigo.utils.gui.tables.TableUtilities;
import com.jidesoft.grid.TableHeaderPopupMenuCustomizer;
import com.jidesoft.grid.TableScrollPane;
import com.aldavio.library.dataimport.common.ui.AbstractButtonAction;
import com.aldavio.library.dataimport.common.ui.ComponentFactory;
import com.aldavio.library.dataimport.common.ui.MessageAlerts;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollBar;
import javax.swing.JTable;
import javax.swing.table.JTableHeader;

class ImportDataTableHeaderPopupAdapter implements TableHeaderPopupMenuCustomizer
{
	private Component parentComponent;
	private TableScrollPane scrollPane;
	private JTable mainTable;
	private JMenuItem findColumnItem;
	private JMenuItem resetScrollBarsItem;

	public ImportDataTableHeaderPopupAdapter (Component parentComponent, TableScrollPane scrollPane)
	{
		this.parentComponent = parentComponent;
		this.scrollPane = scrollPane;
		// Column lookups and scrolling target only the scroll pane's main table, captured once
		// here.
		this.mainTable = scrollPane.getMainTable();
		createActionItems();
	}

	@Override
	public void customizePopupMenu(JTableHeader header, JPopupMenu popup, int clickingColumn)
	{
		// A separator is added only when the popup already has entries, so these items are never
		// preceded by an empty divider; clickingColumn is not used.
		if (popup.getComponentCount() > 0) popup.addSeparator();
		popup.add(findColumnItem);
		popup.add(resetScrollBarsItem);
	}

	private void createActionItems()
	{
		             // Built once and reused, so the same item instances are appended to each
		             // popup that is shown.
		             findColumnItem = ComponentFactory.createMenuItem(new FindColumnAction());
		       resetScrollBarsItem = ComponentFactory.createMenuItem(new ResetScrollPaneAction());
	}

	private void findColumn()
	{
		String[] names = TableUtilities.getColumnNames(mainTable);

		List<String> tableColumnNames = new ArrayList<String>();

		for (String name: names)
		{
			// Null or empty header names are left out of the choices.
			if(!StringUtils.isNullOrEmpty(name)) tableColumnNames.add(name);
		}

		// Natural String order is case-sensitive, so "Zip" sorts before "apple".
		Collections.sort(tableColumnNames);

		JComboBox combo = new JComboBox(new SimpleComboBoxModel(tableColumnNames));

		JPanel inputPane = new JPanel(new BorderLayout(0,6));
		inputPane.add(new JLabel("What column do you want to find?"), BorderLayout.NORTH);
		inputPane.add(combo, BorderLayout.CENTER);

		int result = MessageAlerts.confirmInputOKCancel(parentComponent, "Find Column", inputPane);
		// Cancel or closing the dialog ends the search without scrolling.
		if (result != JOptionPane.OK_OPTION) return;

		String colName = (String)combo.getSelectedItem();

		// The returned flag tells whether the chosen column could be shown; when it is false the
		// user gets an info message instead.
		boolean visible = TableUtilities.scrollToColumn(mainTable, colName);

		if (!visible)
		{
			MessageAlerts.showInfoDialog(parentComponent,
											MessageFormat.format("The column '{0}' is not visible", colName),
											"Find Column");
		}
	}

	private void resetScrollBars()
	{
		JScrollBar verticalScrollBar = scrollPane.getVerticalScrollBar();
		// Setting each bar to its minimum scrolls to the first row and first column.
		verticalScrollBar.setValue(verticalScrollBar.getMinimum());

		JScrollBar horizontalScrollBar = scrollPane.getHorizontalScrollBar();
		horizontalScrollBar.setValue(horizontalScrollBar.getMinimum());
	}

	// **************************************************************************************************
	//
	//	Action sub-classes
	//
	// **************************************************************************************************

	private class FindColumnAction extends AbstractButtonAction
	{
		private static final long serialVersionUID = 1L;

		/**
		 * The label passed here is the menu item text, and getDescription supplies the longer
		 * description.
		 */
		public FindColumnAction() { super("Find Column"); }

		@Override
		protected void handleEvent(ActionEvent event) { findColumn(); }

		@Override
		protected String getDescription() { return "Find a column defined on the table"; }
	}

	private class ResetScrollPaneAction extends AbstractButtonAction
	{
		private static final long serialVersionUID = 1L;

		public ResetScrollPaneAction() { super("Reset Scrollbars"); }

		@Override
		protected void handleEvent(ActionEvent event) { resetScrollBars(); }

		@Override
		protected String getDescription() { return "Reset the scrollbars of the table"; }
	}
}
