/*
 * Property editor backed by a BandsListPanel shown in a scroll pane; get returns a copy of the
 * panel's selected values.
 */
package com.aldavio.library.ui.editor;

import com.aldavio.library.ui.BandsListPanel;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JScrollPane;

public class BandsListEditor extends AbstractPropertyEditor {
	private JScrollPane scrollPane;

	private BandsListPanel panel;
	
	public BandsListEditor() {
		init();
	}

	@Override
	public void clear() {
		panel.reset();
	}

	@Override
	public Object get() throws Exception {
		
		if (panel==null) return null;
		
		// The result is a new ArrayList, so callers can change it without touching the panel.
		List values = new ArrayList (panel.getSelectedValues());
		return values;
	}

	@Override
	public JComponent getEditorComponent() {
		
		if (panel==null) return null;
		
		// One scroll pane per panel, so setEditable and the form act on the pane that is shown.
		if (scrollPane == null || scrollPane.getViewport().getView() != panel) {
			// A new pane is also made after init() replaces the panel.
			scrollPane = new JScrollPane(panel);
		}
		
		return scrollPane;
	}

	@Override
	public void set(Object value) {
		
		// Non-List values, null included, are ignored.
		if (!(value instanceof List)) return;
		
		if (panel==null) {
			return;
		}
		
		panel.set(value);
	}

	public void init() {
		panel = new BandsListPanel();
	}
	
	
}
