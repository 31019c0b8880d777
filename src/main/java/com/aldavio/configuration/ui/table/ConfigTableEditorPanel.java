/*
 * Edits a table property in a JTable backed by a DefaultTableModel that setConfigDescriptor
 * rebuilds. setConfigDescriptor must be called before set, get or any button, because each column
 * index maps to the description's child at that index. set spreads the rows of a table Config into
 * model rows by column key, and get builds a new table Config from the model, so the model is the
 * only state between them. getEditorComponent lays out the panel and wires the buttons on its
 * first call only. Columns with a value provider get a combo box cell editor. Table columns get a
 * NestedTableCell, which opens another panel of this class in a dialog.
 */
package com.aldavio.configuration.ui.table;

import com.aldavio.configuration.Config;
import com.aldavio.configuration.ConfigDescription;
import com.aldavio.configuration.ui.editor.AbstractConfigEditor;
import com.aldavio.configuration.ui.editor.ComboBoxEditor;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractCellEditor;
import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

/**
 * Edits a table property: one column per column description, one row per row config. The value
 * is the table Config whose children are the rows. The editor property "configDescriptor" is the
 * table's description; the buttons add a row, delete the selected rows, clear the table, or
 * import rows from a CSV file (one row a line, the values in column order). A column that is itself
 * a table shows its rows in the cell and edits them in a dialog holding a table editor of the column.
 */
public class ConfigTableEditorPanel extends AbstractConfigEditor {

    /**
     * Protected so that subclasses can choose which buttons addButtons shows. Listeners are
     * attached after addButtons, so all four buttons get them, shown or not.
     */
    protected JButton addButton = new JButton("Add");
    protected JButton deleteRowButton = new JButton("Delete Row");
    protected JButton clearButton = new JButton("Clear");
    protected JButton importButton = new JButton("Import");

    private final JPanel panel = new JPanel(new BorderLayout());
    private final JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
    private final JTable table = new JTable();
    /**
     * setConfigDescriptor replaces this model. Button listeners read the field when clicked, so
     * they always act on the current model.
     */
    private DefaultTableModel model = new DefaultTableModel();
    private ConfigDescription description;
    /**
     * Makes getEditorComponent build the panel only once. Without it, each call would add another
     * listener to each button and repeat every action.
     */
    private boolean built;

    public void setConfigDescriptor(ConfigDescription description) {
        this.description = description;
        List<String> names = new ArrayList<String>();
        for (ConfigDescription column : description.getChildren()) {
            names.add(column.getDisplayName());
        }
        // The new model starts with zero rows, so rows from an earlier description are discarded.
        model = new DefaultTableModel(names.toArray(), 0) {
            private static final long serialVersionUID = 1L;

            @Override
            public Class<?> getColumnClass(int index) {
                Class<?> type = ConfigTableEditorPanel.this.description.getChildren().get(index).getType();
                // Boolean columns report Boolean.class so that the JTable shows and edits them as
                // check boxes. Every other column reports Object and is edited as text.
                return Boolean.class.equals(type) || boolean.class.equals(type) ? Boolean.class : Object.class;
            }
        };
        table.setModel(model);
        for (int i = 0; i < description.getChildren().size(); i++) {
            ConfigDescription column = description.getChildren().get(i);
            if (column.getValueProvider() != null) {
                // The ComboBoxEditor only builds and sorts the combo box. The provider is read
                // once here, so later changes to its values are not seen.
                JComboBox<Object> combo = new ComboBoxEditor(column.getValueProvider().getValue().toArray(),
                        column.getValueProvider().isSortable()).getComboBox();
                // Typing is allowed only when the column allows editable values and is not limited
                // to the provider's values.
                combo.setEditable(column.isEditableValues() && !column.isAllowOnlyProviderValues());
                table.getColumnModel().getColumn(i).setCellEditor(new DefaultCellEditor(combo));
            } else if (column.isTable()) {
                // One object serves as both editor and renderer: the cell shows the rows as text
                // when idle and shows a button while it is edited.
                NestedTableCell cell = new NestedTableCell(column);
                table.getColumnModel().getColumn(i).setCellEditor(cell);
                table.getColumnModel().getColumn(i).setCellRenderer(cell);
            }
        }
    }

    /** A cell whose column is a table: shows its rows, and its button edits them in a dialog. */
    private class NestedTableCell extends AbstractCellEditor implements TableCellEditor, TableCellRenderer {
        private static final long serialVersionUID = 1L;
        private final ConfigDescription column;
        private final DefaultTableCellRenderer renderer = new DefaultTableCellRenderer();
        private final JButton button = new JButton();
        /**
         * The value of the cell being edited. getTableCellEditorComponent sets it, and the dialog
         * result replaces it.
         */
        private Object value;

        NestedTableCell(ConfigDescription column) {
            this.column = column;
            button.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    // A new panel for each click, set up with the column's own description, which
                    // holds the nested columns.
                    ConfigTableEditorPanel rows = new ConfigTableEditorPanel();
                    rows.setConfigDescriptor(NestedTableCell.this.column);
                    rows.set(value);
                    if (JOptionPane.showConfirmDialog(panel, rows.getEditorComponent(), NestedTableCell.this.column.getDisplayName(),
                            JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE) == JOptionPane.OK_OPTION) {
                        // On OK, the nested table Config becomes the value, and stopCellEditing
                        // passes it to the outer model through getCellEditorValue. On Cancel the
                        // old value stays.
                        value = rows.get();
                        stopCellEditing();
                    } else {
                        cancelCellEditing();
                    }
                }
            });
        }

        public Object getCellEditorValue() {
            return value;
        }

        public Component getTableCellEditorComponent(JTable t, Object cellValue, boolean selected, int row, int col) {
            value = cellValue;
            button.setText(rowsText(cellValue));
            return button;
        }

        public Component getTableCellRendererComponent(JTable t, Object cellValue, boolean selected, boolean focus, int row, int col) {
            return renderer.getTableCellRendererComponent(t, rowsText(cellValue), selected, focus, row, col);
        }
    }

    /** A table's rows as text: the cells of a row joined by "/", the rows by ", ". */
    private static String rowsText(Object value) {
        // Example: rows (a, 1) and (b, 2) give "a/1, b/2". Cells are read by child position, not
        // by key, and a value that is not a Config gives empty text.
        StringBuilder text = new StringBuilder();
        if (value instanceof Config) {
            for (Config row : ((Config) value).getChildren()) {
                text.append(text.length() == 0 ? "" : ", ");
                for (int i = 0; i < row.getChildCount(); i++) {
                    text.append(i == 0 ? "" : "/").append(row.getChild(i).getValue());
                }
            }
        }
        return text.toString();
    }

    public ConfigDescription getConfigDescriptor() {
        return description;
    }

    public JTable getTable() {
        return table;
    }

    /** Puts the buttons in the panel; subclasses hide the ones they do not offer. */
    protected void addButtons() {
        // Buttons appear left to right in the order they are added.
        buttonPanel.add(addButton);
        buttonPanel.add(deleteRowButton);
        buttonPanel.add(clearButton);
        buttonPanel.add(importButton);
    }

    @Override
    public JComponent getEditorComponent() {
        if (!built) {
            built = true;
            addButtons();
            addButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    model.addRow(defaultRow());
                }
            });
            deleteRowButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    // Ends an open cell edit first, so its value is committed before rows are
                    // removed.
                    stopEditing();
                    int[] rows = table.getSelectedRows();
                    // Removes from the last selected row backwards, so a removal never shifts the
                    // indices still to be removed. convertRowIndexToModel maps view rows to model
                    // rows when the table is sorted.
                    for (int i = rows.length - 1; i >= 0; i--) {
                        model.removeRow(table.convertRowIndexToModel(rows[i]));
                    }
                }
            });
            clearButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    clear();
                }
            });
            importButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    JFileChooser chooser = new JFileChooser();
                    if (chooser.showOpenDialog(panel) == JFileChooser.APPROVE_OPTION) {
                        try {
                            // An IOException is shown in a dialog; rows added before the failure
                            // stay in the table.
                            importRows(chooser.getSelectedFile());
                        } catch (IOException ex) {
                            JOptionPane.showMessageDialog(panel, ex.getMessage(), "Import", JOptionPane.ERROR_MESSAGE);
                        }
                    }
                }
            });
            panel.add(buttonPanel, BorderLayout.NORTH);
            panel.add(new JScrollPane(table), BorderLayout.CENTER);
        }
        return panel;
    }

    /**
     * One cell per column, each taken from that column description's default value. Add uses this
     * row, and each imported row starts from it.
     */
    private Object[] defaultRow() {
        Object[] row = new Object[model.getColumnCount()];
        for (int i = 0; i < row.length; i++) {
            row[i] = description.getChildren().get(i).getDefaultValue();
        }
        return row;
    }

    /** Adds one row a line of the file, its comma-separated values in column order. */
    public void importRows(File file) throws IOException {
        try (BufferedReader in = new BufferedReader(new FileReader(file))) {
            for (String line = in.readLine(); line != null; line = in.readLine()) {
                if (line.trim().isEmpty()) {
                    continue;
                }
                Object[] row = defaultRow();
                // Splits on every comma, with no quoting; the -1 limit keeps trailing empty
                // fields, so "a,," gives three values.
                String[] values = line.split(",", -1);
                // Values beyond the column count are ignored, and a short line keeps the defaults
                // for its missing columns. Example: "x, true" in a String and Boolean table gives
                // the row ["x", Boolean.TRUE].
                for (int i = 0; i < row.length && i < values.length; i++) {
                    Class<?> type = description.getChildren().get(i).getType();
                    String value = values[i].trim();
                    // Only boolean columns are converted, and Boolean.valueOf gives true only for
                    // "true" in any case. Every other column keeps the trimmed text.
                    row[i] = Boolean.class.equals(type) || boolean.class.equals(type) ? (Object) Boolean.valueOf(value) : value;
                }
                model.addRow(row);
            }
        }
    }

    private void stopEditing() {
        // JTable's getCellEditor is non-null only while a cell is being edited.
        if (table.isEditing()) {
            table.getCellEditor().stopCellEditing();
        }
    }

    @Override
    public void set(Object value) {
        // Clears all rows first, so a value that is not a Config, null included, leaves the table
        // empty.
        model.setRowCount(0);
        if (value instanceof Config) {
            for (Config rowConfig : ((Config) value).getChildren()) {
                Object[] row = new Object[model.getColumnCount()];
                for (int i = 0; i < row.length; i++) {
                    // Cells are read by column key, unlike rowsText, so the order of the stored
                    // cells does not matter here.
                    row[i] = rowConfig.getValue(description.getChildren().get(i).getKey());
                }
                model.addRow(row);
            }
        }
    }

    /** The table Config: one row config (keyed by the table) a row, one cell config a column. */
    @Override
    public Object get() {
        // Commits an open cell edit, so a value still being typed is included in the result.
        stopEditing();
        Config tableConfig = new Config();
        tableConfig.setKey(description.getKey());
        for (int r = 0; r < model.getRowCount(); r++) {
            Config row = new Config();
            // Each row config takes the table's key; rows differ only by their ids and cells.
            row.setKey(description.getKey());
            for (int c = 0; c < model.getColumnCount(); c++) {
                ConfigDescription column = description.getChildren().get(c);
                Config cell = new Config();
                cell.setKey(column.getKey());
                Object cellValue = model.getValueAt(r, c);
                // Empty text is saved as null, so an emptied cell is stored like an unset one.
                cell.setValue("".equals(cellValue) ? null : cellValue);
                row.addChild(cell);
                // The row id comes from a key column's non-null value. When there are several key
                // columns, the last one wins. A row with none keeps whatever id a new Config has.
                if (column.isKeyColumn() && cellValue != null) {
                    row.setId(cellValue.toString());
                }
            }
            tableConfig.addChild(row);
        }
        return tableConfig;
    }

    @Override
    public void clear() {
        // Ends any open edit before the rows go, so that the editor does not later write into a
        // row that no longer exists.
        stopEditing();
        model.setRowCount(0);
    }
}
