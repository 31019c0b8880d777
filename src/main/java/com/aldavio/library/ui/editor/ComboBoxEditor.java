/*
 * Wraps a JIDE list combo box, single or multi-select, built from a collection that can be sorted
 * first. get returns the selected item, or the selected objects when multiple selections are
 * allowed. A custom renderer shows each value through getDisplayString, which turns an array of
 * selections into one string.
 */
package com.aldavio.library.ui.editor;

import com.jidesoft.combobox.ExComboBox;
import com.jidesoft.combobox.ListExComboBox;
import com.jidesoft.combobox.MultiSelectListExComboBox;
import com.jidesoft.utils.StringUtils;
import com.aldavio.library.ui.UIUtils;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JComponent;
import javax.swing.JList;

public class ComboBoxEditor implements Editor {

	private ExComboBox comboBox;

	private boolean sort;

	private boolean allowMultipleSelections;

	private boolean editable;

	/**
	 * Defaults are editable, sorted and single selection.
	 */
	public ComboBoxEditor(List<?> items) {
		this(items, true);
	}

	public ComboBoxEditor(List<?> items, boolean editable) {
		this(items, editable, true);
	}

	public ComboBoxEditor(Collection<?> items, boolean editable, boolean sort) {
		this(items, editable, sort, false);
	}

	public ComboBoxEditor(Collection<?> items, boolean editable, boolean sort, boolean allowMultipleSelections) {

		this.sort = sort;
		this.allowMultipleSelections = allowMultipleSelections;
		this.editable = editable;
		// createComboBox reads sort and allowMultipleSelections, so both must be set before this
		// call.
		comboBox = createComboBox(items);
		comboBox.setEditable(editable);

		comboBox.setRenderer(new DefaultListCellRenderer() {

			public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
				Component c = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
				String str = getDisplayString(value);

				if (str != null) {
					setText(str);
				}

				return c;
			}
		});

	}

	public void clear() {
		getEditorModel().removeAllElements();
	}

	public Object get() throws Exception {

		if (allowMultipleSelections)
			return comboBox.getSelectedObjects();
		else
			return comboBox.getSelectedItem();
	}

	public JComponent getEditorComponent() {
		return comboBox;
	}

	public void set(Object value) {

		// The box is made editable only for the setSelectedItem call; the flag given to the
		// constructor is then restored.
		comboBox.setEditable(true);
		comboBox.setSelectedItem(value);
		comboBox.setEditable(editable);
	}

	public void close() {
	}

	public void init(Object state) {
	}

	/**
	 * Changes the enabled flag, not the combo box's editable flag; isEditable reports the same
	 * flag.
	 */
	public void setEditable(boolean editable) {
		comboBox.setEnabled(editable);
	}

	public boolean isEditable() {
		return comboBox.isEnabled();
	}

	public DefaultComboBoxModel getEditorModel() {
		// Assumes the combo box's model is a DefaultComboBoxModel; clear relies on this cast to
		// remove every item.
		return (DefaultComboBoxModel) comboBox.getModel();
	}

	protected ExComboBox createComboBox(Collection<?> items) {

		if (sort) {
			List list = new ArrayList(items);
			// Collections.sort needs mutually Comparable items, or it throws ClassCastException;
			// the caller's collection itself is left unsorted.
			Collections.sort(list);

			if (allowMultipleSelections)
				return new MultiSelectListExComboBox(list.toArray(new Object[list.size()]));
			else
				return new ListExComboBox(list.toArray(new Object[list.size()]));

		} else {
			if (allowMultipleSelections)
				return new MultiSelectListExComboBox(items.toArray(new Object[items.size()]));
			else
				return new ListExComboBox(items.toArray(new Object[items.size()]));
		}
	}

	protected String getDisplayString(Object obj) {

		if (allowMultipleSelections) {

			if (obj != null) {

				if (obj instanceof Object[]) {
					Object values[] = (Object[]) obj;
					
					if (values.length>0) {
						String str = StringUtils.stringList(values);
						// Drops the first and last character of the joined string; an empty array
						// gives an empty string.
						return str.substring(1, str.length()-1);
					} else
						return "";
				}
			}
		}

		// Null returns null, so the renderer keeps the text the default renderer set.
		return obj != null ? obj.toString() : null;
	}

	public static void main(String args[]) {

		List<String> names = new ArrayList<String>();
		names.add("");
		names.add("D");
		names.add("B");
		names.add("A");
		names.add("C");

		// The box is not editable but is sorted, so the items show as "", A, B, C, D, with the
		// empty string first.
		final ComboBoxEditor editor = new ComboBoxEditor(names, false);
		UIUtils.showInFrame("Editable combo box", editor.getEditorComponent());
	}
}
