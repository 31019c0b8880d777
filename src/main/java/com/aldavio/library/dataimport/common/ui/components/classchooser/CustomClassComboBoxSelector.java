/*
 * Offers a read-only combo box of display names for the concrete subclasses or implementations
 * that the base class discovers, and translates between those names and qualified class names. The
 * base constructor fills the lookup maps first, so the model is built only after they exist.
 */
package com.aldavio.library.dataimport.common.ui.components.classchooser;

import com.jidesoft.combobox.ListComboBox;

import java.awt.Component;
import java.util.Set;

import javax.swing.DefaultComboBoxModel;

public class CustomClassComboBoxSelector extends AbstractCustomClassSelector {

    // the combo box used to select the custom class entity.
    private ListComboBox selector;

    public CustomClassComboBoxSelector(Class<?> type) {
        super(type);
        // This must run after super(type), because the maps and enableComponent it reads are
        // filled by the base constructor's init().
        createComponents();
    }

    /**
     * Retrieve the component used in the chooser.
     */
    @Override
    public Component getComponent() {
        return selector;
    }

    @Override
    public boolean isEnabled() {
        return selector.isEnabled();
    }

    @Override
    public void setEnabled(boolean enable) {
        selector.setEnabled(enable);
    }

    /**
     * Returns the class name based on the combo box's currently selected item.
     */
    @Override
    public String getSelectedCustomClass() {
        String displayName = (String) selector.getSelectedItem();
        // If the placeholder entry is selected, it has no map entry, so this returns null.
        return getQualifiedClassName(displayName);
    }

    @Override
    public void setSelectedCustomClass(String className) {
        String displayName = getDisplayName(className);
        if (displayName == null) {
            return;
        }
        selector.setSelectedItem(displayName);
    }

    @Override
    public void setSelectedIndex(int index) {
        selector.setSelectedIndex(index);
    }

    private void createComponents() {

        DefaultComboBoxModel model = new DefaultComboBoxModel();
        Set<String> displayNames = getAvailableDisplayNames();
        if (displayNames.isEmpty()) {
            // The placeholder stays disabled, since enableComponent is false whenever no names
            // were found.
            model.addElement("[None Available]");
        } else {
            // Names are added in the sorted order getAvailableDisplayNames keeps.
            for (String displayName : displayNames) {
                model.addElement(displayName);
            }
        }

        selector = new ListComboBox(model);
        selector.setEditable(false);
        selector.setFocusable(false);
        selector.setEnabled(enableComponent);
        selector.setToolTipText(getToolTipText());
    }

}
