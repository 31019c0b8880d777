/*
 * Lays out one row per entry of a field-to-editor map: a selector, the field name, and that
 * field's editor component, in a three-column SpringLayout grid. The selector is a radio button in
 * one shared group when single-selectable, otherwise a check box. Every field editor starts
 * read-only. Each selector toggle updates the shared selectedFields set and then makes editable
 * exactly the editors whose fields are in it. get and clear act only on selected fields, and main
 * runs a demo dialog.
 */
package com.aldavio.library.ui.editor;

import com.indigo.neuron.gui.components.NumberField;
import com.indigo.utils.gui.ButtonUtil;
import com.aldavio.library.ui.UIUtils;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.SpringLayout;
import javax.swing.SwingUtilities;

public class SelectableEditor extends JPanel implements Editor {

	boolean isSingleSelectable;
	private String title;
	private Map fieldToEditorMap;
	/**
	 * Insertion-ordered, so get returns fields in the order they were ticked; only the selector
	 * listeners write to it.
	 */
	private Set selectedFields = new LinkedHashSet();
	private ButtonGroup buttonGroup = new ButtonGroup();

	/**
	 * The GUI is built here, so the map must already hold every field, with String keys and Editor
	 * values, or the casts in setupGUI fail.
	 */
	public SelectableEditor(String title, Map fieldToEditorMap, boolean isSingleSelectable) {
		this.fieldToEditorMap = fieldToEditorMap;
		this.isSingleSelectable = isSingleSelectable;
		this.title = title;
		setupGUI();
	}

	protected void setupGUI() {
		setLayout(new SpringLayout());
		// Rows follow the map's iteration order, which is unspecified for the HashMap used in
		// main.
		Iterator fieldIter = fieldToEditorMap.keySet().iterator();
		while (fieldIter.hasNext()) {
			final String fieldName = (String) fieldIter.next();
			add(getSelectionComponent(fieldName));
			add(new JLabel(fieldName));
			Editor editor = (Editor) fieldToEditorMap.get(fieldName);
			// Stays disabled until this field's selector is ticked and toggleEditors enables it.
			editor.setEditable(false);
			add(editor.getEditorComponent());
		}
		setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(title),
				BorderFactory.createEmptyBorder(5, 5, 5, 5)));
		// Rows equal the entry count and columns equal the three components added per entry, so
		// the grid matches the children exactly.
		UIUtils.makeCompactGrid(this, fieldToEditorMap.values().size(), 3, 3, 3, 10, 10);
	}

	public void clear() {
		Iterator iter = fieldToEditorMap.entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry entry = (Map.Entry) iter.next();
			String fieldName = (String) entry.getKey();
			// Only selected fields are reset; the selection itself stays as it is.
			if (selectedFields.contains(fieldName)) {
				Editor editor = (Editor) entry.getValue();
				editor.clear();
			}
		}
	}

	public void close() {
	}

	/**
	 * Returns a field-to-value map in selection order, so ticking Price then QTY puts Price first;
	 * an exception from any field editor propagates to the caller.
	 */
	public Object get() throws Exception {
		Map fieldToValueMap = new LinkedHashMap();
		if (selectedFields.isEmpty()) {
			throw new Exception("No options selected. Please select an option.");
		}
		for (Iterator itr = selectedFields.iterator(); itr.hasNext();) {
			String fieldName = (String) itr.next();
			Editor editor = (Editor) fieldToEditorMap.get(fieldName);
			fieldToValueMap.put(fieldName, editor.get());
		}
		return fieldToValueMap;
	}

	public JComponent getEditorComponent() {
		return this;
	}

	public void init(Object state) {

	}

	/**
	 * Writes every supplied entry whatever the selection, and leaves editability unchanged; each
	 * key must exist in the editor map.
	 */
	public void set(Object value) {
		Map fieldToValueMap = (Map) value;
		for (Iterator itr = fieldToValueMap.entrySet().iterator(); itr.hasNext();) {
			Map.Entry entry = (Map.Entry) itr.next();
			String fieldName = (String) entry.getKey();
			Object fieldValue = entry.getValue();

			Editor editor = (Editor) fieldToEditorMap.get(fieldName);
			editor.set(fieldValue);
		}
	}

	public void setEditable(boolean editable) {
	}

	public boolean isEditable() {
		return super.isEnabled();
	}

	private Component getSelectionComponent(final String fieldName) {
		if (isSingleSelectable) {
			JRadioButton radioButton = new JRadioButton();
			radioButton.addItemListener(new ItemListener() {
				// Fires on both SELECTED and DESELECTED and either way narrows the set to this
				// field. When switching from A to B, ButtonGroup deselects A before B reports
				// SELECTED, so the last event leaves only B.
				public void itemStateChanged(ItemEvent e) {
					selectedFields.clear();
					selectedFields.add(fieldName);
					toggleEditors(selectedFields, e.getStateChange());
				}
			});
			buttonGroup.add(radioButton);
			return radioButton;
		}
		else {
			JCheckBox checkBox = new JCheckBox();
			checkBox.addItemListener(new ItemListener() {
				public void itemStateChanged(ItemEvent e) {
					if (e.getStateChange() == ItemEvent.SELECTED) {
						selectedFields.add(fieldName);
					}
					else if (e.getStateChange() == ItemEvent.DESELECTED) {
						selectedFields.remove(fieldName);
					}
					toggleEditors(selectedFields, e.getStateChange());
				}
			});
			return checkBox;
		}
	}

	/**
	 * The state argument is not read: editability follows set membership alone, so a check-box
	 * deselect just disables that field's editor.
	 */
	private void toggleEditors(Set selectedFields, int state) {
		Iterator iter = fieldToEditorMap.entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry entry = (Map.Entry) iter.next();
			String fieldName = (String) entry.getKey();
			Editor editor = (Editor) entry.getValue();
			if (selectedFields.contains(fieldName)) {
				editor.setEditable(true);
			}
			else {
				editor.setEditable(false);
			}
		}
	}

	/**
	 * Re-invokes itself on the event dispatch thread before building Swing components. OK prints
	 * the selected values or shows the no-selection message, and Cancel clears the selected
	 * editors.
	 */
	public static void main(String[] args) {
		if (!SwingUtilities.isEventDispatchThread()) {
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					SelectableEditor.main(args);
				}
			});
			return;
		}
		Map map = new HashMap();

		map.put("QTY", new NumberEditor(NumberField.createLongField()));
		map.put("Price", new NumberEditor(NumberField.createDoubleField()));

		JButton okButton = ButtonUtil.createConfirmButton();
		JButton cancelButton = ButtonUtil.createCancelButton();

		final SelectableEditor editor = new SelectableEditor("Test", map, true);

		final JOptionPane optionPane = new JOptionPane(editor, JOptionPane.PLAIN_MESSAGE,
				JOptionPane.YES_NO_OPTION, null, new Object[] { okButton, cancelButton, new JButton("Clear") }, null);

		okButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {

				try {
					Map map = (Map) editor.get();
					System.out.println(map);

				}
				catch (Exception e1) {
					UIUtils.showMessage(e1.getMessage());
				}
			}
		});

		cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				editor.clear();
			}
		});

		final JDialog dialog = optionPane.createDialog(null, "Test");

		dialog.setVisible(true);
		dialog.setModal(false);
		dialog.setResizable(true);
		dialog.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				dialog.dispose();
			}
		});
	}
}
