/*
 * Check-box editor for a Boolean. The bSelected field mirrors the box: the item listener calls set
 * on every change, and get returns the field, so get reports the last state the box held.
 */
package com.aldavio.library.ui.editor;

import com.aldavio.library.ui.UIUtils;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JPanel;

public class BooleanEditor extends AbstractPropertyEditor {

	private boolean bSelected;

	private String text;

	private JCheckBox checkBox;

	public BooleanEditor() {
		this(false);
	}

	public BooleanEditor(boolean bSelected) {
		this("", bSelected);
	}

	public BooleanEditor(String text, boolean bSelected) {
		this.bSelected = bSelected;
		this.text = text;

		// setupGUI must run before set, which writes to the check box.
		setupGUI();
		setupActions();
		set(new Boolean(bSelected));
	}

	public void clear() {
		// Deselecting fires the item listener, which sets bSelected to false.
		checkBox.setSelected(false);
	}

	public Object get() throws Exception {
		return new Boolean(bSelected);
	}

	public JComponent getEditorComponent() {
		return checkBox;
	}

	public void set(Object value) {

		// Any non-Boolean value makes this cast throw ClassCastException; null is ignored and
		// leaves the state unchanged.
		Boolean selected = (Boolean) value;

		if (selected != null) {
			this.bSelected = selected.booleanValue();
			// When called from the item listener the box already has this state, so no new event
			// fires and the calls do not loop.
			checkBox.setSelected(bSelected);
		}

	}

	public String getText() {
		return checkBox.getText();
	}

	public boolean isSelected() {
		return checkBox.isSelected();
	}

	private void setupGUI() {
		checkBox = new JCheckBox(text, bSelected);
	}

	private void setupActions() {
		checkBox.addItemListener(new ItemListener() {

			public void itemStateChanged(ItemEvent e) {
				if (e.getStateChange() == ItemEvent.SELECTED)
					set(new Boolean(true));
				if (e.getStateChange() == ItemEvent.DESELECTED)
					set(new Boolean(false));
			}
		});
	}
	
	/**
	 * Demo that prints the current value when OK is pressed.
	 */
	public static void main (String args[]) {
		
		JPanel p = new JPanel (new BorderLayout());
		final BooleanEditor be = new BooleanEditor ("Text", true);
		p.add(be.getEditorComponent(), BorderLayout.NORTH);
		JButton okButton = new JButton ("OK");
		okButton.addActionListener (new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				try {
					System.out.println (be.get());
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}
		});
		p.add (okButton, BorderLayout.SOUTH);
		UIUtils.showInFrame(null, p);
	}
}
