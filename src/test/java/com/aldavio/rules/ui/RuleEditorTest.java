/*
 * Exercises the rule editor through RuleEditorData and RuleEditorPanel. A helper builds a panel
 * whose one condition row ANDs a contains test on the string column Symbol with a greater-than
 * test on the numeric column Price, and most tests read the generated rule text back from the
 * data. Others drag a table column and check that the saved order, the rule text and the cell
 * editor follow the view. One starts the host server on a temporary folder, opens the editor from
 * the main menu and builds a condition through its modal dialog, moving between the test thread
 * and the Swing thread with onEdt and the await helper. Another inserts a row into a bare
 * condition model.
 */
package com.aldavio.rules.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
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

import com.aldavio.rules.operator.dataoperator.DataOperator;
import com.aldavio.library.dataimport.DataImportEditorRunTest;
import com.aldavio.library.object.store.memory.ClientServerObjectStoreTest;
import com.indigo.main.HostLauncher;
import com.indigo.neuron.gui.MainPTSFrame;
import com.jidesoft.grid.EditorContext;
import com.indigo.utils.properties.PropertyFile;
import configdescriptor.ConfigurationWindowTest;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JMenu;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The rule editor: conditions over blotter columns, the rule text, the table after a column drag, the menu's editor. */
public class RuleEditorTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Both columns carry the same key 3, which is the one key the panel is given. Their value
     * types decide the formula's accessor: getStringValue for Symbol and getDoubleValue for Price.
     */
    private final BlotterColumnSource symbol = new BlotterColumnSource(Short.valueOf((short) 3), String.class, "Symbol");
    private final BlotterColumnSource price = new BlotterColumnSource(Short.valueOf((short) 3), Double.class, "Price");

    /**
     * Builds one row of two conditions, each wrapped in an AND operator with a null second
     * argument; the rule text joins them with &&.
     */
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
        // Each condition is parenthesized, the row's conditions are joined inside if(...), and the
        // body is empty.
        assertEquals("if((( (com.aldavio.column.ColumnUtility.getStringValue(IPTSData.BASKET_DETAIL,\"Symbol\",basketDetail).contains(\"IB\")) )"
                + " && ( (com.aldavio.column.ColumnUtility.getDoubleValue(IPTSData.BASKET_DETAIL,\"Price\",basketDetail) > 10.0) )))"
                + "{}", formula);
        // The table keeps its own column list: the caller's stays as it was given.
        assertEquals(Arrays.<ConditionSource>asList(symbol, price), columns);
    }

    @Test
    public void aBackslashInTypedTextStaysOneCharacterOfTheRulesString() throws Exception {
        RuleEditorData data = new RuleEditorData();
        data.setConditionTableColumnData(Collections.<ConditionSource>singletonList(symbol));
        data.setConditionTableRowData(Collections.singletonList(Collections.<ConditionalOperator>singletonList(
                new ConditionalANDOperator(new ContainsOperator(symbol, new StringInputConditionSource("DESK\\JOE")), null))));
        // The typed text holds one backslash. The rule text must show it doubled inside the string
        // literal, so that, read as Java source, it is one character again.
        assertTrue(data.getFormattedFormula(""), data.getFormattedFormula("").contains(".contains(\"DESK\\\\JOE\")"));
    }

    @Test
    public void theMenusEditorBuildsARuleOnANumberColumnOfTheBlotter() throws Exception {
        // the server start, which holds the host's server user, whose blotter columns the editor
        // offers the sample's trader1 through the server's user file tree
        PropertyFile settings = PropertyFile.getInstance();
        // These are set before the start: the temporary folder becomes the data and root
        // directory, and the basket server gets a free port, so each run uses its own folder and
        // an unused port.
        settings.setProperty("DATA_DIR", tmp.getRoot().getPath());
        settings.setProperty("ROOT_DIR", tmp.getRoot().getPath());
        settings.setProperty("BASKET_SERVER_PORTS", String.valueOf(ClientServerObjectStoreTest.freePort()));
        HostLauncher.start("server");
        ConfigurationWindowTest.onEdt(new Callable<Object>() {
            public Object call() {
                // Clicks every item titled "Rule Editor" in the second menu of the main frame's
                // bar; the await below finds the editor it opens by its class.
                JMenu tools = MainPTSFrame.getInstance().getJMenuBar().getMenu(1);
                for (int i = 0; i < tools.getItemCount(); i++) {
                    if ("Rule Editor".equals(tools.getItem(i).getText())) {
                        tools.getItem(i).doClick();
                    }
                }
                return null;
            }
        });
        // Waits from the test thread, not inside onEdt, for the panel that the menu item opened.
        final RuleEditorPanel panel = DataImportEditorRunTest.await(RuleEditorPanel.class, null);
        final JTable table = panel.getColumnPanel().getTable();
        ConfigurationWindowTest.onEdt(new Callable<Object>() {
            public Object call() {
                // Adds the "BD.Total Qty" column from the add-column list to the condition table.
                // It then appends an empty row and starts editing that row's first condition cell,
                // at view column 1.
                for (ConditionSource column : panel.getColumnPanel().getAddColPanel().getModel().getColumns()) {
                    if ("BD.Total Qty".equals(column.toString())) {
                        panel.getColumnPanel().getModel().addColumns(Collections.singletonList(column));
                    }
                }
                panel.getColumnPanel().getModel().addRow(null);
                table.editCellAt(0, 1);
                // the cell's button opens the condition dialog (modal), after this call
                final AbstractButton cell = (AbstractButton) table.getEditorComponent();
                // invokeLater lets this onEdt call return first. A click made inside the call
                // would block on the modal dialog, and the test could never reach the dialog.
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        cell.doClick();
                    }
                });
                return null;
            }
        });
        final ConditionPanel condition = DataImportEditorRunTest.await(ConditionPanel.class, null);
        ConfigurationWindowTest.onEdt(new Callable<Object>() {
            public Object call() {
                // The loop does not stop at a match, so the last GreaterOperator in the first
                // operator combo is selected. The value 100 is then typed, and OK applies the
                // condition.
                JComboBox<DataOperator> operators = condition.getOperatorComboBoxs().get(0);
                for (int i = 0; i < operators.getItemCount(); i++) {
                    if (operators.getItemAt(i) instanceof GreaterOperator) {
                        operators.setSelectedIndex(i);
                    }
                }
                condition.getInputTextFields().get(0).setText("100");
                condition.getOkButton().doClick();
                return null;
            }
        });
        // The column listed as "BD.Total Qty" appears in the formula under its name "Total Qty",
        // read as a double and compared with the typed 100.
        assertTrue(panel.getData().getFormula(), panel.getData().getFormula().contains(
                "getDoubleValue(IPTSData.BASKET_DETAIL,\"Total Qty\",basketDetail) > 100"));
        SwingUtilities.getWindowAncestor(panel).dispose();
    }

    @Test
    public void afterAColumnDragTheViewOrderIsSavedAndTheDraggedColumnIsEdited() throws Exception {
        RuleEditorPanel panel = editor(new ArrayList<ConditionSource>(Arrays.<ConditionSource>asList(symbol, price)));
        JTable table = panel.getColumnPanel().getTable();
        // View column 0 is not a condition column, since the condition edited below sits at view
        // column 1. This call therefore moves Price from view index 2 to 1, ahead of Symbol.
        table.getColumnModel().moveColumn(2, 1);

        // The saved column list follows the new view order, and so does the rule text, which names
        // Price before Symbol.
        assertEquals(Arrays.<ConditionSource>asList(price, symbol), panel.getData().getConditionTableColumnData());
        assertTrue(panel.getData().getFormattedFormula("").indexOf("Price") < panel.getData().getFormattedFormula("").indexOf("Symbol"));

        // The editor asked for cell (0, 1) now edits the Price condition, and its button shows the
        // column and the comparison as text.
        Component cell = table.getCellEditor(0, 1).getTableCellEditorComponent(table, table.getValueAt(0, 1), true, 0, 1);
        assertEquals("BD.Price > 10.0", ((AbstractButton) cell).getText());
    }

    @Test
    public void aRowInsertedAboveKeepsTheRowsThatWereThere() throws Exception {
        // The model is built without a panel, with a null first argument and one column, and the
        // new row is inserted above the existing one.
        ConditionTableModel model = new ConditionTableModel(null, Collections.<ConditionSource>singletonList(symbol), new EditorContext("rows"));
        ConditionalOperator first = new ConditionalANDOperator(new ContainsOperator(symbol, new StringInputConditionSource("IB")), null);
        model.addRow(Collections.singletonList(first));
        model.insertRow(0, null);

        assertEquals(2, model.getRowCount());
        // The existing row moves down to index 1 and still holds the very same operator object,
        // neither copied nor replaced.
        assertSame(first, model.getValueAt(1, 1));
    }
}
