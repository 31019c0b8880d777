/*
 * Lists the concrete subclasses found by the base class in a non-editable combo box by display
 * name, and converts between display names and qualified class names for selection. The base
 * constructor fills the lookup maps before createComponents builds the combo. When no classes were
 * found, the combo holds a single placeholder entry and is disabled.
 */
package com.aldavio.library.ui.classchooser;

import com.jidesoft.combobox.ListComboBox;

import java.awt.Component;
import java.util.Set;

import javax.swing.DefaultComboBoxModel;

public class CustomClassComboBoxSelector extends AbstractCustomClassSelector {

	/**
	 * The combo box listing the available classes
	 */
	private ListComboBox selector;

	/**
	 * 
	 * @param type
	 *            the class whose concrete subclasses are listed
	 */
	public CustomClassComboBoxSelector(Class<?> type) {
		super(type);
		createComponents();
	}

	/**
	 * @see com.aldavio.library.ui.classchooser.ICustomClassSelector#getComponent()
	 */
	public Component getComponent() {
		return selector;
	}

	/**
	 * @see com.aldavio.library.ui.classchooser.ICustomClassSelector#isEnabled()
	 */
	public boolean isEnabled() {
		return selector.isEnabled();
	}

	/**
	 * @see com.aldavio.library.ui.classchooser.ICustomClassSelector#setEnabled(boolean)
	 */
	public void setEnabled(boolean enable) {
		selector.setEnabled(enable);
	}

	/**
	 * Return the qualified class name of the selected item.
	 */
	public String getSelectedCustomClass() {
		// The selected item is a display name; the placeholder entry has no mapping, so it yields
		// null.
		final String displayName = (String) selector.getSelectedItem();
		final String className = this.getQualifiedClassName(displayName);
		return className;
	}

	/**
	 * An unknown class name leaves the current selection unchanged.
	 */
	public void setSelectedCustomClass(String className) {
		final String displayName = this.getDisplayName(className);
		if (displayName == null) {
			return;
		}
		selector.setSelectedItem(displayName);
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see com.aldavio.library.ui.classchooser.AbstractCustomClassSelector#setSelectedIndex(int)
	 */
	@Override
	public void setSelectedIndex(int index) {
		// Replaces the base class's empty version so the index reaches the combo box.
		selector.setSelectedIndex(index);
	}

	private void createComponents() {
		// Names come from the base class's TreeMap in key order, so the combo lists them sorted by
		// display name.
		final DefaultComboBoxModel model = new DefaultComboBoxModel();
		final Set<String> displayNames = this.getAvailableDisplayNames();
		if (displayNames.isEmpty()) {
			model.addElement("[None Available]");
		} else {
			for (String displayName : displayNames) {
				model.addElement(displayName);
			}
		}
		selector = new ListComboBox(model);
		selector.setEditable(false);
		selector.setFocusable(false);
		// enableComponent is false only when no concrete class was found, the same case that adds
		// the placeholder.
		selector.setEnabled(this.enableComponent);
		selector.setToolTipText(this.getToolTipText());
	}

}
