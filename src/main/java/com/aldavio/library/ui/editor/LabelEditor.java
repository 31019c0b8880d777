/*
 * Shows a value as fixed label text. isEditable reports false and clear does nothing, get returns
 * the current text, and set replaces it with the value's toString.
 */
package com.aldavio.library.ui.editor;

import javax.swing.JComponent;
import javax.swing.JLabel;

public class LabelEditor extends AbstractPropertyEditor {
	private JLabel editor = null;
			
	public LabelEditor(){
		this("");
	}
	
	public LabelEditor(String text) {
		editor = new JLabel(text);
	}
	
	public boolean isEditable() {
		return false;
	}
	
	public void clear() { }
	
	public Object get() throws Exception { return editor.getText(); }
	public JComponent getEditorComponent() { return editor; }
	
	public void set(Object value) {
		// A null value keeps the previous text.
		if(value == null) { return; }
		editor.setText(value.toString());
	}
}
