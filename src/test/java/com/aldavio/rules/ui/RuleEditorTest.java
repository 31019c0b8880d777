package com.aldavio.rules.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.aldavio.rules.action.Action;
import com.aldavio.rules.operator.conditionaloperator.ConditionalANDOperator;
import com.aldavio.rules.operator.conditionaloperator.ConditionalOperator;
import com.aldavio.rules.operator.dataoperator.ContainsOperator;
import com.aldavio.rules.operator.dataoperator.GreaterOperator;
import com.aldavio.rules.source.BlotterColumnSource;
import com.aldavio.rules.source.ConditionSource;
import com.aldavio.rules.source.NumericInputConditionSource;
import com.aldavio.rules.source.StringInputConditionSource;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JTable;

import org.junit.Test;

/** The rule editor: conditions over blotter columns, the rule text, and the table after a column drag. */
public class RuleEditorTest {

    private final BlotterColumnSource symbol = new BlotterColumnSource(Short.valueOf((short) 3), String.class, "Symbol");
    private final BlotterColumnSource price = new BlotterColumnSource(Short.valueOf((short) 3), Double.class, "Price");

    private RuleEditorPanel editor(List<ConditionSource> columns) {
        List<ConditionalOperator> row = new ArrayList<ConditionalOperator>();
        row.add(new ConditionalANDOperator(new ContainsOperator(symbol, new StringInputConditionSource("IB")), null));
        row.add(new ConditionalANDOperator(new GreaterOperator(price, new NumericInputConditionSource(10.0)), null));
        RuleEditorData data = new RuleEditorData();
        data.setConditionTableColumnData(columns);
        data.setConditionTableRowData(Collections.singletonList(row));
        return new RuleEditorPanel(Collections.singletonList(Short.valueOf((short) 3)), columns, RuleEditorUtility.getDataOperatorMap(),
                RuleEditorUtility.getConditionalOperatorMap(), new ArrayList<Action>(), data);
    }

    @Test
    public void theConditionsOfARowAreJoinedIntoTheRuleText() throws Exception {
        List<ConditionSource> columns = new ArrayList<ConditionSource>(Arrays.<ConditionSource>asList(symbol, price));
        RuleEditorPanel panel = editor(columns);

        String formula = panel.getData().getFormattedFormula("");
        assertEquals("if((( (com.aldavio.column.ColumnUtility.getStringValue(IPTSData.BASKET_DETAIL,\"Symbol\",basketDetail).contains(\"IB\")) )"
                + " && ( (com.aldavio.column.ColumnUtility.getDoubleValue(IPTSData.BASKET_DETAIL,\"Price\",basketDetail) > 10.0) )))"
                + "{}", formula);
        // The table keeps its own column list: the caller's stays as it was given.
        assertEquals(Arrays.<ConditionSource>asList(symbol, price), columns);
    }

    @Test
    public void afterAColumnDragTheViewOrderIsSavedAndTheDraggedColumnIsEdited() throws Exception {
        RuleEditorPanel panel = editor(new ArrayList<ConditionSource>(Arrays.<ConditionSource>asList(symbol, price)));
        JTable table = panel.getColumnPanel().getTable();
        table.getColumnModel().moveColumn(2, 1);

        assertEquals(Arrays.<ConditionSource>asList(price, symbol), panel.getData().getConditionTableColumnData());
        assertTrue(panel.getData().getFormattedFormula("").indexOf("Price") < panel.getData().getFormattedFormula("").indexOf("Symbol"));

        Component cell = table.getCellEditor(0, 1).getTableCellEditorComponent(table, table.getValueAt(0, 1), true, 0, 1);
        assertEquals("BD.Price > 10.0", ((AbstractButton) cell).getText());
    }
}
