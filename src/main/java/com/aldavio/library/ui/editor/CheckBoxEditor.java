/*
 * Shows one check box per item of a collection and keeps a list of the items whose boxes are
 * checked. Each box gets an item listener that adds its item to selections when checked and
 * removes it when unchecked. As a result, clear, setSelections and user clicks all update the list
 * through that same path. The map from item to box, built once in the constructor, is how
 * selections and lookups find a box.
 */
package com.aldavio.library.ui.editor;

import com.aldavio.library.ui.UIUtils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * A panel of check boxes, one per item of a collection, that keeps track of the selected items
 */

public class CheckBoxEditor extends AbstractPropertyEditor {

	private JPanel panel = new JPanel();

	/**
	 * Keys are the collection's items, compared by equals and hashCode; values are their check
	 * boxes. For equal items the later box replaces the earlier one in the map, while both stay on
	 * the panel.
	 */
	private Map fieldNameCheckBoxMap = new HashMap();

	private int orientation;

	private boolean sort;

	private Collection collection;

	/**
	 * This is the live list the listeners edit; getSelections returns it, not a copy.
	 */
	protected List selections = new ArrayList();

	public CheckBoxEditor(Collection collection) {
		this(collection, false);
	}

	public CheckBoxEditor(Collection collection, boolean sort) {
		this(collection, sort, 1);
	}

	public CheckBoxEditor(Collection collection, boolean sort, int orientation) {

		this.collection = collection;
		this.sort = sort;
		this.orientation = orientation;
		add();
	}

	public Object get() throws Exception {
		return getSelections();
	}

	public void set(Object value) {

		if (value == null)
			return;

		if (value instanceof Collection) {
			Collection col = (Collection) value;
			setSelections(col);
		} else {
			throw new IllegalArgumentException("Set Takes Collection as Input");
		}
	}

	public void clear() {

		// Unchecking runs each box's listener, which removes its item from selections.
		for (Iterator iter = fieldNameCheckBoxMap.values().iterator(); iter.hasNext();) {
			Object obj = iter.next();
			if (obj instanceof JCheckBox) {
				JCheckBox cb = (JCheckBox) obj;
				cb.setSelected(false);
			}
		}
	}

	public void setEditable(boolean editable) {

		for (Iterator iter = fieldNameCheckBoxMap.values().iterator(); iter.hasNext();) {
			Object obj = iter.next();
			if (obj instanceof JCheckBox) {
				JCheckBox cb = (JCheckBox) obj;
				cb.setEnabled(editable);
			}
		}
	}

	public JComponent getEditorComponent() {
		return panel;
	}

	public Collection getSelections() {
		return selections;
	}

	/**
	 * This only checks boxes; boxes for items absent from the argument keep their state. Each
	 * non-null item must be a key of the map. An already checked box fires no event, so selections
	 * gains no duplicate.
	 */
	public void setSelections(Collection selections) {

		Iterator itr = selections.iterator();

		while (itr.hasNext()) {

			Object obj = itr.next();

			if (obj == null)
				continue;

			JCheckBox cb = (JCheckBox) fieldNameCheckBoxMap.get(obj);
			cb.setSelected(true);
		}
	}

	public JCheckBox getCheckBox(Object obj) {
		return (JCheckBox) fieldNameCheckBoxMap.get(obj);
	}

	//can be overridden by subclasses
	protected String getCheckBoxName(Object obj) {
		return obj.toString();
	}

	protected JCheckBox createCheckBox(Object obj) {
		return new JCheckBox(getCheckBoxName(obj));
	}

	private void add() {

		// orientation 1 lays the check boxes out in a row, anything else in a column
		panel.setLayout(new BoxLayout(panel, orientation == 1 ? BoxLayout.X_AXIS : BoxLayout.Y_AXIS));
		Iterator itr = null;

		if (sort) {
			List list = new ArrayList(collection);
			// Collections.sort needs mutually Comparable items, or it throws ClassCastException.
			Collections.sort(list);
			itr = list.iterator();
		} else {
			itr = collection.iterator();
		}

		while (itr.hasNext()) {
			add(itr.next());
		}
	}

	private void add(final Object obj) {

		JCheckBox cb = createCheckBox(obj);

		cb.addItemListener(new ItemListener() {

			public void itemStateChanged(ItemEvent e) {
				if (e.getStateChange() == ItemEvent.SELECTED)
					selections.add(obj);
				if (e.getStateChange() == ItemEvent.DESELECTED)
					selections.remove(obj);
			}
		});

		panel.add(cb);
		fieldNameCheckBoxMap.put(obj, cb);
	}

	public static void main(String args[]) {

		List data = new ArrayList();

		data.add("D1");
		data.add("D2");
		data.add("D3");

		// Orientation 2 stacks the three sorted boxes in a column; OK prints the checked items.
		final CheckBoxEditor editor = new CheckBoxEditor(data, true, 2);
		JPanel panel = new JPanel();
		panel.add(editor.getEditorComponent());

		JButton button = new JButton("OK");

		button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				try {
					System.out.println(editor.get());
				} catch (Exception e1) {
					UIUtils.showError(e1.getMessage());
				}
			}
		});

		panel.add(button);
		UIUtils.showInFrame(CheckBoxEditor.class.getName(), panel);
	}

}
