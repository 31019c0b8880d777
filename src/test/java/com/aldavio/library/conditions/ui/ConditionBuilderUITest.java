/*
 * Exercises the simple table condition builder through its Swing table, the way a user would. Each
 * test loads or adds rows, fills the cells, and then checks validation, the built condition and
 * how that condition evaluates. The first test runs its checks inside SwingUtilities.invokeAndWait
 * so that every Swing call happens on the event thread. The second test calls the builder straight
 * from the test thread. Buttons are found by their text, walking the component tree from the
 * builder's content panel.
 */
package com.aldavio.library.conditions.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.aldavio.library.conditions.beans.ConditionContext;
import com.aldavio.library.conditions.beans.ConditionEvaluationException;
import com.aldavio.library.conditions.beans.FieldDescriptor;
import com.aldavio.library.conditions.beans.IFieldAccessor;
import com.aldavio.library.conditions.beans.Operator;
import com.aldavio.library.conditions.configdata.ConditionField;
import com.aldavio.library.conditions.configdata.ICondition;
import com.aldavio.library.dataimport.configuration.beans.ImportSourceDataFieldAccessor;
import com.aldavio.library.dataimport.configuration.beans.MappedRowData;

import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.swing.JButton;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.Test;

public class ConditionBuilderUITest {

    /**
     * Offers the builder two fields, Symbol typed as String and Qty typed as Double, which are the
     * only names the rows below use.
     */
    private static ConditionBuilderUIContext context() {
        Set<FieldDescriptor> fields = new HashSet<FieldDescriptor>();
        fields.add(new FieldDescriptor("Symbol", String.class));
        fields.add(new FieldDescriptor("Qty", Double.class));
        return new ConditionBuilderUIContext(fields);
    }

    @Test
    public void editedRowsComeBackAsTheCondition() throws Exception {
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                try {
                    check();
                } catch (Exception e) {
                    // Wraps checked exceptions so they can leave Runnable.run; invokeAndWait then
                    // rethrows them on the test thread inside an InvocationTargetException, which
                    // fails the test.
                    throw new RuntimeException(e);
                }
            }
        });
    }

    private void check() throws Exception {
        SimpleTableConditionBuilderUI builder = (SimpleTableConditionBuilderUI) ConditionBuilderUIFactory.createSimpleTableConditionBuilder(context());
        builder.setCondition(Operator.EQUALS.getCondition(new ConditionField("Symbol"), new ConditionField((java.io.Serializable) "IBM")));
        JTable table = builder.getTable();
        // Setting one EQUALS condition must show as exactly one row in the table.
        assertEquals(1, table.getRowCount());

        // Add a second row through the Add button and fill it in the table.
        findButton(builder, "Add").doClick();
        assertEquals(2, table.getRowCount());
        // A freshly added row has no field, operator or value yet, so validation reports exactly
        // one problem, for that row.
        assertEquals("the new row is incomplete", 1, builder.validateUserInput().size());
        // Columns 0 to 3 of a row hold the logical operator, the field name, the operator's
        // display name and the value.
        table.setValueAt("OR", 1, 0);
        table.setValueAt("Qty", 1, 1);
        table.setValueAt(Operator.GREATER_THAN.getDisplayName(), 1, 2);
        // The value abc cannot be a number for the Double field Qty, so the row still fails
        // validation and getCondition refuses to build, throwing ConditionEvaluationException.
        table.setValueAt("abc", 1, 3);
        assertEquals(1, builder.validateUserInput().size());
        try {
            builder.getCondition();
            fail("input that does not validate");
        } catch (ConditionEvaluationException expected) {
        }
        table.setValueAt("100", 1, 3);
        assertTrue(builder.validateUserInput().isEmpty());

        // The built condition is Symbol = IBM OR Qty > 100: IBM matches the first part even with
        // no Qty key, MSFT with 150 matches the second part, and MSFT with 50 matches neither.
        ICondition condition = builder.getCondition();
        IFieldAccessor accessor = new IFieldAccessor() {
            public Object getValue(String fieldName, Object object) {
                return ((Map<?, ?>) object).get(fieldName);
            }
        };
        assertTrue(condition.evaluate(new ConditionContext(Collections.singletonMap("Symbol", (Object) "IBM"), accessor)));
        Map<String, Object> msft = new java.util.HashMap<String, Object>();
        msft.put("Symbol", "MSFT");
        msft.put("Qty", 150.0);
        assertTrue(condition.evaluate(new ConditionContext(msft, accessor)));
        msft.put("Qty", 50.0);
        assertTrue(!condition.evaluate(new ConditionContext(msft, accessor)));

        // After clearing, the builder holds no rows and getCondition returns null rather than an
        // empty condition.
        builder.clearCondition();
        assertNull(builder.getCondition());
    }

    @Test
    public void typedNumberEqualsTheImportRowsText() throws Exception {
        SimpleTableConditionBuilderUI builder = (SimpleTableConditionBuilderUI) ConditionBuilderUIFactory.createSimpleTableConditionBuilder(context());
        // No condition was set on this builder, so the row that Add creates is row 0.
        findButton(builder, "Add").doClick();
        JTable table = builder.getTable();
        table.setValueAt("Qty", 0, 1);
        table.setValueAt(Operator.EQUALS.getDisplayName(), 0, 2);
        table.setValueAt("100", 0, 3);
        // The import row holds Qty as the string 100, read through ImportSourceDataFieldAccessor,
        // while the table value 100 was typed for the Double field, and EQUALS must still match.
        MappedRowData row = new MappedRowData();
        row.setValue("Qty", "100");
        ConditionContext rowContext = new ConditionContext(row, new ImportSourceDataFieldAccessor());
        assertTrue(builder.getCondition().evaluate(rowContext));
        // getCondition is called again after the edit, so it reflects the table's current
        // operator, and NOT_EQUALS must give the opposite result.
        table.setValueAt(Operator.NOT_EQUALS.getDisplayName(), 0, 2);
        assertFalse(builder.getCondition().evaluate(rowContext));
    }

    private static JButton findButton(IConditionBuilderUI builder, String text) {
        return findButton(builder.getContentPanel(), text);
    }

    /**
     * Depth-first search of the component tree, returning the first JButton whose text equals the
     * given text, or null when no such button exists at any depth.
     */
    private static JButton findButton(java.awt.Container container, String text) {
        for (java.awt.Component c : container.getComponents()) {
            if (c instanceof JButton && text.equals(((JButton) c).getText())) {
                return (JButton) c;
            }
            if (c instanceof java.awt.Container) {
                JButton b = findButton((java.awt.Container) c, text);
                if (b != null) {
                    return b;
                }
            }
        }
        return null;
    }
}
