/*
 * Checks CustomClassComboBoxSelector. Built for a base class, it lists the concrete subclasses by
 * simple name in sorted order, while selection by name or by index reports the fully qualified
 * class name.
 */
package com.aldavio.library.dataimport.common.ui.components.classchooser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.aldavio.library.conditions.configdata.AndCondition;
import com.aldavio.library.conditions.configdata.ComparisonCondition;
import com.aldavio.library.conditions.configdata.EqualsCondition;
import com.aldavio.library.conditions.configdata.LogicalCondition;
import com.aldavio.library.conditions.configdata.OrCondition;
import com.jidesoft.combobox.ListComboBox;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;

public class ClassChooserTest {

    @Test
    public void selectorListsTheConcreteSubclassesSortedByName() {
        CustomClassComboBoxSelector logical = new CustomClassComboBoxSelector(LogicalCondition.class);
        // LogicalCondition yields two subclasses, with And sorted before Or.
        assertEquals(Arrays.asList("AndCondition", "OrCondition"), new ArrayList<String>(logical.getAvailableDisplayNames()));
        ListComboBox combo = (ListComboBox) logical.getComponent();
        assertEquals("AndCondition", combo.getItemAt(0));
        assertTrue(logical.isEnabled());

        // Selection takes and returns the full class name, not the simple name shown in the combo.
        logical.setSelectedCustomClass(OrCondition.class.getName());
        assertEquals(OrCondition.class.getName(), logical.getSelectedCustomClass());
        // Index 0 is the first sorted name, so it selects AndCondition.
        logical.setSelectedIndex(0);
        assertEquals(AndCondition.class.getName(), logical.getSelectedCustomClass());

        CustomClassComboBoxSelector comparisons = new CustomClassComboBoxSelector(ComparisonCondition.class);
        // ComparisonCondition is expected to have eleven selectable subclasses, EqualsCondition
        // among them.
        assertEquals(11, comparisons.getAvailableClasses().size());
        assertTrue(comparisons.getAvailableClasses().contains(EqualsCondition.class.getName()));
    }
}
