/*
 * Shows a SymbolListPanel in a scroll pane as an editor whose value is a copy of the panel's
 * selected values. Nothing exists until init receives a SymbolListModel. Before that, get and
 * getEditorComponent return null and set does nothing.
 */
package com.aldavio.library.ui.editor;

import com.aldavio.library.ui.SymbolListModel;
import com.aldavio.library.ui.SymbolListPanel;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JScrollPane;

public class SymbolListEditor extends AbstractPropertyEditor {
    private JScrollPane scrollPane;
    private SymbolListPanel trivialList;
    private SymbolListModel model;

    public void clear() {
        // Needs init to have built the panel first.
        trivialList.reset();
    }

    
    public Object get() throws Exception {
        if (trivialList == null) {
			return null;
		}
        return new ArrayList(trivialList.getSelectedValues());
    }

    
    public JComponent getEditorComponent() {
        if (trivialList == null) {
			return null;
		}
        // One scroll pane per panel, so setEditable and the form act on the pane that is shown.
        if (scrollPane == null || scrollPane.getViewport().getView() != trivialList) {
            scrollPane = new JScrollPane(trivialList);
        }
        return scrollPane;
    }

    
    public void set(Object value) {
        // Non-List values, null included, are ignored; accepted lists go to the model rather than
        // the panel.
        if (!(value instanceof List)) {
			return;
		}
        if (model == null) {
			return;
		}
        model.set(value);
    }

    
    public void init(Object obj) {
        // Other arguments are ignored and keep any earlier panel. A new model replaces the panel,
        // so the next getEditorComponent wraps it in a new scroll pane.
        if (obj instanceof SymbolListModel) {
            model = (SymbolListModel) obj;
            trivialList = new SymbolListPanel((SymbolListModel) obj);
        }
    }

}
