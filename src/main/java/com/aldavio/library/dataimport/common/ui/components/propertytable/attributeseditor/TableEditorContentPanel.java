package com.aldavio.library.dataimport.common.ui.components.propertytable.attributeseditor;

import com.indigo.utils.Log;
import com.jidesoft.converter.ConverterContext;
import com.jidesoft.converter.ObjectConverter;
import com.jidesoft.converter.ObjectConverterManager;
import com.jidesoft.grid.CellEditorManager;
import com.jidesoft.grid.CellRendererManager;
import com.jidesoft.grid.CheckBoxListComboBoxCellEditor;
import com.jidesoft.grid.IPAddressCellEditor;
import com.jidesoft.grid.PasswordCellEditor;
import com.jidesoft.grid.PasswordCellRenderer;
import com.jidesoft.grid.SortableTableModel;
import com.jidesoft.grid.TableScrollPane;
import com.aldavio.configuration.ui.table.editor.DateSpinnerEditor;
import com.aldavio.configuration.ui.table.renderer.DateSpinnerRenderer;
import com.aldavio.library.dataimport.common.ui.ComponentFactory;
import com.aldavio.library.dataimport.common.ui.UIMethods;
import com.aldavio.library.dataimport.common.ui.UIProperties;
import com.aldavio.library.dataimport.common.ui.components.propertytable.CustomTableDataCollection;
import com.aldavio.library.dataimport.common.ui.components.propertytable.SelectionMode;
import com.aldavio.library.dataimport.common.ui.table.AbstractDeleteRowButtonEditor;
import com.aldavio.library.dataimport.common.ui.table.ButtonCellRenderer;
import com.aldavio.library.dataimport.common.ui.table.RolloverTableScrollPane;
import com.aldavio.library.ui.table.customcombobox.AbstractEditorContentPanel;
import com.aldavio.ui.table.ComboEditor;
import com.aldavio.ui.table.ComboRenderer;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.event.ActionEvent;
import java.text.MessageFormat;
import java.util.Date;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

/**
 * Drop-down content that edits a CustomTableDataCollection. It has a row header of delete buttons,
 * a main table with one column per descriptor column, and an Add button.
 */
public class TableEditorContentPanel extends AbstractEditorContentPanel {

    private final String CLASS_NAME = getClass().getSimpleName();

    /** The width of the margin of a column. */
    private final int COLUMN_MARGIN = 15;

    /** The included attributes for the description of the table columns. */
    private List<CustomTableDataColumn> columnAttributes;

    /** Show at most that many columns at a time in the panel. */
    private int visibleDataColumns;

    /** The height of this panel. */
    private int panelHeight;

    private CustomTableColumnDescriptor tableDescriptor;

    /** The table model for the table. */
    private CustomDataTableModel tableModel;

    /** The main table of the Scrolling pane. */
    private JTable mainTable;

    /** The row header of the scrolling table. */
    private JTable rowHeaderTable;

    /** The scrolling panel for the main table and the row header. */
    private TableScrollPane scrollPane;

    /** Adds a new row to the main table. */
    private JButton addButton;

/**
 * The descriptor's columns, visible count and height are read once here, so later descriptor
 * changes do not affect this panel. Components must exist before they are laid out.
 */
public TableEditorContentPanel(Component parentComponent, CustomTableColumnDescriptor tableDescriptor) {
    super(parentComponent);

    this.tableDescriptor = tableDescriptor;
    columnAttributes = tableDescriptor.getTableColumns();
    visibleDataColumns = tableDescriptor.getVisibleDataColumns();
    panelHeight = tableDescriptor.getPanelHeight();

    createComponents();

    layoutComponents();
}

@Override
public Class<?> getType() {
    return CustomTableDataCollection.class;
}

@Override
public Object getValue() {
    // Stops any active cell edit first, so the edited value reaches the model before the
    // collection is returned.
    UIMethods.stopEditing(scrollPane);
    return tableModel.getSelectedObjects();
}

@Override
public void setValue(Object value) {
    // Values of any other type, including null, are ignored and the current rows stay.
    if (value instanceof CustomTableDataCollection) {
        CustomTableDataCollection data = (CustomTableDataCollection) value;
        tableModel.setDataCollection(data);
    }
}

@Override
public Dimension getPreferredSize() {
    Dimension size = scrollPane.getPreferredSize();
    // Adds 30 pixels to the scroll pane width. The height always comes from the descriptor.
    final int margin = 30;
    return new Dimension(size.width + margin, panelHeight);
}

@Override
public String getEditorContextName() {
    return "PropertyAttributes";
}

@Override
public ObjectConverter getObjectConverter() {
    return new ObjectConverter() {
        @Override
        public String toString(Object object, ConverterContext context) {
            if(object instanceof CustomTableDataCollection) {
                CustomTableDataCollection data = (CustomTableDataCollection) object;
                return tableDescriptor.formatDisplayValue(data);
            }
            return CustomTableDataCollection.class.getSimpleName();
        }

        @Override
        public boolean supportToString(Object object, ConverterContext context) {
            // Conversion is one way: values can be displayed as text but never parsed back.
            return true;
        }

        @Override
        public boolean supportFromString(String string, ConverterContext context) {
            return false;
        }

        @Override
        public Object fromString(String string, ConverterContext context) {
            return null;
        }
    };
}

@Override
public void commitChanges() {
    // stop the editing of the table
    UIMethods.stopEditing(scrollPane);
}

private void createComponents() {
    // create the table model
    tableModel = new CustomDataTableModel(columnAttributes);
    // The scroll pane splits the model by column type. The main table therefore holds only the
    // data columns, and main column i corresponds to columnAttributes entry i.
    scrollPane = new RolloverTableScrollPane(tableModel);

    // retrieve the row header and the main table components
    rowHeaderTable = scrollPane.getRowHeaderTable();
    mainTable = scrollPane.getMainTable();

    // register the custom cell renderers and editors in the row header table
    // as well as in the main table
    registerCustomComponents();

    // size the delete column to fit its icon
    int deleteColumnWidth = UIProperties.IMAGES.DELETE_ICON.getIconWidth() + 8;
    // The delete column is the icon width plus 8 pixels, for example 16 + 8 = 24, and is kept at
    // that fixed width.
    scrollPane.getRowHeaderTable().getColumnModel().getColumn(0).setPreferredWidth(deleteColumnWidth);
    scrollPane.getRowHeaderTable().getColumnModel().getColumn(0).setMaxWidth(deleteColumnWidth);
    scrollPane.getRowHeaderTable().getColumnModel().getColumn(0).setResizable(false);

    // compute the minimum width of the columns in the main table
    JTable mainTable = scrollPane.getMainTable();
    TableColumnModel tcm = mainTable.getColumnModel();
    FontMetrics metrics = mainTable.getTableHeader().getFontMetrics(mainTable.getFont());
    int maxWidth = 0;
    int count = tcm.getColumnCount();
    // Each column needs the larger of its header text width plus a 15 pixel margin and its
    // user-set width. For example, a 30 pixel header with width 60 needs 60. The widest result is
    // kept.
    for (int index = 0; index < count; index++) {
        TableColumn column = tcm.getColumn(index);
        String columnName = column.getHeaderValue().toString();

        // get the column width obtained from the column attributes
        int userDefinedColumnWidth = columnAttributes.get(index).getColumnWidth();

        // get the column width obtained from the metrics of its header font
        int minimumColumnWidth = SwingUtilities.computeStringWidth(metrics, columnName) + COLUMN_MARGIN;

        // get the greater of the two computed widths
        int columnWidth = Math.max(minimumColumnWidth, userDefinedColumnWidth);

        // find the greatest of the column widths
        maxWidth = Math.max(maxWidth, columnWidth);
    }

    // adjust the size of each column to assume the greater value
    int columnCount = tcm.getColumnCount();
    // Every column gets the widest width, so a whole number of equal columns fits the visible
    // area.
    for (int index = 0; index < columnCount; index++) {
        TableColumn column = tcm.getColumn(index);
        column.setPreferredWidth(maxWidth);
    }

    // compute the size of the scrolling panel
    int parentWidth = parentComponent.getSize().width;
    int margin = mainTable.getColumnModel().getColumnMargin() * 2;
    // When there are fewer columns than the visible limit, only the existing columns are counted.
    int visibleColumns = Math.min(visibleDataColumns, tcm.getColumnCount());
    // For example, width 80, 3 visible columns, a 24 pixel delete column and a 2 pixel margin give
    // 266. The panel is never narrower than the parent.
    int visibleColumnWidth = maxWidth * visibleColumns + deleteColumnWidth + margin;
    int panelWidth = Math.max(parentWidth, visibleColumnWidth);
    scrollPane.setPreferredSize(new Dimension(panelWidth, panelHeight));

    // create the button that is used to add new rows
    addButton = ComponentFactory.createButton(new AddRowAction());
}

/**
 * Registers the custom cell renderers and editors for the row header table as
 * well as for the main table.
 */
private void registerCustomComponents() {
    // Sets up the default converters, editors and renderers, so columns without a custom editor
    // still edit by their class.
    ObjectConverterManager.initDefaultConverter();
    CellEditorManager.initDefaultEditor();
    CellRendererManager.initDefaultRenderer();

    // for the row header table
    TableColumnModel columnModel = rowHeaderTable.getColumnModel();
    TableColumn column = columnModel.getColumn(0);
    column.setCellRenderer(new ButtonCellRenderer(UIProperties.IMAGES.DELETE_ICON));
    column.setCellEditor(new DeleteRowEditor(UIProperties.IMAGES.DELETE_ICON));

    // for the main table
    int columnIndex = 0;
    columnModel = mainTable.getColumnModel();
    for (CustomTableDataColumn columnAttribute : columnAttributes) {
        column = columnModel.getColumn(columnIndex);
        Class<?> type = columnAttribute.getType();
        SelectionMode selectionMode = columnAttribute.getSelectionMode();
        if (columnAttribute.isEnumeration()) {
            // An enumeration column takes precedence over the time-only Date check. Other columns
            // keep the default editor for their type.
            registerComboBoxComponents(column, selectionMode, columnAttribute.getValues());
        } else if (type == Date.class && columnAttribute.isSetTimeOnly()) {
            // the time value employs a spinner component
            registerTimeComponents(column);
        }
        ++columnIndex;
    }
}

/**
 * Registers for the TableColumn column the ComboEditor and ComboRenderer
 * components, or a check box list combo editor in multiple selection mode,
 * which let the user select values from a list of pre-defined items.
 *
 * @param column the TableColumn for which the components are registered
 * @param selectionMode the mode of selection, either single or multiple
 * @param items the values that can be used in the column
 */
private void registerComboBoxComponents(TableColumn column, SelectionMode selectionMode, String... items) {
    // Single selection gets both a combo renderer and a combo editor. Multiple selection installs
    // only an editor, so its cells use the default renderer.
    if (selectionMode == SelectionMode.SINGLE_SELECTION) {
        column.setCellRenderer(new ComboRenderer(items));
        column.setCellEditor(new ComboEditor(items));
    } else {
        CheckBoxListComboBoxCellEditor editor = new CheckBoxListComboBoxCellEditor(items, String[].class);
        // Not editable, so only the listed items can be chosen.
        editor.getComboBox().setEditable(false);
        column.setCellEditor(editor);
    }
}

/**
 * Registers for the TableColumn column the jideSoft PasswordCellRenderer and
 * PasswordCellEditor components which let the column use a hidden-value field.
 *
 * @param column the TableColumn for which the components are registered
 */
private void registerPasswordFieldComponents(TableColumn column) {
    column.setCellRenderer(new PasswordCellRenderer());
    column.setCellEditor(new PasswordCellEditor());
}

/**
 * Registers for the TableColumn column the jideSoft IPAddressCellEditor component
 * (<I>no renderer</I>) which lets the column use a text field for IP addresses.
 *
 * @param column the TableColumn for which the components are registered
 */
private void registerIPTextFieldComponents(TableColumn column) {
    column.setCellEditor(new IPAddressCellEditor());
}

/**
 * Registers for the given <CODE>TableColumn</CODE> components as the renderer
 * and editor to display and edit time values.
 *
 * @param column the TableColumn for which the components are registered
 */
private void registerTimeComponents(TableColumn column) {
    column.setCellRenderer(new DateSpinnerRenderer());
    column.setCellEditor(new DateSpinnerEditor());
}

/**
 * Set the components into this Panel
 */
private void layoutComponents() {
    // setup the layout
    contentPanel.add(scrollPane, BorderLayout.CENTER);

    JPanel buttons = new JPanel(new BorderLayout(2, 2));
    buttons.setBorder(ComponentFactory.createPartialEtchedBorder(""));
    buttons.add(addButton, BorderLayout.WEST);

    contentPanel.add(buttons, BorderLayout.PAGE_END);
}

/**
 * Delete button editor for the row header. The rowIndex field it uses comes from the superclass.
 */
private class DeleteRowEditor extends AbstractDeleteRowButtonEditor {

    private static final long serialVersionUID = 1L;

    /**
     * Constructs a DeleteRowEditor with the given icon
     *
     * @param icon the buttons's default Icon
     */
    public DeleteRowEditor(Icon icon) {
        super(icon);
    }

    /**
     * Retrieves the parent component to this editor.
     *
     * @return the component that contains the delete row editor
     */
    @Override
    protected Component getParentComponent() {
        return contentPanel;
    }

    /**
     * Retrieves a message string to confirm the deletion of a row in the table.
     *
     * @return the message used to show upon deleting a row
     */
    @Override
    protected String getConfirmationMessage() {
        // rowIndex is zero-based, so one is added to show row numbers starting at 1.
        return MessageFormat.format("Are you sure you want to delete the data Row {0}?", rowIndex + 1);
    }

    /**
     * Signals the user to initiate the row deletion
     */
    @Override
    protected void startDeletionProcess() {
        // stop the editing of the cell
        UIMethods.stopEditing(mainTable);

        // select the row to be deleted in the main table
        final ListSelectionModel selectionModel = mainTable.getSelectionModel();
        // Highlights the row in the main table so the user can see which row is about to be
        // removed.
        selectionModel.addSelectionInterval(rowIndex, rowIndex);
    }

    /**
     * Called once the deletion is complete; removes the selection of the row
     * marked by the row index.
     */
    @Override
    protected void completeDeletionProcess() {
        // remove the selection of the row
        final ListSelectionModel selectionModel = mainTable.getSelectionModel();
        // Clears the highlight that startDeletionProcess added.
        selectionModel.removeSelectionInterval(rowIndex, rowIndex);
    }

    /**
     * Method to delete a row from the table's model. Normally, the delete should occur by the value that is currently in
     * the rowIndex position in the model. If the table is wrapped by a sorted table model, then the row is removed
     * from the actual model.
     *
     * @param model the model from which the row should be deleted.
     */
    @Override
    protected void removeRow(TableModel model) {
        // The cast assumes the model wrapped by the sortable model is a CustomDataTableModel.
        if (model instanceof SortableTableModel) {
            SortableTableModel sortedModel = (SortableTableModel) model;
            ((CustomDataTableModel) sortedModel.getActualModel()).removeRow(sortedModel.getActualRowAt(rowIndex));
        } else if (model instanceof CustomDataTableModel) {
            ((CustomDataTableModel) model).removeRow(rowIndex);
        } else {
            // Any other model type is only logged, and no row is removed.
            Log.warning(CLASS_NAME, "removeRow", "Class of the table's model: {0}",
                    new Object[]{model.getClass().getName()});
        }
    }

}

/**
 *  <b>Class AddRowAction</b><br><i>Action used to add a new row to the current table.</i>
 */
private class AddRowAction extends AbstractAction {

    private static final long serialVersionUID = 0L;

    /** Constructs an action to add a new row to the table */
    public AddRowAction() {
        super("Add");
        putValue(SMALL_ICON, UIProperties.IMAGES.ADD_ICON);
    }

    /**
     * Adds a new row to the table.
     */
    @Override
    public void actionPerformed(ActionEvent event) {
        // addRow re-posts itself to the event dispatch thread when called from another thread.
        tableModel.addRow();
    }

}

} // end of class TableEditorContentPanel
