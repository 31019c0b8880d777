/*
 * Edits a condition as a Swing table. The rows are FlatTableConditionDescription objects kept in
 * one list, which the inner table model reads and writes directly. setCondition turns a condition
 * into rows. getCondition ends the open edit, validates the rows and builds a condition from
 * copies of them. Cell editors are made anew for each edit from the current context, so the
 * operator choices follow the type of the row's field and the value choices follow that field's
 * possible values. Every change to the list is followed by a table-model event, which is what
 * makes the table show the change.
 */
package com.aldavio.library.conditions.ui;

import com.aldavio.library.conditions.beans.ConditionEvaluationException;
import com.aldavio.library.conditions.beans.FieldDescriptor;
import com.aldavio.library.conditions.beans.Operator;
import com.aldavio.library.conditions.configdata.ICondition;
import com.aldavio.library.conditions.ui.beans.FlatTableConditionDescription;
import com.aldavio.library.conditions.ui.beans.IConditionDescription;
import com.aldavio.library.conditions.util.ConditionConstants;
import com.aldavio.library.conditions.util.ConditionHelper;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellEditor;

/**
 * The table condition builder: one row per comparison (logical operator, source field, function,
 * value), with buttons to add a row, remove the selected rows and clear all rows. Rows become a
 * condition through ConditionHelper.buildConditionExpression and a condition becomes rows through
 * ConditionHelper.convertCondition.
 */
class SimpleTableConditionBuilderUI implements IConditionBuilderUI
{
    /**
     * The order of these names must match the column constants below. getColumnCount takes its
     * count from this array's length.
     */
    private static final String[] COLUMN_NAMES = { "Logical Operator", "Source", "Function", "Value" };
    private static final int LOGICAL_COLUMN = 0;
    private static final int FIELD_COLUMN = 1;
    private static final int OPERATOR_COLUMN = 2;
    private static final int VALUE_COLUMN = 3;

    /**
     * May be null. In that case no fields are offered and every row gets the String operators.
     */
    private ConditionBuilderUIContext context;
    /**
     * The index in this list is the model row index the table model uses.
     */
    private final List<FlatTableConditionDescription> rows = new ArrayList<FlatTableConditionDescription>();
    private final RowsTableModel tableModel = new RowsTableModel();
    private final JTable table;
    private final JPanel contentPanel = new JPanel(new BorderLayout(2, 2));

    SimpleTableConditionBuilderUI(final ConditionBuilderUIContext context)
    {
        this.context = context;
        table = new JTable(tableModel)
        {
            private static final long serialVersionUID = 1L;

            @Override
            public TableCellEditor getCellEditor(final int row, final int column)
            {
                // The view column is converted to the model column, so a dragged column still gets
                // the editor for its own data.
                return createCellEditor(row, convertColumnIndexToModel(column));
            }
        };
        table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        // Lets a keystroke move focus into the cell's editor component, so typing goes straight
        // into the combo box or text field.
        table.setSurrendersFocusOnKeystroke(true);
        contentPanel.add(new JScrollPane(table), BorderLayout.CENTER);
        // The default button alignment (top) stacks the buttons, so they stand beside the table.
        contentPanel.add(UIComponentMethods.createButtonPanel(
                UIComponentMethods.createButton(new AddRowAction()),
                UIComponentMethods.createButton(new RemoveRowsAction()),
                UIComponentMethods.createButton(new ClearAllAction())), BorderLayout.EAST);
    }

    JTable getTable()
    {
        return table;
    }

    @Override
    public void updateConditionBuilderUIContext(final ConditionBuilderUIContext context)
    {
        this.context = context;
        // The rows are kept as they are. A row whose field is missing from the new context is then
        // treated as untyped: it gets String operators and no number check.
        tableModel.fireTableDataChanged();
    }

    @Override
    public void setCondition(final ICondition condition) throws ConditionEvaluationException
    {
        // The open editor belongs to the old rows. Cancelling it throws its value away instead of
        // writing that value into a row of the new list.
        cancelEditing();
        rows.clear();
        // A null result leaves the table empty. The cast relies on the class passed here.
        final List<IConditionDescription> descriptions = ConditionHelper.convertCondition(condition, FlatTableConditionDescription.class);
        if (descriptions != null)
        {
            for (IConditionDescription description : descriptions)
            {
                rows.add((FlatTableConditionDescription) description);
            }
        }
        tableModel.fireTableDataChanged();
    }

    /**
     * Ends the current edit, then builds the condition from copies of the rows. Input that does not
     * validate is refused with the validation messages.
     */
    @Override
    public ICondition getCondition() throws ConditionEvaluationException
    {
        // Ending the edit first makes the value still being typed count in validation and in the
        // result.
        commitEdits();
        final List<String> errors = validateUserInput();
        if (!errors.isEmpty())
        {
            final StringBuilder message = new StringBuilder();
            for (String error : errors)
            {
                // Joins the messages with a newline between them and none before the first, so
                // ["a", "b"] becomes "a\nb".
                message.append(message.length() > 0 ? "\n" : "").append(error);
            }
            throw new ConditionEvaluationException(message.toString());
        }
        final List<FlatTableConditionDescription> copies = new ArrayList<FlatTableConditionDescription>();
        for (FlatTableConditionDescription row : rows)
        {
            copies.add(row.copy());
        }
        return ConditionHelper.buildConditionExpression(copies);
    }

    @Override
    public void clearCondition()
    {
        cancelEditing();
        rows.clear();
        tableModel.fireTableDataChanged();
    }

    @Override
    public void commitEdits()
    {
        if (table.isEditing())
        {
            // stopCellEditing makes the JTable write the editor's value back through setValueAt.
            table.getCellEditor().stopCellEditing();
        }
    }

    /**
     * Each row's missing data (FlatTableConditionDescription.validateData), a value that is not a
     * number for a numeric field, and a row that repeats an earlier one.
     */
    @Override
    public List<String> validateUserInput()
    {
        final List<String> errors = new ArrayList<String>();
        for (int index = 0; index < rows.size(); index++)
        {
            final FlatTableConditionDescription row = rows.get(index);
            // The else-if chain reports at most one message per row. A row that fails validateData
            // is not checked further.
            final String error = row.validateData(index);
            if (error != null)
            {
                errors.add(error);
            }
            else if (isNumberField(row.getFieldName()) && !isNumber(row.getValue()))
            {
                errors.add(ConditionHelper.createErrorMessage(ConditionConstants.ERROR_MESSAGE_TEMPLATE.NOT_A_NUMBER, row.getValue()));
            }
            else if (rows.subList(0, index).contains(row))
            {
                errors.add(ConditionHelper.createErrorMessage(ConditionConstants.ERROR_MESSAGE_TEMPLATE.DUPLICATE_DATA, index + 1));
            }
        }
        return errors;
    }

    @Override
    public JComponent getContentPanel()
    {
        return contentPanel;
    }

    private void cancelEditing()
    {
        if (table.isEditing())
        {
            table.getCellEditor().cancelCellEditing();
        }
    }

    private FieldDescriptor getFieldDescriptor(final String fieldName)
    {
        return context == null ? null : context.getFieldDescriptor(fieldName);
    }

    private boolean isNumberField(final String fieldName)
    {
        final FieldDescriptor descriptor = getFieldDescriptor(fieldName);
        // Integer, Double and BigDecimal count as numbers here. A primitive type such as int.class
        // does not, because it is not assignable to Number.
        return descriptor != null && descriptor.getType() != null && Number.class.isAssignableFrom(descriptor.getType());
    }

    private String[] getOperatorNames(final String fieldName)
    {
        final FieldDescriptor descriptor = getFieldDescriptor(fieldName);
        // An unknown field, or a field with no type, falls back to the operators offered for
        // String.
        final Class<?> type = (descriptor == null || descriptor.getType() == null) ? String.class : descriptor.getType();
        return Operator.getOperatorNamesByType(type);
    }

    /**
     * Typed text for a numeric field is kept as text, trimmed, as the import's rows hold it, so
     * that equals compares like with like; blank text is no value.
     */
    private Serializable toValue(final String fieldName, final Object value)
    {
        // Blank text becomes null, so "   " is no value. For a numeric field, " 42 " becomes "42".
        // A Number or any other Serializable value is kept as it is; anything else is stored as
        // its toString text.
        if (value == null || value.toString().trim().length() == 0)
        {
            return null;
        }
        if (isNumberField(fieldName) && !(value instanceof Number))
        {
            return value.toString().trim();
        }
        return value instanceof Serializable ? (Serializable) value : value.toString();
    }

    private static boolean isNumber(final Object value)
    {
        try
        {
            Double.valueOf(value.toString());
            return true;
        }
        catch (NumberFormatException e)
        {
            return false;
        }
    }

    private TableCellEditor createCellEditor(final int row, final int column)
    {
        switch (column)
        {
            case LOGICAL_COLUMN:
                // A new combo box on each edit, holding the logical operator names.
                return new DefaultCellEditor(new JComboBox(Operator.getLogicalOperatorNames()));
            case FIELD_COLUMN:
            {
                final List<String> names = new ArrayList<String>();
                if (context != null)
                {
                    for (FieldDescriptor descriptor : context.getFieldDescriptors())
                    {
                        names.add(descriptor.getFieldName());
                    }
                }
                // Offers the field names in the context's set order. With no context, the list is
                // empty.
                return new DefaultCellEditor(new JComboBox(names.toArray()));
            }
            case OPERATOR_COLUMN:
                // Uses the row's current field, so the operator list changes as soon as the source
                // column changes.
                return new DefaultCellEditor(new JComboBox(getOperatorNames(rows.get(row).getFieldName())));
            default:
            {
                final FieldDescriptor descriptor = getFieldDescriptor(rows.get(row).getFieldName());
                if (descriptor != null && descriptor.getPossibleValues() != null)
                {
                    final JComboBox comboBox = new JComboBox(descriptor.getPossibleValues().toArray());
                    // Editable, so the user may type a value that is not in the possible-values
                    // list.
                    comboBox.setEditable(true);
                    return new DefaultCellEditor(comboBox);
                }
                return new DefaultCellEditor(new JTextField());
            }
        }
    }

    private class RowsTableModel extends AbstractTableModel
    {
        private static final long serialVersionUID = 1L;

        @Override
        public int getRowCount()
        {
            return rows.size();
        }

        @Override
        public int getColumnCount()
        {
            return COLUMN_NAMES.length;
        }

        @Override
        public String getColumnName(final int column)
        {
            return COLUMN_NAMES[column];
        }

        /** The first row joins nothing, so its logical operator is neither shown nor edited. */
        @Override
        public boolean isCellEditable(final int row, final int column)
        {
            // Blocks editing of row 0's logical operator cell, which getValueAt shows as empty.
            return !(row == 0 && column == LOGICAL_COLUMN);
        }

        @Override
        public Object getValueAt(final int rowIndex, final int column)
        {
            final FlatTableConditionDescription row = rows.get(rowIndex);
            switch (column)
            {
                case LOGICAL_COLUMN:
                    // Row 0 shows an empty cell, but any logical operator stored in it is left
                    // untouched.
                    return rowIndex == 0 ? "" : row.getLogicalOperator();
                case FIELD_COLUMN:
                    return row.getFieldName();
                case OPERATOR_COLUMN:
                    return row.getConditionalOperator();
                default:
                    return row.getValue();
            }
        }

        /** A new source drops a function its type does not offer, and retypes the value. */
        @Override
        public void setValueAt(final Object value, final int rowIndex, final int column)
        {
            final FlatTableConditionDescription row = rows.get(rowIndex);
            // A null edit is stored as empty text.
            final String text = value == null ? "" : value.toString();
            switch (column)
            {
                case LOGICAL_COLUMN:
                    row.setLogicalOperator(text);
                    break;
                case FIELD_COLUMN:
                    row.setFieldName(text);
                    // When the chosen field's type does not offer the current operator, the
                    // operator is reset to empty, so no row keeps an operator its field cannot
                    // use.
                    if (!Arrays.asList(getOperatorNames(text)).contains(row.getConditionalOperator()))
                    {
                        row.setConditionalOperator("");
                    }
                    // Retypes the existing value for the new field. For example, typed text
                    // becomes trimmed text when the new field is numeric, and blank text becomes
                    // null.
                    row.setValue(toValue(text, row.getValue()));
                    break;
                case OPERATOR_COLUMN:
                    row.setConditionalOperator(text);
                    break;
                default:
                    row.setValue(toValue(row.getFieldName(), value));
            }
            // Repaints only the edited row.
            fireTableRowsUpdated(rowIndex, rowIndex);
        }
    }

    private abstract class ButtonAction extends AbstractAction
    {
        private static final long serialVersionUID = 1L;

        ButtonAction(final String name, final String iconName, final String description)
        {
            super(name, UIComponentMethods.loadAsIcon(iconName));
            putValue(Action.SHORT_DESCRIPTION, description);
        }
    }

    private class AddRowAction extends ButtonAction
    {
        private static final long serialVersionUID = 1L;

        AddRowAction()
        {
            super("Add", ConditionConstants.IMAGE_NAMES.ADD_ROW_ICON, "Add a condition row");
        }

        @Override
        public void actionPerformed(final ActionEvent e)
        {
            // Ends the open edit first so its value lands in the row it belongs to before the list
            // grows.
            commitEdits();
            rows.add(new FlatTableConditionDescription());
            // The new empty row is always appended last, at index rows.size() - 1.
            tableModel.fireTableRowsInserted(rows.size() - 1, rows.size() - 1);
        }
    }

    private class RemoveRowsAction extends ButtonAction
    {
        private static final long serialVersionUID = 1L;

        RemoveRowsAction()
        {
            super("Remove", ConditionConstants.IMAGE_NAMES.REMOVE_ROWS_ICON, "Remove the selected condition rows");
        }

        @Override
        public void actionPerformed(final ActionEvent e)
        {
            // Cancels rather than commits, because the row being edited may be one of those about
            // to be removed.
            cancelEditing();
            final int[] selected = table.getSelectedRows();
            // getSelectedRows is in ascending order, so walking it backwards removes the highest
            // index first. With rows 1 and 3 selected, row 3 goes and then row 1; removing row 1
            // first would shift the old row 3 to index 2 before its turn.
            for (int i = selected.length - 1; i >= 0; i--)
            {
                // Maps each view row to its model row, so the right row is removed should the
                // table ever be sorted.
                rows.remove(table.convertRowIndexToModel(selected[i]));
            }
            tableModel.fireTableDataChanged();
        }
    }

    private class ClearAllAction extends ButtonAction
    {
        private static final long serialVersionUID = 1L;

        ClearAllAction()
        {
            super("Clear", ConditionConstants.IMAGE_NAMES.CLEAR_ALL_ICON, "Remove all condition rows");
        }

        @Override
        public void actionPerformed(final ActionEvent e)
        {
            // Does the same as clearCondition: cancels the edit, empties the list and refreshes
            // the table.
            clearCondition();
        }
    }
}
