/*
 * Drives the condition library end to end, using plain maps as records. Rows of a flat table
 * become a condition tree through ConditionHelper, the tree is evaluated against records, and then
 * it is turned back into rows. Single operators are then checked for negation and for the faults
 * they report. Every evaluation goes through a ConditionContext that holds the record and
 * MAP_ACCESSOR. In one test, an extra options map carries a setting into the context.
 */
package com.aldavio.library.conditions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.aldavio.library.conditions.beans.ConditionContext;
import com.aldavio.library.conditions.beans.ConditionEvaluationException;
import com.aldavio.library.conditions.beans.IFieldAccessor;
import com.aldavio.library.conditions.beans.Operator;
import com.aldavio.library.conditions.configdata.ConditionField;
import com.aldavio.library.conditions.configdata.ICondition;
import com.aldavio.library.conditions.ui.beans.FlatTableConditionDescription;
import com.aldavio.library.conditions.ui.beans.IConditionDescription;
import com.aldavio.library.conditions.util.ConditionHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class ConditionsTest {

    /**
     * Reads a field by using its name as a key of the record, which it casts to Map, so it only
     * serves records built as maps such as those from record().
     */
    private static final IFieldAccessor MAP_ACCESSOR = new IFieldAccessor() {
        public Object getValue(String fieldName, Object object) {
            return ((Map<?, ?>) object).get(fieldName);
        }
    };

    /**
     * Builds one table row as a user would fill it: the operator column takes the operator's
     * display name, not the enum constant, and callers pass null as the logical operator of a
     * first row, since no earlier row joins it.
     */
    private static FlatTableConditionDescription row(String logical, String field, Operator op, Serializable value) {
        FlatTableConditionDescription row = new FlatTableConditionDescription();
        row.setLogicalOperator(logical);
        row.setFieldName(field);
        row.setConditionalOperator(op.getDisplayName());
        row.setValue(value);
        return row;
    }

    /**
     * Qty is stored as a double, so an int argument such as 500 arrives as 500.0 for the numeric
     * comparisons.
     */
    private static Map<String, Object> record(String symbol, double qty) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("Symbol", symbol);
        map.put("Qty", qty);
        return map;
    }

    private static boolean eval(ICondition condition, Map<String, Object> record) throws ConditionEvaluationException {
        return condition.evaluate(new ConditionContext(record, MAP_ACCESSOR));
    }

    @Test
    public void rowsBecomeAConditionThatEvaluatesAndTurnsBackIntoRows() throws Exception {
        // The rows read: Symbol starts with IB, AND Qty greater than 100, OR Symbol equals one of
        // the comma-separated values MSFT and ORCL.
        List<FlatTableConditionDescription> rows = new ArrayList<FlatTableConditionDescription>(Arrays.asList(
                row(null, "Symbol", Operator.STARTS_WITH, "IB"),
                row("AND", "Qty", Operator.GREATER_THAN, 100.0),
                row("OR", "Symbol", Operator.EQUALS, "MSFT, ORCL")));

        ICondition condition = ConditionHelper.buildConditionExpression(rows);

        assertEquals("the caller's rows are left as they are", 3, rows.size());
        // IBM with 500 passes the prefix and the quantity; IBM with 50 fails the quantity and is
        // not in the list; ORCL with 1 fails the first two rows but matches the list; AAPL with
        // 500 fails the prefix and is not listed.
        assertTrue(eval(condition, record("IBM", 500)));
        assertFalse(eval(condition, record("IBM", 50)));
        assertTrue(eval(condition, record("ORCL", 1)));
        assertFalse(eval(condition, record("AAPL", 500)));

        // Converting back must give one row per leaf, each carrying the logical operator that
        // joined it, and rebuilding from those rows must give a condition equal to the original.
        List<IConditionDescription> back = ConditionHelper.convertCondition(condition, FlatTableConditionDescription.class);
        assertEquals(3, back.size());
        assertNull(back.get(0).getLogicalOperator());
        assertEquals("AND", back.get(1).getLogicalOperator());
        assertEquals("OR", back.get(2).getLogicalOperator());
        // The last row must come back equal to its input row, so the listed values survive the
        // round trip unchanged.
        assertEquals(rows.get(2), back.get(2));
        assertEquals(condition, ConditionHelper.buildConditionExpression(back));
    }

    @Test
    public void negatedOperatorsHoldOnlyWhenNoValueMatches() throws Exception {
        // NOT_EQUALS with IBM,MSFT must be false for either listed symbol and true only for ORCL,
        // outside the list, so it holds only when no listed value matches.
        ICondition notEquals = Operator.NOT_EQUALS.getCondition(new ConditionField("Symbol"), new ConditionField((Serializable) "IBM,MSFT"));
        ICondition notContains = Operator.DOES_NOT_CONTAIN.getCondition(new ConditionField("Symbol"), new ConditionField((Serializable) "X|Y"));
        // The MultiValueDelimiter option makes | the separator for the DOES_NOT_CONTAIN value, so
        // X|Y stands for X and Y: AXB contains X and fails, while ABC contains neither and passes.
        Map<String, Object> options = new HashMap<String, Object>();
        options.put("MultiValueDelimiter", "|");

        assertFalse(eval(notEquals, record("IBM", 1)));
        assertFalse(eval(notEquals, record("MSFT", 1)));
        assertTrue(eval(notEquals, record("ORCL", 1)));
        assertFalse(notContains.evaluate(new ConditionContext(record("AXB", 1), MAP_ACCESSOR, options)));
        assertTrue(notContains.evaluate(new ConditionContext(record("ABC", 1), MAP_ACCESSOR, options)));
    }

    @Test
    public void rightNestedTreeGivesEachRowTheOperatorThatJoinsIt() throws Exception {
        ICondition a = Operator.EQUALS.getCondition(new ConditionField("Symbol"), new ConditionField("A"));
        ICondition b = Operator.EQUALS.getCondition(new ConditionField("Symbol"), new ConditionField("B"));
        ICondition c = Operator.EQUALS.getCondition(new ConditionField("Symbol"), new ConditionField("C"));
        // The tree is A OR (B AND C); flattened left to right, B takes the OR that joins it to A
        // and C takes the AND that joins it to B.
        ICondition tree = Operator.OR.getCondition(a, Operator.AND.getCondition(b, c));

        List<IConditionDescription> rows = ConditionHelper.convertCondition(tree, FlatTableConditionDescription.class);

        assertNull(rows.get(0).getLogicalOperator());
        assertEquals("OR", rows.get(1).getLogicalOperator());
        assertEquals("AND", rows.get(2).getLogicalOperator());
    }

    @Test
    public void faultsAreReportedAsConditionEvaluationExceptions() throws Exception {
        ICondition greater = Operator.GREATER_THAN.getCondition(new ConditionField("Symbol"), new ConditionField(5.0));
        // Each of the three calls must end in ConditionEvaluationException: comparing the text IBM
        // with 5.0, evaluating a record with no Symbol key, and asking a logical operator for a
        // comparison of two fields.
        try {
            eval(greater, record("IBM", 1));
            fail("not a number");
        } catch (ConditionEvaluationException expected) {
        }
        try {
            eval(greater, new HashMap<String, Object>());
            fail("missing field value");
        } catch (ConditionEvaluationException expected) {
        }
        try {
            Operator.AND.getCondition(new ConditionField("a"), new ConditionField("b"));
            fail("logical operator used as a comparison");
        } catch (ConditionEvaluationException expected) {
        }
    }
}
