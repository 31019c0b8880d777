/*
 * Builds a PropertyTableComponent from descriptors and starting values on the Swing event thread.
 * It then checks which cell editor each property type gets and that edits made through the table
 * model come back from getPropertyValues. It also checks that a dependent property's editability
 * follows its controlling value. The Sheet subclass reaches the component's table and model
 * fields, which the checks need.
 */
package com.aldavio.library.dataimport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.SwingUtilities;
import javax.swing.table.TableCellEditor;

import org.junit.Test;

import com.aldavio.library.dataimport.common.ui.components.propertytable.PropertyDescriptor;
import com.aldavio.library.dataimport.common.ui.components.propertytable.PropertyTableComponent;
import com.aldavio.library.dataimport.common.ui.components.propertytable.SelectionMode;
import com.aldavio.library.dataimport.common.ui.components.propertytable.MultiLineTextType;
import com.aldavio.library.dataimport.common.util.Delimiter;
import com.aldavio.library.ui.table.customcombobox.CustomizedComboBoxEditor;
import com.jidesoft.list.DualList;
import com.jidesoft.grid.BooleanCheckBoxCellEditor;
import com.jidesoft.grid.EnumCellEditor;
import com.jidesoft.grid.ListComboBoxCellEditor;
import com.jidesoft.grid.Property;
import com.jidesoft.grid.PropertyTable;
import com.jidesoft.grid.PropertyTableModel;

/** The property sheet: descriptors in, editors by type, edited values out, dependants follow. */
public class PropertyTableComponentTest {

    /**
     * The id also serves as display name and every property goes in category "File"; setValues is
     * called only when values are given.
     */
    private static PropertyDescriptor descriptor(String id, Class<?> type, boolean enumeration, String... values) {
        PropertyDescriptor descriptor = new PropertyDescriptor();
        descriptor.setId(id);
        descriptor.setDisplayName(id);
        descriptor.setCategory("File");
        descriptor.setType(type);
        descriptor.setEnumeration(enumeration);
        if (values.length > 0) {
            descriptor.setValues(values);
        }
        return descriptor;
    }

    /** Exposes the table the component builds. */
    static class Sheet extends PropertyTableComponent {
        PropertyTable table() {
            return propertiesTable;
        }

        PropertyTableModel<?> model() {
            return tableModel;
        }
    }

    /**
     * Category rows are skipped, so only a property row with that name matches; when none does, an
     * AssertionError names the property.
     */
    private static int rowOf(PropertyTableModel<?> model, String name) {
        for (int row = 0; row < model.getRowCount(); row++) {
            Property property = model.getPropertyAt(row);
            if (!property.isCategoryRow() && name.equals(property.getName())) {
                return row;
            }
        }
        throw new AssertionError(name);
    }

    @Test
    public void editorsFollowTheTypesAndEditsReachTheValues() throws Exception {
        // Components are built and used on the event thread; an assertion failure inside is
        // rethrown by invokeAndWait wrapped in InvocationTargetException, so the test still fails.
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                PropertyDescriptor header = descriptor("HasHeader", Boolean.class, false);
                PropertyDescriptor headerLine = descriptor("HeaderLine", String.class, false);
                // HeaderLine is listed under HasHeader's value "true", so it is editable only
                // while HasHeader is true; setting it to FALSE below must lock it.
                Map<String, List<PropertyDescriptor>> dependants = new HashMap<String, List<PropertyDescriptor>>();
                dependants.put("true", Collections.singletonList(headerLine));
                header.setDependencies(dependants);
                List<PropertyDescriptor> descriptors = new ArrayList<PropertyDescriptor>();
                descriptors.add(header);
                descriptors.add(headerLine);
                // Expected editors by type: Boolean gets a check box, the Delimiter enumeration an
                // EnumCellEditor, and the String[] enumeration in single selection a list combo
                // holding its 2 values.
                descriptors.add(descriptor("FileDelimiter", Delimiter.class, true));
                PropertyDescriptor mode = descriptor("Mode", String[].class, true, "Append", "Replace");
                mode.setSelectionMode(SelectionMode.SINGLE_SELECTION);
                descriptors.add(mode);
                PropertyDescriptor script = descriptor("Script", String.class, false);
                script.setMultiLineTextType(MultiLineTextType.JAVA);
                descriptors.add(script);
                PropertyDescriptor query = descriptor("Query", String.class, false);
                query.setMultiLineTextType(MultiLineTextType.SQL);
                descriptors.add(query);
                // A DualList enumeration with values "B", "A"; its edited value is read back as
                // the string "A,B".
                descriptors.add(descriptor("Columns", DualList.class, true, "B", "A"));
                // Only HasHeader and FileDelimiter start with values; the rest start empty.
                Map<String, Serializable> values = new HashMap<String, Serializable>();
                values.put("HasHeader", Boolean.TRUE);
                values.put("FileDelimiter", Delimiter.COMMA);

                Sheet sheet = new Sheet();
                sheet.configureUI(descriptors, values);
                PropertyTable table = sheet.table();
                PropertyTableModel<?> model = sheet.model();

                assertTrue(table.getCellEditor(rowOf(model, "HasHeader"), 1) instanceof BooleanCheckBoxCellEditor);
                assertTrue(table.getCellEditor(rowOf(model, "FileDelimiter"), 1) instanceof EnumCellEditor);
                TableCellEditor modeEditor = table.getCellEditor(rowOf(model, "Mode"), 1);
                assertTrue(modeEditor instanceof ListComboBoxCellEditor);
                assertEquals(2, ((ListComboBoxCellEditor) modeEditor).getComboBox().getModel().getSize());

                // code and dual list properties open their panels in a pop-up combo editor
                TableCellEditor scriptEditor = table.getCellEditor(rowOf(model, "Script"), 1);
                assertTrue(String.valueOf(scriptEditor), scriptEditor instanceof CustomizedComboBoxEditor);
                // each code property is edited by its own panel
                scriptEditor.getTableCellEditorComponent(table, "int a;", false, rowOf(model, "Script"), 1);
                table.getCellEditor(rowOf(model, "Query"), 1).getTableCellEditorComponent(table, "select 1", false, rowOf(model, "Query"), 1);
                assertEquals("int a;", scriptEditor.getCellEditorValue());
                TableCellEditor columnsEditor = table.getCellEditor(rowOf(model, "Columns"), 1);
                assertTrue(String.valueOf(columnsEditor), columnsEditor instanceof CustomizedComboBoxEditor);
                model.setValueAt("A,B", rowOf(model, "Columns"), 1);

                model.setValueAt(Delimiter.TAB, rowOf(model, "FileDelimiter"), 1);
                // The padded " 3 " must be read back as "3".
                model.setValueAt(" 3 ", rowOf(model, "HeaderLine"), 1);
                assertTrue(model.isCellEditable(rowOf(model, "HeaderLine"), 1));
                // HeaderLine keeps its edited "3" in getPropertyValues after HasHeader turns
                // false; it only stops being editable.
                model.setValueAt(Boolean.FALSE, rowOf(model, "HasHeader"), 1);
                assertFalse(model.isCellEditable(rowOf(model, "HeaderLine"), 1));

                Map<String, Serializable> edited = sheet.getPropertyValues();
                assertEquals(Delimiter.TAB, edited.get("FileDelimiter"));
                assertEquals("3", edited.get("HeaderLine"));
                assertEquals(Boolean.FALSE, edited.get("HasHeader"));
                assertEquals("A,B", edited.get("Columns"));
            }
        });
    }
}
