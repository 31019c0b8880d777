/*
 * Shows a TenorListPanel, created in the constructor, in a scroll pane as an editor. Its value is
 * a copy of the panel's selected values, and set passes List values to the panel and ignores
 * others. A tenor-editable flag is stored here and forwarded to the panel.
 */
package com.aldavio.library.ui.editor;

import com.aldavio.library.ui.TenorListPanel;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JScrollPane;

public class TenorListEditor extends AbstractPropertyEditor {
    private JScrollPane scrollPane;
    private TenorListPanel panel;
    private boolean isTenorEditable;

    public TenorListEditor() {
        init();
    }

    public void clear() {
        panel.reset();
    }

    
    public Object get() throws Exception {
        if (panel == null) {
			return null;
		}
        // A new list, so later changes to the panel's selection do not alter the returned value.
        return new ArrayList(panel.getSelectedValues());
    }

    
    public JComponent getEditorComponent() {
        if (panel == null) {
			return null;
		}
        // One scroll pane per panel, so setEditable and the form act on the pane that is shown.
        if (scrollPane == null || scrollPane.getViewport().getView() != panel) {
            scrollPane = new JScrollPane(panel);
        }
        return scrollPane;
    }

    
    public void set(Object value) {
        if (!(value instanceof List)) {
			return;
		}
        if (panel == null) {
			return;
		}
        panel.set(value);
    }

    /**
     * Replaces the panel, dropping its selections; the new panel gets the stored tenor-editable
     * flag only when setIsTenorEditable is called again.
     */
    public void init() {
        panel = new TenorListPanel();
    }

    public boolean isTenorEditable() {
        return isTenorEditable;
    }

    /**
     * Keeps the flag for isTenorEditable and applies it to the current panel at once.
     */
    public void setIsTenorEditable(boolean isTenorEditable) {
        this.isTenorEditable = isTenorEditable;
        panel.setTenorEditable(this.isTenorEditable);
    }
}
