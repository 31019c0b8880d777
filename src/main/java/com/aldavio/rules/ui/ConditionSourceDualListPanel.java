/*
 * Builds a panel for choosing condition sources: a dual list moves columns from an available list
 * to a chosen list, and a row above it lets the user type a UDF name, pick a blotter type and add
 * that column to the model and its selection. The constructors only create the parts, through
 * overridable factory methods. setupGUI must be called afterwards to lay them out, and the title
 * and label setters take effect only if called before it. Add and Cancel are handled here, Cancel
 * by disposing the enclosing window. OK does nothing by itself and is left to listeners registered
 * through addListener.
 */
package com.aldavio.rules.ui;

import com.indigo.neuron.gui.multimonitor.MultiMonitorOptionPane;
import com.indigo.utils.StringUtils;
import com.indigo.utils.gui.ButtonUtil;
import com.indigo.utils.gui.ImageLoader;
import com.jidesoft.list.DualList;
import com.jidesoft.swing.JideTitledBorder;
import com.jidesoft.swing.PartialEtchedBorder;
import com.aldavio.library.ui.UIUtils;
import com.aldavio.rules.source.BlotterColumnSource;
import com.aldavio.rules.source.ConditionSource;
import com.aldavio.rules.source.UDFColumnSource;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;

@SuppressWarnings("serial")
public class ConditionSourceDualListPanel extends JPanel implements ActionListener{
	private static final long serialVersionUID = 4004260193152213713L;
	
	/**
	 * Path handed to ImageLoader.loadAsIcon for the Add button's icon.
	 */
	private static final String ADD_ICON = "images/add.gif";
	
	/**
	 * Button texts that also form the suffix of the action commands built by
	 * getButtonActionCommand; ADD_FIELD is both the Add button label and its command suffix.
	 */
	public static final String ADD_FIELD = "Add";
	public static final String OK = "Ok";
	public static final String CANCEL = "Cancel";
	private static final String INVALID_INPUT = "Invalid Input";
	
	private static final int TEXT_FIELD_LENGTH = 12;
	/**
	 * These titles and labels are read only in setupGUI, so changing them after that call has no
	 * effect on what is shown.
	 */
	private String originalListTitle = "Available Columns: ";
	private String selectedListTitle = "Columns to Add: ";
	private String textFieldLabel = "UDF Name:";
	private String comboBoxLabel = "Blotter:";
	
	private JTextField columnNameTextField;
	/**
	 * Holds blotter type codes. It stays null when the constructor gets no types, and both
	 * addNewColumn and setupGUI check for that.
	 */
	private JComboBox<Short> blotterSelectionComboBox;
	private JButton okButton;
	private JButton cancelButton;
	private JButton addButton;
	
	private DualList dualList;
	

	public ConditionSourceDualListPanel(List<Short> supportedBlotterTypes) {
		this(supportedBlotterTypes, new ConditionSourceDualListModel());
	}

	public ConditionSourceDualListPanel(List<Short> supportedBlotterTypes, List<ConditionSource> columns) {
		this(supportedBlotterTypes, new ConditionSourceDualListModel(columns));
	}

	public ConditionSourceDualListPanel(List<Short> supportedBlotterTypes, ConditionSourceDualListModel model) {
		init(supportedBlotterTypes, model);
	}
	/**
	 * The factory methods are called from the constructor, so an override runs before any field of
	 * a subclass is initialized. The combo box is created only for a non-empty type list, with its
	 * first entry selected.
	 */
	private void init(List<Short> supportedBlotterTypes, ConditionSourceDualListModel model) {
		setDualList(createDualList(model));
		setOkButton(createOkButton());
		setCancelButton(createCancelButton());
		setAddButton(createAddButton(ADD_FIELD, ADD_ICON));
		setColumnNameTextField(createColNameTextField("", TEXT_FIELD_LENGTH));
		if (supportedBlotterTypes != null && supportedBlotterTypes.size() > 0) {
			setBlotterSelectionComboBox(createBlotterSelectionComboBox(supportedBlotterTypes, 0));
		}
		
	}
	public JButton getAddButton() {
		return addButton;
	}

	public void setAddButton(JButton addButton) {
		this.addButton = addButton;
	}

	public JButton getOkButton() {
		return okButton;
	}

	public void setOkButton(JButton okButton) {
		this.okButton = okButton;
	}

	public JButton getCancelButton() {
		return cancelButton;
	}

	public void setCancelButton(JButton cancelButton) {
		this.cancelButton = cancelButton;
	}

	public JTextField getColumnNameTextField() {
		return columnNameTextField;
	}

	public void setColumnNameTextField(JTextField columnNameTextField) {
		this.columnNameTextField = columnNameTextField;
	}

	public JComboBox<Short> getBlotterSelectionComboBox() {
		return blotterSelectionComboBox;
	}

	public void setBlotterSelectionComboBox(JComboBox<Short> blotterSelectionComboBox) {
		this.blotterSelectionComboBox = blotterSelectionComboBox;
	}
	
	public DualList getDualList() {
		return dualList;
	}
	public void setDualList(DualList dualList) {
		this.dualList = dualList;
	}

	public String getOriginalListTitle() {
		return originalListTitle;
	}

	public void setOriginalListTitle(String originalListTitle) {
		this.originalListTitle = originalListTitle;
	}

	public String getSelectedListTitle() {
		return selectedListTitle;
	}

	public void setSelectedListTitle(String selectedListTitle) {
		this.selectedListTitle = selectedListTitle;
	}
	public String getTextFieldLabel() {
		return textFieldLabel;
	}
	public void setTextFieldLabel(String textFieldLabel) {
		this.textFieldLabel = textFieldLabel;
	}
	public String getComboBoxLabel() {
		return comboBoxLabel;
	}
	public void setComboBoxLabel(String comboBoxLabel) {
		this.comboBoxLabel = comboBoxLabel;
	}
	
	public void setSelectionMode(int mode) {
		getDualList().setSelectionMode(mode);
	}
	
	public int getSelectionMode() {
		return getDualList().getSelectionMode();
	}

	/**
	 * The cast holds only while the DualList keeps the kind of model passed to createDualList; any
	 * other model type would make this throw ClassCastException.
	 */
	public ConditionSourceDualListModel getModel() {
		return (ConditionSourceDualListModel) getDualList().getModel();
	}
	
	public void setListRenderer(ListCellRenderer<ConditionSource> renderer) {
		getDualList().setCellRenderer(renderer);
	}
	
	/**
	 * Maps each index the DualList reports as selected to its element in the model, in the order
	 * the indices come back; no selection gives an empty list.
	 */
	public List<ConditionSource> getSelectedItems() {
		ConditionSource element;
		List<ConditionSource> selectedItems = new ArrayList<>();
		int[] selectedIndices = getDualList().getSelectedIndices();
		for (int index : selectedIndices) {
			element = (ConditionSource) getModel().getElementAt(index);
			selectedItems.add(element);
		}
		return selectedItems;
	}
	
	/**
	 * Registers the caller on both OK and Cancel, which is the only way OK gets handled at all;
	 * Cancel still also closes the window through this panel's own listener.
	 */
	public void addListener(ActionListener listener) {
		getOkButton().addActionListener(listener);
		getCancelButton().addActionListener(listener);
	}
	
	public void removeListener(ActionListener listener) {
		getOkButton().removeActionListener(listener);
		getCancelButton().removeActionListener(listener);
	}
	
	protected JTextField createColNameTextField(String value, int textFieldLength) {
		return new JTextField(value, textFieldLength);
	}
	
	/**
	 * Each Short is drawn by the custom renderer; selectedIndex must be in range, which init
	 * ensures by passing 0 only after checking that the list is non-empty.
	 */
	protected JComboBox<Short> createBlotterSelectionComboBox(List<Short> supportedBlotterTypes, int selectedIndex) {
		JComboBox<Short> blotterSelectionComboBox = new JComboBox<>(supportedBlotterTypes.toArray(new Short[0]));
		blotterSelectionComboBox.setRenderer(new BlotterTypeComboBoxRenderer());
		blotterSelectionComboBox.setSelectedIndex(selectedIndex);
		return blotterSelectionComboBox;
	}
	
	/**
	 * Unlike Cancel and Add, this button gets no listener from the panel itself.
	 */
	protected JButton createOkButton() {
		JButton button = ButtonUtil.createConfirmButton();
		button.setActionCommand(getButtonActionCommand(OK));
		return button;
	}
	
	protected JButton createCancelButton() {
		JButton button = ButtonUtil.createCancelButton();
		button.setActionCommand(getButtonActionCommand(CANCEL));
		button.addActionListener(this);
		return button;
	}
	
	protected JButton createAddButton(String text, String iconPath) {
		JButton button = new JButton(text, ImageLoader.loadAsIcon(iconPath));
		button.setActionCommand(getButtonActionCommand(text));
		button.addActionListener(this);
		return button;
	}
	
	/**
	 * Multiple-interval selection lets getSelectedItems return several entries at once.
	 */
	protected DualList createDualList(ConditionSourceDualListModel model) {
		DualList dualList = new DualList(model);
		dualList.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		dualList.setRightButtonPanelVisible(false);
		dualList.setAllowDuplicates(true);
		
		return dualList;
	}
	
	protected void setListBorders(JComponent panel, String title) {
		JideTitledBorder border = new JideTitledBorder(new PartialEtchedBorder(1, 1), title);
		panel.setBorder(border);
	}
	
	/**
	 * Prefixes the text with the runtime simple class name, so a subclass gets its own commands;
	 * for this class, CANCEL gives ConditionSourceDualListPanel_Cancel. Button creation and
	 * actionPerformed both go through this method, so the commands always match.
	 */
	public String getButtonActionCommand(String text) {
		return getClass().getSimpleName() + "_" + text;
	}
	
	/**
	 * Compares the event's command against the Cancel and Add commands; any other command, such as
	 * OK, is ignored here.
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		Window parentWindow = SwingUtilities.getWindowAncestor(this);
		if (getButtonActionCommand(CANCEL).equals(e.getActionCommand())) {
			parentWindow.dispose();
		}
		else if(getButtonActionCommand(ADD_FIELD).equals(e.getActionCommand())) {
			addNewColumn();
		}
	}
	
	/**
	 * Validates input first: a blank or whitespace-only name, or no blotter type to pick, shows an
	 * error dialog and returns with the text field left as it was.
	 */
	protected void addNewColumn() {
		ConditionSource column = null;
		ConditionSourceDualListModel model = getModel();
		
		if (StringUtils.isNullOrWhitespace(getColumnNameTextField().getText())) {
			
			MultiMonitorOptionPane.showMessageDialog(this, getTextFieldLabel() + " field is empty", INVALID_INPUT, JOptionPane.ERROR_MESSAGE);
			return;
		}
		
		if (getBlotterSelectionComboBox() == null || getBlotterSelectionComboBox().getSelectedIndex() < 0) {
			MultiMonitorOptionPane.showMessageDialog(this, "No value selected for " + getComboBoxLabel(), INVALID_INPUT,
					JOptionPane.ERROR_MESSAGE);
			return;
		}
		// The new source always gets String as its value type, together with the selected blotter
		// type and the name exactly as typed, untrimmed.
		column = new UDFColumnSource(getBlotterSelectionComboBox().getItemAt(getBlotterSelectionComboBox().getSelectedIndex()), String.class, getColumnNameTextField().getText());
		
		// When getIndex finds the column (any result other than -1), only that existing index is
		// selected again. Otherwise the column is appended and its index is taken as size minus
		// one, for example 4 after adding to a model of four.
		int index = model.getIndex(column);
		if (index == -1) {
			model.addColumn(column);
			index = model.getSize() -1;
		}
		
		model.addSelectionInterval(index, index);
		
		// Cleared only after a successful add, ready for the next name.
		getColumnNameTextField().setText("");
	}
	/**
	 * Run after construction and after any title or label changes; the combo box and its label
	 * appear only when the constructor got blotter types.
	 */
	protected void setupGUI() {
		setLayout(new BorderLayout(5, 5));
		setBorder(BorderFactory.createEmptyBorder(5, 10, 5, 10));
		setListBorders(getDualList().getOriginalListPane(), getOriginalListTitle());
		setListBorders(getDualList().getSelectedListPane(), getSelectedListTitle());
		
		JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEADING));
		if (getBlotterSelectionComboBox() != null) {
			panel.add(new JLabel(getComboBoxLabel()));
			panel.add(getBlotterSelectionComboBox());
		}
		panel.add(new JLabel(getTextFieldLabel()));
		panel.add(getColumnNameTextField());
		panel.add(getAddButton());
		
		JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
		buttonPanel.add(getOkButton());
		buttonPanel.add(getCancelButton());
		
		add(panel, BorderLayout.NORTH);
		add(getDualList(), BorderLayout.CENTER);
		add(buttonPanel, BorderLayout.SOUTH);
	}
	
	/**
	 * Builds a four-column sample model used by main.
	 */
	public static ConditionSourceDualListModel getDummyData() {
		ConditionSourceDualListModel model = new ConditionSourceDualListModel();
		ConditionSource columnA = new BlotterColumnSource(double.class, "Quantity");
		ConditionSource columnB = new BlotterColumnSource(Double.class, "Basket ID");
		ConditionSource columnC = new BlotterColumnSource(String.class, "Client Name");
		ConditionSource columnD = new BlotterColumnSource(String.class, "Symbol");
		model.addColumn(columnA);
		model.addColumn(columnB);
		model.addColumn(columnC);
		model.addColumn(columnD);
		
		return model;
	}
	/**
	 * Demo entry point: builds the panel on the Swing event thread with two sample blotter types
	 * and the sample model, then lays it out with setupGUI before showing it.
	 */
	public static void main(String[] args) {
		
		SwingUtilities.invokeLater(new Runnable() {
			
			@Override
			public void run() {
				ConditionSourceDualListModel model = getDummyData();
				List<Short> blotterTypes = new ArrayList<Short>();
				blotterTypes.add(Short.valueOf((short) 1));
				blotterTypes.add(Short.valueOf((short) 3));
				
				ConditionSourceDualListPanel dualListPanel = new ConditionSourceDualListPanel(blotterTypes, model);
				dualListPanel.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
				
				dualListPanel.setupGUI();
				
				UIUtils.showInFrame("test", dualListPanel);
			}
		});
	}
}
