package com.aldavio.library.ui.editor;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

/**
 * Edits a list of texts: type a text and Add it, Remove the selected ones, or Clear the list. An
 * IListItemValidator, when given, refuses invalid texts and texts already in the list, with its
 * messages.
 */
public class ListEditor extends AbstractPropertyEditor implements ActionListener {

	private final IListItemValidator validator;
	private final DefaultListModel listModel = new DefaultListModel();
	private final JList list = new JList(listModel);
	private final JTextField inputField = new JTextField(10);
	private final JButton addButton = new JButton("Add");
	private final JButton removeButton = new JButton("Remove");
	private final JButton clearButton = new JButton("Clear");
	private final JPanel panel = new JPanel(new BorderLayout(2, 2));

	public ListEditor() {
		this(null);
	}

	public ListEditor(IListItemValidator validator) {
		this.validator = validator;
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.LEFT, 2, 0));
		buttons.add(addButton);
		buttons.add(removeButton);
		buttons.add(clearButton);
		JPanel north = new JPanel(new BorderLayout(2, 2));
		north.add(inputField, BorderLayout.CENTER);
		north.add(buttons, BorderLayout.EAST);
		panel.add(north, BorderLayout.NORTH);
		panel.add(new JScrollPane(list), BorderLayout.CENTER);
		addButton.addActionListener(this);
		inputField.addActionListener(this);
		removeButton.addActionListener(this);
		clearButton.addActionListener(this);
	}

	public void actionPerformed(ActionEvent e) {
		Object source = e.getSource();
		if (source == addButton || source == inputField) {
			String error = addItem(inputField.getText());
			if (error != null) {
				JOptionPane.showMessageDialog(panel, error, "Invalid entry", JOptionPane.ERROR_MESSAGE);
			} else {
				inputField.setText("");
			}
		} else if (source == removeButton) {
			for (Object value : list.getSelectedValuesList()) {
				listModel.removeElement(value);
			}
		} else if (source == clearButton) {
			clear();
		}
	}

	/**
	 * Adds the trimmed text to the list. Returns null when it was added, else why not.
	 */
	public String addItem(String text) {
		String item = text == null ? "" : text.trim();
		if (item.length() == 0) {
			return "Nothing to add";
		}
		if (validator != null && !validator.isValidText(item)) {
			return validator.getInvalidTextMessage(item);
		}
		if (listModel.contains(item)) {
			return validator != null ? validator.getItemAlreadyPresentMessage(item) : item + " is already in the list";
		}
		listModel.addElement(item);
		return null;
	}

	public void clear() {
		listModel.clear();
	}

	/** The texts of the list, in order. */
	public Object get() throws Exception {
		List<Object> values = new ArrayList<Object>();
		for (int i = 0; i < listModel.size(); i++) {
			values.add(listModel.get(i));
		}
		return values;
	}

	/** Takes a collection of texts; anything else empties the list. */
	public void set(Object value) {
		listModel.clear();
		if (value instanceof Collection) {
			for (Object item : (Collection<?>) value) {
				listModel.addElement(String.valueOf(item));
			}
		}
	}

	public JComponent getEditorComponent() {
		return panel;
	}

	@Override
	public void setEditable(boolean editable) {
		super.setEditable(editable);
		inputField.setEditable(editable);
		addButton.setEnabled(editable);
		removeButton.setEnabled(editable);
		clearButton.setEnabled(editable);
	}
}
