/*
 * Extends the radio button editor so that the radio options are a map's keys. A combo box below
 * them lists the collection stored under the chosen key. toggleCustomPanel refills the combo from
 * the current radio choice. get pairs both choices in a CustomObject, while set and clear restore
 * or reset both parts. getEditorComponent rebuilds a titled vertical panel with the radio panel on
 * top, passed through the createTopComponent hook, and the combo box below.
 */
package com.aldavio.library.ui.editor;

import com.indigo.utils.Log;
import com.indigo.utils.gui.ButtonUtil;
import com.jidesoft.swing.JideSwingUtilities;
import com.aldavio.library.ui.UIUtils;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public class SelectableRadioButtonEditor extends RadioButtonEditor {

	/**
	 * Keys become the radio options; each value is the list the combo box shows when that key is
	 * chosen.
	 */
	private Map<Object, Collection<?>> fieldToValueMap;
	private JComboBox comboBox;
	private String title;
	private JPanel panel;

	public SelectableRadioButtonEditor(String title, Map<Object, Collection<?>> fieldToValueMap) {
		super(fieldToValueMap.keySet());
		this.fieldToValueMap = fieldToValueMap;
		this.title = title;
		// createComboBox is overridable and called from this constructor, so a subclass override
		// runs before that subclass's own fields are initialised.
		comboBox = createComboBox();
	}

	protected JComboBox createComboBox() {return new JComboBox<Object>();}

	protected void setRadioPanelLayout() {

		// radioPanel is inherited; a left-aligned flow puts the radio buttons in one row.
		radioPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
	}

	@Override
	public JComponent getEditorComponent() {
		if (panel == null) {
			panel = new JPanel();
		}
		// The same panel is reused across calls, so its children are removed first to keep
		// repeated calls from stacking duplicates.
		panel.removeAll();
		panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
		panel.add(createTopComponent(JideSwingUtilities.createTopPanel(super.getEditorComponent())));
		panel.add(comboBox);
		panel.setBorder(BorderFactory.createTitledBorder(title));
		return panel;
	}

	/** Override this method to add some other component on top of radiobutton panel. */
	protected JPanel createTopComponent(JPanel radioButtonPanel) { return radioButtonPanel; }

	public Object get() throws Exception {
		// The combo part is null when the list is empty or nothing in it is selected.
		CustomObject obj = new CustomObject(super.get(), comboBox.getSelectedItem());
		return obj;
	}

	public void set(Object value) {
		// Anything other than a CustomObject, null included, is ignored.
		if (value != null && value instanceof CustomObject) {
			CustomObject obj = (CustomObject) value;
			super.set(obj.getButtonSelection());
			// A non-editable JComboBox ignores an item its model does not hold, so the saved combo
			// choice only takes effect if the current list contains it.
			comboBox.setSelectedItem(obj.getComboBoxSelection());
		}
	}

	@Override
	protected void toggleCustomPanel(boolean selection) {
		Object object = null;
		try {
			object = super.get();
		}
		catch (Exception e) {
			Log.logException(5, e);
		}
		// A fresh model replaces the old one, so the previous key's choices and combo selection
		// are discarded.
		comboBox.setModel(new DefaultComboBoxModel<Object>(new Vector<Object>(fieldToValueMap.get(object))));
	}

	public void clear() {
		super.clear();
		// Empties the combo list after the superclass resets the radio part.
		comboBox.setModel(new DefaultComboBoxModel<Object>());
	}

	/**
	 * Serializable pair of radio choice and combo choice, returned by get and accepted by set; the
	 * no-arg constructor and setters allow filling it field by field.
	 */
	public static class CustomObject implements Serializable {
        private static final long serialVersionUID = 1L;
		private Object buttonSelection;
		private Object comboBoxSelection;

		public CustomObject() {}

		/** Convenience constructor */
		public CustomObject(Object buttonSelection, Object comboBoxSelection) {
			this.buttonSelection = buttonSelection;
			this.comboBoxSelection = comboBoxSelection;
		}

		public Object getButtonSelection() {
			return buttonSelection;
		}

		public void setButtonSelection(Object buttonSelection) {
			this.buttonSelection = buttonSelection;
		}

		public Object getComboBoxSelection() {
			return comboBoxSelection;
		}

		public void setComboBoxSelection(Object comboBoxSelection) {
			this.comboBoxSelection = comboBoxSelection;
		}

	}

	/**
	 * Runs itself on the event dispatch thread. The demo maps three keys to three-item lists; OK
	 * prints the CustomObject and Clear resets both parts.
	 */
	public static void main(String[] args) {
		if (!SwingUtilities.isEventDispatchThread()) {
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					SelectableRadioButtonEditor.main(args);
				}
			});
			return;
		}
		List list1 = new ArrayList();
		list1.add("L11");
		list1.add("L12");
		list1.add("L13");

		List list2 = new ArrayList();
		list2.add("L21");
		list2.add("L22");
		list2.add("L23");

		List list3 = new ArrayList();
		list3.add("L31");
		list3.add("L32");
		list3.add("L33");

		Map map = new HashMap();

		map.put("Limit Price", list2);
		map.put("QTY", list1);
		map.put("Type", list3);

		JButton okButton = ButtonUtil.createConfirmButton();
		JButton clearButton = new JButton("Clear");
		final SelectableRadioButtonEditor editor = new SelectableRadioButtonEditor("Test", map);

		final JOptionPane optionPane = new JOptionPane(editor.getEditorComponent(), JOptionPane.PLAIN_MESSAGE,
				JOptionPane.YES_NO_OPTION, null,
				new Object[] { okButton, ButtonUtil.createCancelButton(), clearButton }, null);

		okButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {

				try {
					Object map = editor.get();
					System.out.println(map);

				}
				catch (Exception e1) {
					UIUtils.showMessage(e1.getMessage());
				}

			}
		});
		clearButton.addActionListener(new ActionListener() {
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
