package com.aldavio.library.dataimport.common.ui.components.classchooser;

import java.awt.Component;
import java.util.Set;

/**
 * Common contract for a component that offers the concrete classes of one type for selection.
 */
public interface ICustomClassSelector {

    /**
     * Retrieve the component used in the chooser.
     */
    public Component getComponent();

    /**
     * Reports the current enabled state of the shown component.
     */
    public boolean isEnabled();

    /**
     * Toggles the component whether or not componentShouldBeEnabled() is true.
     */
    public void setEnabled(boolean enable);

    /**
     * Returns a set of all of the custom classes found that are valid fit of the interface or class type being searched for.
     * 
     * @return the set of classes that are valid for the type of instances being created.
     */
    public Set<String> getAvailableClasses();

    /**
     * Returns the names shown to the user, which differ from the qualified names returned by
     * getAvailableClasses().
     */
    public Set<String> getAvailableDisplayNames();

    /**
     * Returns <code>true</code> if there is a reason to enable the component, generally if the component contains values.
     * 
     * @return <code>true</code> if there is a reason to enable the component, <code>false</code> otherwise.
     */
    public boolean componentShouldBeEnabled();

    /**
     * Returns the class name of the current selection.
     * 
     * @return the qualified name for the custom class. This is the package and the class, not the display value shown by
     *         the selector.
     */
    public String getSelectedCustomClass();

    /**
     * Selects an entry by its index in the selector.
     */
    public void setSelectedIndex(int index);

    /**
     * Selects the given custom class. The class is expected to be already available as a known value; otherwise the
     * selection is left unchanged.
     */
    public void setSelectedCustomClass(String className);

}
