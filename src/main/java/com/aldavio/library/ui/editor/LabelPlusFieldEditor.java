/*
 * Wraps another Editor so that its component appears under a title panel, with a label panel
 * beside it. The constructors chain to the five-argument one, which stores every setting and
 * builds the panels at once, so the wrapped editor must already exist. The get, set and clear
 * calls pass straight to the wrapped editor; only layout and enabled state belong to this class.
 */
package com.aldavio.library.ui.editor;

import com.indigo.neuron.gui.components.NumberField;
import com.indigo.utils.gui.ButtonUtil;
import com.aldavio.library.ui.UIUtils;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

/**
 * A simple editor to contain a field and a label
 */
public class LabelPlusFieldEditor extends AbstractPropertyEditor {
    private Editor fieldEditor;
    private String label;
    private String title;

    private JPanel lablePanel;
    private JPanel mainPanel;
    private int orientation;
    private int alignment;

    public LabelPlusFieldEditor(String label, Editor fieldEditor) {
        this(label, fieldEditor, null);
    }

    public LabelPlusFieldEditor(String label, Editor fieldEditor, String title) {
        this(label, fieldEditor, title, TitledBorder.LEFT);
    }

    public LabelPlusFieldEditor(String label, Editor fieldEditor, String title, int orientation) {
        this(label, fieldEditor, title, orientation, 1);
    }

    /**
     * Fields must be assigned before setupGUI, which reads title, orientation, label and
     * alignment; the shorter constructors fill in a null title, TitledBorder.LEFT and an alignment
     * of 1.
     */
    public LabelPlusFieldEditor(String label, Editor fieldEditor, String title, int orientation, int alignment) {
        this.label = label;
        this.fieldEditor = fieldEditor;
        this.title = title;
        this.orientation = orientation;
        this.alignment = alignment;
        setupGUI();
    }

    public Object get() throws Exception {
        return fieldEditor.get();
    }

    public JComponent getEditorComponent() {
        return mainPanel;
    }

    public void set(Object value) {
        fieldEditor.set(value);
    }

    public void clear() {
        fieldEditor.clear();
    }

    /**
     * The field component goes into p first and the label panel second, so the label sits after
     * the field in p's flow layout. Placing p at WEST of leftPanel keeps both at their preferred
     * width instead of stretching them across the center.
     */
    private void setupGUI() {
        mainPanel = new JPanel(new BorderLayout());
        mainPanel.add(UIUtils.createTitlePanel(title, null, orientation), BorderLayout.NORTH);
        JPanel p = new JPanel();
        p.add(fieldEditor.getEditorComponent());
        lablePanel = UIUtils.createTitlePanel(label, null, alignment);
        p.add(lablePanel);
        JPanel leftPanel = new JPanel(new BorderLayout());
        leftPanel.add(p, BorderLayout.WEST);
        mainPanel.add(leftPanel, BorderLayout.CENTER);
    }

    /**
     * Toggles only the enabled state of the wrapped component and the label panel; the current
     * value is left as it is.
     */
    public void setEditable(boolean editable) {
        fieldEditor.getEditorComponent().setEnabled(editable);
        UIUtils.setEnabled(lablePanel, editable);
    }

    public static void main(String args[]) {

        // Demo: a double field four columns wide, titled WOW and preset to 100.0; the confirm
        // button prints get() or shows its error.
        final LabelPlusFieldEditor lpEd = new LabelPlusFieldEditor("Test", new NumberEditor(NumberField.createDoubleField(), 4), "WOW", TitledBorder.LEFT);
        lpEd.set(new Double(100.0));

        JPanel panel = new JPanel(new BorderLayout());
        JButton button = ButtonUtil.createConfirmButton();
        button.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                try{
                    System.out.println(lpEd.get());
                }catch(Exception e1){
                    e1.printStackTrace();
                    UIUtils.showError(e1.getMessage(), lpEd.getEditorComponent());
                }
            }
        });
        panel.add(lpEd.getEditorComponent(), BorderLayout.NORTH);
        panel.add(button, BorderLayout.SOUTH);

        UIUtils.showInFrame("title", panel);
    }
}
