/*
 * Checks the combo box renderer and editor that CustomComboBoxEditorSupport registers for String
 * under a returned EditorContext. The renderer must show the value as label text. The editor opens
 * a popup holding TextContentPanel: OK commits the typed text, and Cancel reports and restores the
 * value the edit began with. A listener records each stop or cancel, with the editor's value at
 * that moment, into events. Three onEdt calls run in order, each checking what the previous one
 * did.
 */
package com.aldavio.library.ui.table.customcombobox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.jidesoft.combobox.AbstractComboBox;
import com.jidesoft.grid.CellEditorManager;
import com.jidesoft.grid.CellRendererManager;
import com.jidesoft.grid.EditorContext;

import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.table.TableCellEditor;

import org.junit.Test;

public class CustomComboBoxEditorTest {

    /** A content panel that edits text in a text field. */
    static class TextContentPanel extends AbstractEditorContentPanel {
        /**
         * The editing component; the test types into it directly before pressing OK or Cancel.
         */
        final JTextField field = new JTextField(10);

        TextContentPanel() {
            // contentPanel comes from AbstractEditorContentPanel; the text field is placed in it
            // here.
            contentPanel.add(field);
        }

        public Class<?> getType() {
            return String.class;
        }

        public Object getValue() {
            return field.getText();
        }

        public void setValue(Object value) {
            // A null value shows as an empty field, so getValue then returns "".
            field.setText(value == null ? "" : value.toString());
        }

        public java.awt.Dimension getPreferredSize() {
            return contentPanel.getPreferredSize();
        }

        public String getEditorContextName() {
            return "TextContent";
        }
    }

    /**
     * Events in arrival order, as "stopped:" or "canceled:" followed by the editor value.
     */
    private final List<String> events = new ArrayList<String>();

    @Test
    public void popupOkCommitsAndCancelRestoresThePreviousValue() throws Exception {
        final TextContentPanel panel = new TextContentPanel();
        final JTable table = new JTable(1, 1);
        final AbstractComboBox[] combo = new AbstractComboBox[1];
        final TableCellEditor[] editor = new TableCellEditor[1];
        onEdt(new Runnable() {
            public void run() {
                // The returned context is the key under which the renderer and the editor are
                // looked up below.
                EditorContext context = CustomComboBoxEditorSupport.registerCustomComboBoxComponents(String.class, panel);
                assertTrue(CellRendererManager.getRenderer(String.class, context) instanceof CustomizedComboBoxRenderer);
                JLabel rendered = (JLabel) CellRendererManager.getRenderer(String.class, context)
                        .getTableCellRendererComponent(table, "shown", false, false, 0, 0);
                assertEquals("shown", rendered.getText());

                editor[0] = (TableCellEditor) CellEditorManager.getEditor(String.class, context);
                editor[0].addCellEditorListener(new CellEditorListener() {
                    public void editingStopped(ChangeEvent e) {
                        events.add("stopped:" + editor[0].getCellEditorValue());
                    }

                    public void editingCanceled(ChangeEvent e) {
                        events.add("canceled:" + editor[0].getCellEditorValue());
                    }
                });
                // Editing begins with "old", and the editor component is the combo box whose popup
                // holds the panel.
                combo[0] = (AbstractComboBox) editor[0].getTableCellEditorComponent(table, "old", true, 0, 0);
                combo[0].showPopup();
                // Text typed before OK should become the committed value, "new".
                panel.field.setText("new");
                findButton(combo[0].getPopupPanel(), "OK").doClick();
            }
        });
        onEdt(new Runnable() {
            public void run() {
                assertEquals("stopped:new", events.get(0));
                // OK also updates the combo's selected item.
                assertEquals("new", combo[0].getSelectedItem());
                // The second edit starts from "old" again; the text typed next is dropped by
                // Cancel.
                combo[0] = (AbstractComboBox) editor[0].getTableCellEditorComponent(table, "old", true, 0, 0);
                combo[0].showPopup();
                panel.field.setText("typed");
                findButton(combo[0].getPopupPanel(), "Cancel").doClick();
            }
        });
        onEdt(new Runnable() {
            public void run() {
                // Cancel reports the starting value and puts it back into the panel's field.
                assertEquals("canceled:old", events.get(1));
                assertEquals("old", panel.getValue());
            }
        });
    }

    private static void onEdt(Runnable r) throws Exception {
        // An assertion failure inside r comes back from invokeAndWait as an
        // InvocationTargetException.
        SwingUtilities.invokeAndWait(r);
    }

    /**
     * Depth-first search for a button with exactly the given text; returns null when none is
     * found.
     */
    private static JButton findButton(Container container, String text) {
        for (Component c : container.getComponents()) {
            if (c instanceof JButton && text.equals(((JButton) c).getText())) {
                return (JButton) c;
            }
            if (c instanceof Container) {
                JButton b = findButton((Container) c, text);
                if (b != null) {
                    return b;
                }
            }
        }
        return null;
    }
}
