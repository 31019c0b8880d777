/*
 * Contract for a control that picks one class from a set, addressed either by display name or by
 * qualified class name.
 */
package com.aldavio.library.ui.classchooser;

import java.awt.Component;
import java.util.Set;

public interface ICustomClassSelector {

	public Component getComponent();

	public boolean isEnabled();

	public void setEnabled(boolean enable);

	public Set<String> getAvailableClasses();

	public Set<String> getAvailableDisplayNames();

	public String getSelectedCustomClass();

	public void setSelectedIndex(int index);

	public void setSelectedCustomClass(String className);

}
