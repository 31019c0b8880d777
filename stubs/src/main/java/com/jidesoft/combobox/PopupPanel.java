/*
 * Stand-in for JIDE's com.jidesoft.combobox.PopupPanel (commercial, not served): the panel an
 * AbstractComboBox shows in its drop-down or dialog. Plain Swing.
 */
package com.jidesoft.combobox;

import java.awt.BorderLayout;
import java.awt.LayoutManager;

import javax.swing.JComponent;
import javax.swing.JPanel;

public class PopupPanel extends JPanel {

    private static final long serialVersionUID = 1L;

    private boolean needButtons = true;
    private boolean resizable;
    private String title;
    private JComponent defaultFocusComponent;
    private Object selectedObject;

    public PopupPanel() {
        this(new BorderLayout());
    }

    public PopupPanel(LayoutManager layout) {
        super(layout);
    }

    /** Whether the combo box adds its own OK / Cancel buttons below this panel. */
    public boolean isNeedButtons() {
        return needButtons;
    }

    public void setNeedButtons(boolean needButtons) {
        this.needButtons = needButtons;
    }

    public boolean isResizable() {
        return resizable;
    }

    public void setResizable(boolean resizable) {
        this.resizable = resizable;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public JComponent getDefaultFocusComponent() {
        return defaultFocusComponent;
    }

    public void setDefaultFocusComponent(JComponent defaultFocusComponent) {
        this.defaultFocusComponent = defaultFocusComponent;
    }

    /** The value chosen in this panel; the combo box takes it when OK is pressed. */
    public Object getSelectedObject() {
        return selectedObject;
    }

    public void setSelectedObject(Object selectedObject) {
        this.selectedObject = selectedObject;
    }
}
