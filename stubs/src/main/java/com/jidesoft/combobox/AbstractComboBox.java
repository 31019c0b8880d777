/*
 * Stand-in for JIDE's com.jidesoft.combobox.AbstractComboBox (commercial, not served), on plain
 * Swing: an editor component (a text field showing the value through the JIDE converters) and an
 * arrow button that opens the popup panel the subclass creates, as a drop-down or as a dialog. OK
 * takes the popup's value, Cancel leaves the value as it was; both close the popup and refresh the
 * display.
 */
package com.jidesoft.combobox;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.ItemSelectable;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.plaf.basic.BasicArrowButton;

import com.jidesoft.converter.ConverterContext;
import com.jidesoft.converter.ObjectConverterManager;

public abstract class AbstractComboBox extends JPanel implements ItemSelectable {

    private static final long serialVersionUID = 1L;

    public static final int DROPDOWN = 0;
    public static final int DIALOG = 1;

    private Class<?> type = String.class;
    private int popupType = DROPDOWN;
    private ConverterContext converterContext;
    private boolean editable = true;
    private Object selectedItem;

    protected EditorComponent editor;
    protected JButton popupButton;
    private PopupPanel popupPanel;
    private JPopupMenu dropDown;
    private JDialog dialog;

    protected AbstractComboBox() {
        super(new BorderLayout());
    }

    /** Builds the editor component and the arrow button; may be called again after a change of type. */
    protected void initComponent() {
        removeAll();
        editor = createEditorComponent();
        popupButton = new BasicArrowButton(BasicArrowButton.SOUTH);
        popupButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (isPopupVisible()) {
                    hidePopup();
                } else {
                    showPopup();
                }
            }
        });
        add(editor, BorderLayout.CENTER);
        add(popupButton, BorderLayout.EAST);
        editor.setEditable(isEditable());
        updateEditor();
        revalidate();
    }

    public abstract EditorComponent createEditorComponent();

    public abstract PopupPanel createPopupComponent();

    public Class<?> getType() {
        return type;
    }

    public void setType(Class<?> type) {
        this.type = type;
    }

    public int getPopupType() {
        return popupType;
    }

    public void setPopupType(int popupType) {
        this.popupType = popupType;
    }

    public ConverterContext getConverterContext() {
        return converterContext;
    }

    public void setConverterContext(ConverterContext converterContext) {
        this.converterContext = converterContext;
    }

    public boolean isEditable() {
        return editable;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
        if (editor != null) {
            editor.setEditable(isEditable());
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        if (editor != null) {
            editor.setEnabled(enabled);
            popupButton.setEnabled(enabled);
        }
    }

    public EditorComponent getEditor() {
        return editor;
    }

    public Object getSelectedItem() {
        return selectedItem;
    }

    public Object[] getSelectedObjects() {
        Object item = getSelectedItem();
        return item == null ? null : new Object[] {item};
    }

    /** Sets the value, refreshes the display and tells the item and action listeners. */
    public void setSelectedItem(Object item) {
        Object old = getSelectedItem();
        selectedItem = item;
        updateEditor();
        if (old != null) {
            fireItemStateChanged(new ItemEvent(this, ItemEvent.ITEM_STATE_CHANGED, old, ItemEvent.DESELECTED));
        }
        if (item != null) {
            fireItemStateChanged(new ItemEvent(this, ItemEvent.ITEM_STATE_CHANGED, item, ItemEvent.SELECTED));
        }
        fireActionPerformed();
    }

    /** The text shown for a value: through the JIDE converter for the type and converter context. */
    public String convertElementToString(Object value) {
        if (value == null) {
            return "";
        }
        return ObjectConverterManager.toString(value, getType(), getConverterContext());
    }

    /** Turns typed text into a value of the combo box's type, through the same converter. */
    public Object convertStringToElement(String text) {
        Object value = ObjectConverterManager.fromString(text, getType(), getConverterContext());
        return value != null ? value : text;
    }

    protected void updateEditor() {
        if (editor != null) {
            editor.setText(convertElementToString(getSelectedItem()));
        }
    }

    public void addActionListener(ActionListener listener) {
        listenerList.add(ActionListener.class, listener);
    }

    public void removeActionListener(ActionListener listener) {
        listenerList.remove(ActionListener.class, listener);
    }

    public void addItemListener(ItemListener listener) {
        listenerList.add(ItemListener.class, listener);
    }

    public void removeItemListener(ItemListener listener) {
        listenerList.remove(ItemListener.class, listener);
    }

    protected void fireActionPerformed() {
        ActionEvent event = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "comboBoxChanged");
        for (ActionListener listener : listenerList.getListeners(ActionListener.class)) {
            listener.actionPerformed(event);
        }
    }

    protected void fireItemStateChanged(ItemEvent event) {
        for (ItemListener listener : listenerList.getListeners(ItemListener.class)) {
            listener.itemStateChanged(event);
        }
    }

    public PopupPanel getPopupPanel() {
        return popupPanel;
    }

    public boolean isPopupVisible() {
        return (dropDown != null && dropDown.isVisible()) || (dialog != null && dialog.isVisible());
    }

    /** Opens the popup panel below the combo box, or in a dialog for the DIALOG popup type. */
    public void showPopup() {
        hidePopup();
        popupPanel = createPopupComponent();
        if (popupPanel == null) {
            return;
        }
        popupPanel.setSelectedObject(getSelectedItem());
        JPanel content = new JPanel(new BorderLayout());
        content.add(popupPanel, BorderLayout.CENTER);
        if (popupPanel.isNeedButtons()) {
            JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT, 4, 2));
            buttons.add(new JButton(popupType == DIALOG ? getDialogOKAction() : getDefaultOKAction()));
            buttons.add(new JButton(popupType == DIALOG ? getDialogCancelAction() : getDefaultCancelAction()));
            content.add(buttons, BorderLayout.SOUTH);
        }
        if (popupType == DIALOG) {
            Window owner = SwingUtilities.getWindowAncestor(this);
            dialog = new JDialog(owner, popupPanel.getTitle());
            dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
            dialog.setResizable(popupPanel.isResizable());
            dialog.getContentPane().add(content);
            customizeDialog(dialog);
            dialog.pack();
            dialog.setLocationRelativeTo(isShowing() ? this : null);
            dialog.setVisible(true);
        } else {
            dropDown = new JPopupMenu();
            dropDown.setLayout(new BorderLayout());
            dropDown.setBorder(BorderFactory.createLineBorder(java.awt.Color.GRAY));
            dropDown.add(content, BorderLayout.CENTER);
            Dimension size = content.getPreferredSize();
            dropDown.setPopupSize(Math.max(size.width, getWidth()), size.height + 2);
            if (isShowing()) {
                dropDown.show(this, 0, getHeight());
            }
        }
        if (popupPanel.getDefaultFocusComponent() != null) {
            popupPanel.getDefaultFocusComponent().requestFocusInWindow();
        }
    }

    public void hidePopup() {
        if (dropDown != null) {
            dropDown.setVisible(false);
            dropDown = null;
        }
        if (dialog != null) {
            dialog.dispose();
            dialog = null;
        }
    }

    /** A hook to change the popup dialog before it is shown. */
    protected void customizeDialog(JDialog dialog) {
    }

    public JDialog getDialog() {
        return dialog;
    }

    /** OK of a drop-down popup: takes the popup panel's value and closes the popup. */
    public Action getDefaultOKAction() {
        return new AbstractAction("OK") {
            private static final long serialVersionUID = 1L;

            public void actionPerformed(ActionEvent e) {
                commitPopup();
            }
        };
    }

    /** Cancel of a drop-down popup: closes it and keeps the value. */
    public Action getDefaultCancelAction() {
        return new AbstractAction("Cancel") {
            private static final long serialVersionUID = 1L;

            public void actionPerformed(ActionEvent e) {
                hidePopup();
                updateEditor();
            }
        };
    }

    public Action getDialogOKAction() {
        return getDefaultOKAction();
    }

    public Action getDialogCancelAction() {
        return getDefaultCancelAction();
    }

    /** Ends an edit made in the popup: closes it and takes its value. */
    public void commitEdit() {
        commitPopup();
    }

    private void commitPopup() {
        PopupPanel panel = popupPanel;
        hidePopup();
        if (panel != null) {
            setSelectedItem(panel.getSelectedObject());
        } else {
            updateEditor();
        }
    }

    /** The part of the combo box that shows the value. */
    public abstract static class EditorComponent extends JPanel {

        private static final long serialVersionUID = 1L;

        protected final AbstractComboBox comboBox;

        protected EditorComponent(AbstractComboBox comboBox) {
            super(new BorderLayout());
            this.comboBox = comboBox;
        }

        public abstract String getText();

        public abstract void setText(String text);

        public abstract void setEditable(boolean editable);

        public Component getEditorComponent() {
            return this;
        }
    }

    /** Shows the value in a text field; when the combo box is editable, Enter takes the typed text. */
    public static class DefaultTextFieldEditorComponent extends EditorComponent {

        private static final long serialVersionUID = 1L;

        // some columns wide, so that a packed combo box shows its value beside the arrow
        protected final JTextField textField = new JTextField(10);

        public DefaultTextFieldEditorComponent(final AbstractComboBox comboBox, Class<?> type) {
            super(comboBox);
            textField.setBorder(BorderFactory.createEmptyBorder(1, 2, 1, 2));
            textField.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    if (comboBox.isEditable()) {
                        comboBox.setSelectedItem(comboBox.convertStringToElement(textField.getText()));
                    }
                }
            });
            add(textField, BorderLayout.CENTER);
        }

        public JTextField getTextField() {
            return textField;
        }

        @Override
        public String getText() {
            return textField.getText();
        }

        @Override
        public void setText(String text) {
            textField.setText(text);
        }

        @Override
        public void setEditable(boolean editable) {
            textField.setEditable(editable);
        }

        @Override
        public void setEnabled(boolean enabled) {
            super.setEnabled(enabled);
            textField.setEnabled(enabled);
        }

        @Override
        public Component getEditorComponent() {
            return textField;
        }
    }
}
