/*
 * Provides the column-mappings step of the import transform editor. Each table row maps a source
 * column to a target field, with an optional value mapping function, a default value and an
 * overwrite flag. The rows are not stored in the table model: ColumnMappingTableModel reads and
 * writes them through static DataTransformRepository calls, and each of its mutators re-posts
 * itself to the event dispatch thread when called from another thread. setDataImportOptions
 * records the source type, initializeCustomComponents loads copies of the profile's mappings, and
 * updateDataImportOptions writes the edited list back into the import options. Deleted rows are
 * collected in a shared set that validation consults and a save clears, and a split add button
 * opens a modal dialog that creates special >DEFAULT or >FILENAME source rows.
 */
package com.aldavio.library.dataimport.datatable.tablefunctions.transformeditors;

import com.indigo.utils.Log;
import com.indigo.utils.StringUtils;
import com.indigo.utils.gui.LayoutUtilities;
import com.jidesoft.grid.AbstractMultiTableModel;
import com.jidesoft.grid.BooleanCheckBoxCellEditor;
import com.jidesoft.grid.EditorContext;
import com.jidesoft.grid.SortableTableModel;
import com.jidesoft.grid.TableScrollPane;
import com.jidesoft.swing.JideSplitButton;
import com.jidesoft.swing.JideSwingUtilities;
import com.jidesoft.swing.StyledLabel;
import com.jidesoft.swing.StyledLabelBuilder;
import com.l2fprod.common.swing.PercentLayout;
import com.aldavio.library.dataimport.common.ui.AbstractButtonAction;
import com.aldavio.library.dataimport.common.ui.ComponentFactory;
import com.aldavio.library.dataimport.common.ui.MessageAlerts;
import com.aldavio.library.dataimport.common.ui.UIMethods;
import com.aldavio.library.dataimport.common.ui.UIProperties;
import com.aldavio.library.dataimport.common.ui.table.AbstractDeleteRowButtonEditor;
import com.aldavio.library.dataimport.common.ui.table.ButtonCellRenderer;
import com.aldavio.library.dataimport.common.util.GeneralUtilities;
import com.aldavio.library.dataimport.common.util.StringMethods;
import com.aldavio.library.dataimport.configuration.beans.datacollectors.DataSourceType;
import com.aldavio.library.dataimport.configuration.configdata.AbstractDataImportConfig;
import com.aldavio.library.dataimport.configuration.configdata.ColumnMappingConfig;
import com.aldavio.library.dataimport.configuration.configdata.ColumnMappingsConfig;
import com.aldavio.library.dataimport.configuration.configdata.valuemapping.DirectMappingFunction;
import com.aldavio.library.dataimport.configuration.configdata.valuemapping.MappingFunction;
import com.aldavio.library.dataimport.datatable.ImportDataTableComponent;
import com.aldavio.library.dataimport.datatable.columnproviders.AbstractTargetColumnProvider;
import com.aldavio.library.ui.table.customcombobox.CustomComboBoxEditorSupport;
import com.aldavio.library.ui.table.customcombobox.EditorContentPanel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

/**
 * Fills in the abstract editor's hooks for a mapping table split across two parts: a row header
 * holding the delete buttons and a main table holding the five editable columns.
 */
public class ColumnMappingTransformEditor extends AbstractDataTransformEditor {

    // ============================================================
    // Static Properties/Constants:
    // ============================================================

    private static final String EDITOR_NAME = DataTransformType.COLUMN_MAPPINGS.getDisplayName();

    /**
     * Model column indices paired with their positions in the main table. The delete column sits
     * in the row header, so each main-table index is one less than the model index; for example,
     * TARGET_COLUMN 2 appears as main-table column 1. Reordering COLUMNS in the model requires
     * updating both sets.
     */
    private static final int DELETE_COLUMN                  = 0;
    private static final int SOURCE_COLUMN                  = 1;
    private static final int SOURCE_COLUMN_MAIN_TABLE       = 0;
    private static final int TARGET_COLUMN                  = 2;
    private static final int TARGET_COLUMN_MAIN_TABLE       = 1;
    private static final int VALUE_MAPPING_COLUMN           = 3;
    private static final int VALUE_MAPPING_COLUMN_MAIN_TABLE = 2;
    private static final int DEFAULT_VALUE_COLUMN           = 4;
    private static final int DEFAULT_VALUE_COLUMN_MAIN_TABLE = 3;
    private static final int OVERWRITE_COLUMN               = 5;
    private static final int OVERWRITE_COLUMN_MAIN_TABLE    = 4;

    private static final String BLANK_COLUMN_SELECTOR_ANNOTATION =
        "Set a Target Field to a default value (e.g. {C1 : b}) @rows:1:1:2";
    private static final String FILE_NAME_SELECTOR_ANNOTATION    = "Set a Target Field to the results of a " +
        "regular expression which indicates the value to obtain from the selected file name (e.g. " +
        "{POS_(.*)_[0-9]+.csv : b}) @rows:2:2:4";

    /**
     * Caption of the dialog's value field, swapped by RadioButtonActionListener because the same
     * field holds either a default value or a file-name regular expression.
     */
    private static final String BLANK_COLUMN_VALUE_FIELD_NAME = "Default Value:";
    private static final String FILE_NAME_VALUE_FIELD_NAME    = "Regular Expression:";

    private static final String ADD_SPECIAL_COLUMN_MAPPING_TITLE = "Add Special Column Mapping";

    // ============================================================
    // Member Properties/Constants:
    // ============================================================

    private ColumnMappingTableModel tableModel;
    private TableScrollPane scrollPane;

    /**
     * The row header holds only the delete column and the main table holds the rest; both come
     * from the same scroll pane and share the one model.
     */
    private JTable rowHeaderTable;
    private JTable mainTable;

    /**
     * Set in setDataImportOptions and read when the special-mapping dialog lays out. Only FILE
     * shows the file-name option, so while this is null that option stays hidden.
     */
    private DataSourceType dataSourceType;

    // Keep track of the mappings to be deleted - a Set so there is no duplication.
    private Set<ColumnMappingConfig> mappingsToBeDeleted;

    // ============================================================
    // Constructors:
    // ============================================================

    public ColumnMappingTransformEditor(AbstractTargetColumnProvider columnProvider,
        ImportDataTableComponent dataTable) {

        super(EDITOR_NAME, columnProvider, dataTable);
    }

    // ============================================================
    // Interface Methods:
    // ============================================================

    @Override
    protected DataTransformType getType() {
        return DataTransformType.COLUMN_MAPPINGS;
    }

    @Override
    public Container getEditorContentPanel() {
        // A new wrapper panel is built on each call around the scroll pane created in
        // createCustomComponents, so that method has to have run first.
        JPanel content = new JPanel(new BorderLayout(2, 2));
        content.add(scrollPane, BorderLayout.CENTER);
        return content;
    }

    @Override
    public void initializeCustomComponents() {
        // The source column editor is rebuilt on every call so its choices reflect the current
        // possible source columns, even when no import options are set.
        List<String> allSourceColumns = this.getPossibleSourceColumns();
        TableColumnModel tcm = mainTable.getColumnModel();
        TableColumn column = tcm.getColumn(SOURCE_COLUMN_MAIN_TABLE);
        column.setCellEditor(createSingleValueSourceColumnEditor(allSourceColumns));

        // Without import options the table is left exactly as it is.
        if (importOptions == null) {
            return;
        }

        ColumnMappingsConfig columnMappings = importOptions.getColumnMappingsConfig();

        // A profile with no mappings empties the table; clearData also records any rows held
        // before as mappings to be deleted.
        if (columnMappings == null) {
            tableModel.clearData();
            return;
        }

        // Note - do not want to keep a local reference to the original configs, which need to be
        // unchanged in case the user cancels out of the edit process.

        List<ColumnMappingConfig> mappingsFromProfile = columnMappings.getColumnMappingsList();
        List<ColumnMappingConfig> mappingsList = new ArrayList<ColumnMappingConfig>();
        for (ColumnMappingConfig mappingConfig : mappingsFromProfile) {
            mappingsList.add(mappingConfig.copy());
        }
        // setData replaces the repository's list with these copies; when called off the event
        // thread it does so later via invokeLater.
        tableModel.setData(mappingsList);
    }

    @Override
    public void updateDataImportOptions() {
        // A fresh ColumnMappingsConfig replaces the profile's one, so mappings removed from the
        // table disappear from the options.
        ColumnMappingsConfig mappings = new ColumnMappingsConfig();
        List<ColumnMappingConfig> configs = tableModel.getData();

        // Copy into a new list rather than handing over the table model's list.
        List<ColumnMappingConfig> newMappingsList = new LinkedList<ColumnMappingConfig>();
        // Only the list is new; its entries are the same config objects the table edits.
        for (ColumnMappingConfig mappingConfig : configs) {
            newMappingsList.add(mappingConfig);
        }

        mappings.setColumnMappingsList(newMappingsList);
        importOptions.setColumnMappingsConfig(mappings);

        // Once the mappings are saved, reset the list of mappings to be deleted so that
        // later saves don't try deleting those earlier mappings again.
        if (mappingsToBeDeleted != null) {
            mappingsToBeDeleted.clear();
        }
    }

    @Override
    public void clearEditorConfigs() {
        // Any open cell edit is committed to its row before the rows are cleared.
        commitEdits();
        tableModel.clearData();
    }

    @Override
    public void setDataImportOptions(AbstractDataImportConfig importOptions) {
        super.setDataImportOptions(importOptions);

        // An empty or missing profile type is treated as a file source. For example, a profile
        // with a null profileType gets dataSourceType FILE, which enables the file-name option in
        // the special-mapping dialog.
        String profileType = importOptions.getProfileType();
        if (StringUtils.isNullOrEmpty(profileType)) {
            profileType = DataSourceType.FILE.getType();
        }
        this.dataSourceType = DataSourceType.fromName(profileType);

        // Mark all of the existing mappings as valid.
        ColumnMappingsConfig columnMappings = importOptions.getColumnMappingsConfig();
        if (columnMappings == null) {
            return;
        }

        // Null and empty lists both stop here with nothing marked; the configs marked below are
        // the profile's own objects, not the table's copies.
        List<ColumnMappingConfig> mappingConfigs = columnMappings.getColumnMappingsList();
        if (mappingConfigs == null || mappingConfigs.isEmpty()) {
            return;
        }

        for (ColumnMappingConfig mappingConfig : mappingConfigs) {
            mappingConfig.setValidColumnMapping(true);
        }
    }

    @Override
    public void commitEdits() {
        // Ends any active cell editor in the scroll pane's tables so the typed value reaches
        // setValueAt; the add, remove and clear paths here call this first.
        UIMethods.stopEditing(scrollPane);
    }

    // ============================================================
    // Helper Methods:
    // ============================================================

    @Override
    protected void createCustomComponents() {
        // Order matters: the table references must be assigned before registerTableComponents,
        // which configures their column models.
        tableModel = new ColumnMappingTableModel();
        scrollPane = createScrollPane(tableModel);
        mainTable = scrollPane.getMainTable();
        rowHeaderTable = scrollPane.getRowHeaderTable();
        registerTableComponents();
    }

    @Override
    protected int getTableResizeMode() {
        // With auto-resize off, the preferred widths from updateColumnWidths hold and the table
        // scrolls horizontally instead of squeezing its columns.
        return JTable.AUTO_RESIZE_OFF;
    }

    @Override
    protected AbstractTableModel getTableModel() {
        return tableModel;
    }

    @Override
    protected int[] getSelectedRows() {
        return scrollPane.getSelectedRows();
    }

    @Override
    protected void addRow() {
        commitEdits();
        // A blank row is added only when all existing rows pass validation; otherwise the
        // repository's error is shown and nothing is added.
        String error = tableModel.validateDataRows();
        if (StringUtils.isNullOrEmpty(error)) {
            tableModel.addRow();
        } else {
            showValidationError(error);
        }
    }

    @Override
    protected void removeRowsImpl(int... selectedRows) {
        commitEdits();
        // The removed configs join mappingsToBeDeleted, which validation consults until the next
        // save clears it.
        tableModel.removeRows(selectedRows);
    }

    @Override
    protected void clearRowsImpl() {
        commitEdits();
        tableModel.clearData();
    }

    @Override
    public List<String> validateUserInput() {
        // Returns null, not an empty list, when the table is valid; otherwise it returns a
        // one-element list holding the repository's error message.
        String error = tableModel.validateDataRows();
        if (StringUtils.isNullOrEmpty(error)) {
            return null;
        }

        List<String> errors = new ArrayList<String>();
        errors.add(error);
        return errors;
    }

    // ============================================================
    // UI Customizations:
    // ============================================================

    @Override
    protected String getAddRowButtonText() {
        return "Add Mapping";
    }

    @Override
    protected String getAddRowButtonDescription() {
        return "Add column mapping row";
    }

    @Override
    protected AbstractButton createAddButton() {
        // The main part of the split button runs the base class's add-row action, and its
        // drop-down holds the special-mapping entry.
        JideSplitButton button = new JideSplitButton(new AbstractDataTransformEditor.AddRowAction());
        button.setButtonStyle(JideSplitButton.TOOLBOX_STYLE);
        button.setIconTextGap(0);
        button.add(new AddSpecialMappingRow());
        return button;
    }

    @Override
    protected void registerTableComponents() {
        super.registerTableComponents();

        // Set the individual column/cell renderers:
        TableColumn column = rowHeaderTable.getColumnModel().getColumn(DELETE_COLUMN);
        // Row-header column 0 shows a delete icon on each row and edits through
        // DeleteColumnMappingRowEditor, so clicking it starts a confirmed single-row deletion.
        column.setCellRenderer(new ButtonCellRenderer(UIProperties.IMAGES.DELETE_ICON));
        column.setCellEditor(new DeleteColumnMappingRowEditor());

        column = mainTable.getColumnModel().getColumn(SOURCE_COLUMN_MAIN_TABLE);
        // Only the source column gets a custom renderer, so special sources show as bracketed bold
        // names.
        column.setCellRenderer(new SourceColumnCellRenderer());


        EditorContentPanel panel = new ValueMappingEditorContent(scrollPane);
        // The value mapping panel is registered against MappingFunction.class, the class the model
        // reports for the value mapping column, and is built with the scroll pane it edits in.
        CustomComboBoxEditorSupport.registerCustomComboBoxComponents(MappingFunction.class, panel);

        updateColumnWidths();
    }

    private void updateColumnWidths() {
        TableColumnModel tcm = rowHeaderTable.getColumnModel();
        TableColumn column = tcm.getColumn(DELETE_COLUMN);
        // The delete column is capped at the icon width plus 12 pixels of padding; for example, a
        // 16-pixel icon gives 28.
        int maxWidth = UIProperties.IMAGES.DELETE_ICON.getIconWidth() + 12;
        UIMethods.setMaxColumnWidth(column, maxWidth);

        tcm = mainTable.getColumnModel();
        column = tcm.getColumn(SOURCE_COLUMN_MAIN_TABLE);
        // The main-table preferred widths sum to 470 pixels (100 + 100 + 110 + 90 + 70); with
        // auto-resize off they stay as set.
        column.setPreferredWidth(100);

        column = tcm.getColumn(TARGET_COLUMN_MAIN_TABLE);
        column.setPreferredWidth(100);

        column = tcm.getColumn(VALUE_MAPPING_COLUMN_MAIN_TABLE);
        column.setPreferredWidth(110);

        column = tcm.getColumn(DEFAULT_VALUE_COLUMN_MAIN_TABLE);
        column.setPreferredWidth(90);

        column = tcm.getColumn(OVERWRITE_COLUMN_MAIN_TABLE);
        column.setPreferredWidth(70);
    }

    // ============================================================
    // Inner Classes:
    // ============================================================

    private class AddSpecialMappingRow extends AbstractButtonAction {

        private static final long serialVersionUID = 1L;

        public AddSpecialMappingRow() {
            super("Add Special Mapping...");
        }

        @Override
        protected void handleEvent(ActionEvent event) {
            // A new dialog panel is built on every click, so no state from an earlier dialog
            // carries over; showDialog blocks until the modal dialog closes.
            AddSpecialMappingPanel responsePanel = new AddSpecialMappingPanel();
            responsePanel.showDialog();
        }

        @Override
        protected Icon getIcon() {
            return UIProperties.IMAGES.ADD_SPECIAL_ICON;
        }
    }

    /**
     * Modal form that builds one special mapping row. The radio buttons pick the >DEFAULT or
     * >FILENAME source marker, the combo box picks the target, and the single text field supplies
     * either the default value or the file-name regular expression. OK validates the input, adds
     * the row to the table model and closes; Cancel only closes.
     */
    private class AddSpecialMappingPanel extends JPanel {

        private static final long serialVersionUID = 1L;

        private StyledLabel blankSourceLabel;
        private StyledLabel fileNameSourceLabel;
        private JRadioButton rbBlankSourceColumn;
        private JRadioButton rbFileNameSourceColumn;

        private JComboBox targetColumnSelector;

        private JLabel  defaultValueLabel;
        private JTextField  defaultValueField;

        private JButton okButton;
        private JButton cancelButton;

        /**
         * Created by showDialog and disposed by closeDialog; the OK and Cancel actions depend on
         * it being set, so they only work inside a shown dialog.
         */
        private JDialog dialog = null;

        // ------------------------------
        // Constructor
        // ------------------------------

        public AddSpecialMappingPanel() {
            // Components must exist before layout and listeners use them, hence this order.
            createComponents();
            layoutComponents();
            initListeners();
        }

        // ------------------------------
        // Public Methods
        // ------------------------------

        public ColumnMappingConfig getSelectedColumnMappingConfig() {
            // Only the marker is stored as the source name, and the entered text goes to
            // defaultValue whether it is a plain value or a regular expression. Special rows
            // cannot edit the overwrite column, so the true set here stays as set.
            String sourceColumnPrefix =
                (rbBlankSourceColumn.isSelected()) ? ">DEFAULT" : ">FILENAME";
            String targetColumn = (String) targetColumnSelector.getSelectedItem();
            // The text is trimmed, so surrounding spaces never reach the config; an empty value is
            // accepted for >DEFAULT rows.
            String defaultValue = defaultValueField.getText().trim();

            ColumnMappingConfig newConfig = new ColumnMappingConfig();
            newConfig.setSourceColumnName(sourceColumnPrefix);
            newConfig.setTargetField(targetColumn);
            newConfig.setDefaultValue(defaultValue);
            newConfig.setOverwrite(true);

            return newConfig;
        }

        public void showDialog() {
            // The cast requires the editor's content panel to sit inside a JDialog, which becomes
            // the owner of this modal dialog; any other window type would throw
            // ClassCastException.
            JDialog topFrame = (JDialog)
                SwingUtilities.getWindowAncestor(ColumnMappingTransformEditor.this.contentPanel);
            dialog = new JDialog(topFrame, true);
            dialog.setTitle(ADD_SPECIAL_COLUMN_MAPPING_TITLE);
            dialog.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
            dialog.setContentPane(this);
            dialog.pack();

            // pack has already sized the dialog to the panel, so centerWindow works with the final
            // size.
            JideSwingUtilities.centerWindow(dialog);

            // The dialog is modal, so this call returns only after OK or Cancel closes it.
            dialog.setVisible(true);
        }

        // ------------------------------
        // UI Creation Methods
        // ------------------------------

        private void createComponents() {
            ButtonGroup group = new ButtonGroup();

            blankSourceLabel = StyledLabelBuilder.createStyledLabel(BLANK_COLUMN_SELECTOR_ANNOTATION);
            rbBlankSourceColumn = ComponentFactory.createRadioButton(group);

            fileNameSourceLabel = StyledLabelBuilder
                .createStyledLabel(FILE_NAME_SELECTOR_ANNOTATION);
            rbFileNameSourceColumn = ComponentFactory.createRadioButton(group);
            // The default-value option starts selected, matching the initial field caption.
            rbBlankSourceColumn.setSelected(true);

            List<String> targetColumnNames = columnProvider.getAvailableTargetColumnsAsList();
            // A blank first entry leaves no target preselected; validateUserInput rejects it, so
            // the user must pick one.
            targetColumnNames.add(0, "");
            targetColumnSelector = ComponentFactory.createComboBox(targetColumnNames.toArray(new String[0]));

            // Make sure the differing label text lengths do not affect the layout.
            defaultValueLabel = new JLabel(BLANK_COLUMN_VALUE_FIELD_NAME);
            Dimension size = defaultValueLabel.getPreferredSize();
            defaultValueLabel.setPreferredSize(new Dimension(100, size.height));
            defaultValueField = new JTextField();

            okButton = ComponentFactory.createButton(new OKAction());
            cancelButton = ComponentFactory.createButton(new CancelAction());
        }

        private void layoutComponents() {
            setLayout(new BorderLayout(2, 2));
            setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));

            JPanel topPanel = new JPanel(new BorderLayout());
            topPanel.setBorder(ComponentFactory
                .createRoundCornderBorder("Source Column Type", 3, 2, 3, 3));

            JPanel content = new JPanel();
            // rowCount must match the number of radio/label pairs added, because makeCompactGrid
            // lays the children out as rowCount rows of 2. For example, a FILE source adds the
            // second pair and rowCount becomes 2.
            int rowCount = 1;
            content.add(rbBlankSourceColumn);
            content.add(blankSourceLabel);
            if (dataSourceType == DataSourceType.FILE) {
                content.add(rbFileNameSourceColumn);
                content.add(fileNameSourceLabel);
                ++rowCount;
            }
            LayoutUtilities.makeCompactGrid(content, rowCount, 2, 6, 2);
            topPanel.add(content, BorderLayout.NORTH);

            add(topPanel, BorderLayout.NORTH);

            // The form takes 75% of the width and an empty filler panel takes the rest, which
            // keeps the fields from stretching across the whole dialog.
            JPanel centerPanel = new JPanel(new PercentLayout(PercentLayout.HORIZONTAL, 2));

            centerPanel.setBorder(ComponentFactory
                .createRoundCornderBorder("Column Mapping Values", 3, 2, 3, 3));

            JPanel compsPanel = new JPanel(new BorderLayout());
            content = new JPanel();
            content.add(new JLabel("Target Column:"));
            content.add(targetColumnSelector);
            content.add(defaultValueLabel);
            content.add(defaultValueField);
            // Two rows of label and control: first the target selector, then the value field whose
            // caption changes with the radio choice.
            LayoutUtilities.makeCompactGrid(content, 2, 2, 6, 2);
            compsPanel.add(content, BorderLayout.NORTH);
            centerPanel.add(compsPanel, "75%");
            centerPanel.add(new JPanel(), "*");

            add(centerPanel, BorderLayout.CENTER);

            add(ComponentFactory.createButtonPanel(SwingUtilities.HORIZONTAL,
                okButton, cancelButton), BorderLayout.PAGE_END);
        }

        /**
         * Both radio buttons run the same relabelling logic, each through its own listener
         * instance.
         */
        private void initListeners() {
            rbBlankSourceColumn.addActionListener(new RadioButtonActionListener());
            rbFileNameSourceColumn.addActionListener(new RadioButtonActionListener());
        }

        // ------------------------------
        // Helper Methods
        // ------------------------------

        private String validateUserInput() {
            // For file-name mappings the text must be a non-empty, valid regular expression; for
            // default-value mappings any text passes, including empty text.
            if (rbFileNameSourceColumn.isSelected()) {
                String defaultValue = defaultValueField.getText().trim();
                if (StringUtils.isNullOrEmpty(defaultValue) ||
                    !StringMethods.isValidRegularExpression(defaultValue))  {
                    return "A valid non-empty regular expression must be specified";
                }
            }

            // Null and the blank first entry are rejected alike. Only the first failing check is
            // reported; for example, an invalid pattern with no target reports only the pattern
            // error.
            String targetColumn = (String) targetColumnSelector.getSelectedItem();
            if (StringUtils.isNullOrEmpty(targetColumn)) {
                return "Target Column must be selected.";
            }
            return null;
        }

        private void closeDialog() {
            dialog.setVisible(false);
            dialog.dispose();
        }

        // ------------------------------
        // Inner Classes
        // ------------------------------

        private class OKAction extends AbstractButtonAction {

            private static final long serialVersionUID = 1L;

            public OKAction() {
                super("OK");
            }

            @Override
            protected void handleEvent(ActionEvent event) {
                // On success the row goes into the table model and the dialog closes. On error the
                // dialog stays open with the word-wrapped message so the user can correct the
                // input.
                String error = validateUserInput();
                if (StringUtils.isNullOrEmpty(error)) {
                    ColumnMappingConfig newConfig = getSelectedColumnMappingConfig();
                    tableModel.addRow(newConfig);
                    closeDialog();
                }
                else {
                    MessageAlerts.showErrorDialog(dialog, StringMethods.wordWrap(error), "Validation Error ...");
                }
            }
        }

        private class CancelAction extends AbstractButtonAction {

            private static final long serialVersionUID = 1L;

            public CancelAction() {
                super("Cancel");
            }

            @Override
            protected void handleEvent(ActionEvent event) {
                closeDialog();
            }
        }

        private class RadioButtonActionListener implements ActionListener {

            @Override
            public void actionPerformed(ActionEvent event) {
                // Only the caption changes; text already typed is kept and is checked against the
                // new choice when OK is pressed.
                if (rbBlankSourceColumn.isSelected()) {
                    defaultValueLabel.setText(BLANK_COLUMN_VALUE_FIELD_NAME);
                }
                else {
                    defaultValueLabel.setText(FILE_NAME_VALUE_FIELD_NAME);
                }
            }
        }
    }

    /**
     * Renders special source markers as bracketed uppercase names in a bold font, and other source
     * names as plain text in the table's font.
     */
    private class SourceColumnCellRenderer extends DefaultTableCellRenderer {

        private static final long serialVersionUID = 1L;

        @Override
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
                boolean hasFocus, int row, int column) {

            JLabel comp = (JLabel) super.getTableCellRendererComponent(table, value, isSelected, hasFocus,
                row, column);

            // Empty cells keep the default renderer output.
            if (value == null) {
                return comp;
            }

            Font font = table.getFont();
            String selectedSourceColumn = value.toString();

            // Set Font and decorations for special source columns:
            if (GeneralUtilities.isSpecialSourceColumn(selectedSourceColumn)) {
                // The shown name runs from after the leading marker character to the last
                // underscore, or to the end when there is none, and an underscore at index 0
                // counts as none. For example, ">DEFAULT" has no underscore, so pivot becomes 8
                // and the cell shows "[DEFAULT]".
                int pivot = selectedSourceColumn.lastIndexOf("_");
                if (pivot < 1) {
                    pivot = selectedSourceColumn.length();
                }
                String substring = selectedSourceColumn.substring(1, pivot).toUpperCase();
                selectedSourceColumn = MessageFormat.format("[{0}]", substring);
                font = UIProperties.FONTS.BOLD_11_FONT;
            }

            comp.setFont(font);
            comp.setText(selectedSourceColumn);

            return comp;
        }
    }

    /**
     * Delete-button editor for the row header; rowIndex comes from the base editor and refers to
     * the clicked row.
     */
    private class DeleteColumnMappingRowEditor extends AbstractDeleteRowButtonEditor {

        private static final long serialVersionUID = 1L;

        // ------------------------------
        // Constructor
        // ------------------------------

        public DeleteColumnMappingRowEditor() {
            super(UIProperties.IMAGES.DELETE_ICON);
        }

        // ------------------------------
        // Interface Methods
        // ------------------------------

        @Override
        protected Component getParentComponent() {
            return scrollPane;
        }

        @Override
        protected String getConfirmationMessage() {
            // rowIndex is zero-based, so the message shows it plus one; for example, the third row
            // reads "Row 3".
            return MessageFormat.format("Are you sure you want to delete the Column Mapping at Row {0}?", rowIndex+1);
        }

        @Override
        protected void startDeletionProcess() {
            // Ends any open edit in the main table and selects the row so it is highlighted;
            // completeDeletionProcess clears that selection again.
            UIMethods.stopEditing(mainTable);
            mainTable.getSelectionModel().addSelectionInterval(rowIndex, rowIndex);
        }

        @Override
        protected void completeDeletionProcess() {
            mainTable.getSelectionModel().removeSelectionInterval(rowIndex, rowIndex);

        }

        @Override
        protected void removeRow(TableModel model) {
            // When the table sorts through a SortableTableModel, the clicked view row is
            // translated to the underlying model row before deleting; for example, view row 0 may
            // map to actual row 3 after a sort. Any other model type is only logged, and no row is
            // removed.
            if (model instanceof SortableTableModel) {
                SortableTableModel sortedModel = (SortableTableModel) model;
                ((ColumnMappingTableModel)sortedModel.getActualModel()).removeRow(sortedModel.getActualRowAt(rowIndex));
            }
            else if (model instanceof ColumnMappingTableModel) {
                ((ColumnMappingTableModel) model).removeRow(rowIndex);
            }
            else {
                Log.warning("ColumnMappingTransformEditor#DeleteColumnMappingRowEditor",
                    "removeRow", "Unable to delete row - model is of type: {0}", model.getClass().getName() );
            }
        }
    }

    /**
     * Table model over the mapping rows held by DataTransformRepository. It keeps no row list of
     * its own, so the row count and cell values are read from the repository. Each mutator
     * re-posts itself with invokeLater when called off the event dispatch thread, so such callers
     * return before the change is made.
     */
    private class ColumnMappingTableModel extends AbstractMultiTableModel {

        private static final long serialVersionUID = 1L;

        /**
         * Header texts in model column order; index i matches the *_COLUMN constants, with the
         * blank header over the delete buttons.
         */
        private final String[] COLUMNS = {" ", "Source", "Target", "Value Mapping", "Default Value", "Overwrite?"};

        public List<ColumnMappingConfig> getData() {
            return DataTransformRepository.getColumnMappings();
        }

        public void setData(final List<ColumnMappingConfig> newConfigs) {
            // Off the event thread the same call is queued and this call returns at once, so the
            // data changes later. On the event thread the change takes effect before
            // fireTableDataChanged, and the other mutators follow the same rule.
            if ( ! EventQueue.isDispatchThread() ) {
                EventQueue.invokeLater( new Runnable() {
                    @Override
                    public void run() {
                        setData(newConfigs);
                    }
                });
                return;
            }

            DataTransformRepository.setColumnMappings(newConfigs);
            fireTableDataChanged();
        }

    // ------------------------------------------------------------

        public void addRow() {
            if ( ! EventQueue.isDispatchThread() ) {
                EventQueue.invokeLater( new Runnable() {
                    @Override
                    public void run() {
                        addRow();
                    }
                });
                return;
            }

            // Adds a blank mapping in the repository and refreshes the whole table.
            DataTransformRepository.addColumnMapping();
            fireTableDataChanged();
        }

        public void addRow(final ColumnMappingConfig newColumnMappingConfig) {
            if ( ! EventQueue.isDispatchThread() ) {
                EventQueue.invokeLater( new Runnable() {
                    @Override
                    public void run() {
                        addRow(newColumnMappingConfig);
                    }
                });
                return;
            }

            // Adds the config built in the special-mapping dialog as given and refreshes the whole
            // table.
            DataTransformRepository.addColumnMapping(newColumnMappingConfig);
            fireTableDataChanged();
        }

        public void removeRow(final int rowIndex) {
            if ( ! EventQueue.isDispatchThread() ) {
                EventQueue.invokeLater( new Runnable() {
                    @Override
                    public void run() {
                        removeRow(rowIndex);
                    }
                });
                return;
            }

            // The repository returns the removed config or null; only a non-null result is
            // recorded and reported as a single-row deletion.
            ColumnMappingConfig columnMappingToBeDeleted =
                DataTransformRepository.deleteColumnMapping(rowIndex);

            if (columnMappingToBeDeleted != null) {
                // The deleted set is created on first use, so it stays null until a row is removed
                // or cleared; validateDataRows passes it to the repository as it stands.
                if (mappingsToBeDeleted == null) {
                    mappingsToBeDeleted = new HashSet<ColumnMappingConfig>();
                }

                mappingsToBeDeleted.add(columnMappingToBeDeleted);
                fireTableRowsDeleted(rowIndex, rowIndex);
            }
        }

        public void removeRows(final int... rows) {
            if ( ! EventQueue.isDispatchThread() ) {
                EventQueue.invokeLater( new Runnable() {
                    @Override
                    public void run() {
                        removeRows(rows);
                    }
                });
                return;
            }

            // Every removed config joins the deleted set, and the whole table is refreshed because
            // several rows may have shifted.
            Set<ColumnMappingConfig> deletedConfigs = DataTransformRepository.deleteColumnMappings(rows);

            if (mappingsToBeDeleted == null) {
                mappingsToBeDeleted = new HashSet<ColumnMappingConfig>();
            }

            mappingsToBeDeleted.addAll(deletedConfigs);

            fireTableDataChanged();
        }

        public void clearData() {
            if ( ! EventQueue.isDispatchThread() ) {
                EventQueue.invokeLater( new Runnable() {
                    @Override
                    public void run() {
                        clearData();
                    }
                });
                return;
            }

            // Cleared rows also count as deleted, so validation still sees them until the next
            // save.
            Set<ColumnMappingConfig> deletedMappings = DataTransformRepository.clearColumnMappings();

            if (mappingsToBeDeleted == null) {
                mappingsToBeDeleted = new HashSet<ColumnMappingConfig>();
            }

            mappingsToBeDeleted.addAll(deletedMappings);

            fireTableDataChanged();
        }

        public String validateDataRows() {
            // Validation sees both the current data table column names and the deleted mappings,
            // which may still be null if nothing has been deleted yet.
            Set<String> currentTableColumnNames = getCurrentDataTableColumnsNames();
            return DataTransformRepository.validateColumnMappings(
                currentTableColumnNames, mappingsToBeDeleted);
        }

    // ------------------------------------------------------------

        @Override
        public int getRowCount() {
            return DataTransformRepository.getColumnMappingCount();
        }

        @Override
        public int getColumnCount() {
            return COLUMNS.length;
        }

        @Override
        public Object getValueAt(int rowIndex, int columnIndex) {
            // When the repository returns null for the row, every column shows empty.
            ColumnMappingConfig config = DataTransformRepository.getColumnMapping(rowIndex);
            if (config == null) {
                return null;
            }

            switch (columnIndex) {
                // The delete column hands the whole config to its renderer and editor rather than
                // a display value.
                case DELETE_COLUMN: return config;
                case SOURCE_COLUMN:
                    return config.getSourceColumnName();
                case TARGET_COLUMN:
                    return config.getTargetField();
                case VALUE_MAPPING_COLUMN:
                    return config.getMappingFunction();
                case DEFAULT_VALUE_COLUMN:
                    return config.getDefaultValue();
                case OVERWRITE_COLUMN:
                    return config.isOverwrite();
                default:
                    return null;
            }
        }

        @Override
        public String getColumnName(int column) {
            return COLUMNS[column];
        }

        @Override
        public Class<?> getColumnClass(int columnIndex) {
            // The overwrite column reports Boolean so it gets checkbox rendering, and the value
            // mapping column reports MappingFunction to match the registered combo editor panel.
            switch (columnIndex) {
                case DELETE_COLUMN: return String.class;
                case VALUE_MAPPING_COLUMN:
                    return MappingFunction.class;
                case OVERWRITE_COLUMN:
                    return Boolean.class;
                default:
                    return String.class;
            }
        }

        @Override
        public boolean isCellEditable(int rowIndex, int columnIndex) {
            // A row with no config is read-only. For a special source, the source and overwrite
            // columns are locked; the value mapping column is locked only when the source is
            // exactly >DEFAULT, and other special sources fall out of the switch and stay
            // editable. All other columns return true, including the delete button column.
            ColumnMappingConfig config = DataTransformRepository.getColumnMapping(rowIndex);
            if (config == null) {
                return false;
            }

            String sourceColumn =  config.getSourceColumnName();
            if (GeneralUtilities.isSpecialSourceColumn(sourceColumn)) {
                switch (columnIndex) {
                    case SOURCE_COLUMN:
                    case OVERWRITE_COLUMN:
                        return false;
                    case VALUE_MAPPING_COLUMN:
                        // In the case of mapping values taken from the fileName, we must leave this editable:
                        if (">DEFAULT".equals(sourceColumn)) {
                            return false;
                        }
                }
            }

            return true;
        }

        @Override
        public void setValueAt(Object newValue, int rowIndex, int columnIndex) {
            // Null values and the delete column are ignored, so a delete-button edit never writes
            // to the config.
            if (newValue == null || columnIndex == DELETE_COLUMN) {
                return;
            }

            ColumnMappingConfig config = DataTransformRepository.getColumnMapping(rowIndex);
            if (config == null) {
                return;
            }

            switch (columnIndex) {
                case SOURCE_COLUMN: {
                    String candidateSource = (String) newValue;
                    config.setSourceColumnName(candidateSource);

                    // Unmodifiable row so set value mapping function to DIRECT and update editor component:
                    if (GeneralUtilities.isSpecialSourceColumn(candidateSource)) {
                        config.setMappingFunction(new DirectMappingFunction());
                        // The extra event repaints the value mapping cell, which now shows the
                        // direct function and becomes read-only for >DEFAULT rows.
                        fireTableCellUpdated(rowIndex, VALUE_MAPPING_COLUMN);
                    }
                    break;
                }
                case TARGET_COLUMN:
                    // getSelectedValue extracts the target name from the editor's value, and the
                    // repository checks it with this row's index. On error the old target stays
                    // and no update event fires.
                    String candidateTarget = getSelectedValue(newValue);
                    String error = DataTransformRepository.validateTargetColumn(candidateTarget, rowIndex);
                    if (error != null) {
                        showValidationError(error);
                        return;
                    }
                    config.setTargetField(candidateTarget);
                    break;
                case VALUE_MAPPING_COLUMN:
                    config.setMappingFunction((MappingFunction) newValue);
                    break;
                case DEFAULT_VALUE_COLUMN:
                    config.setDefaultValue((String) newValue);
                    break;
                case OVERWRITE_COLUMN:
                    config.setOverwrite((Boolean) newValue);
                    break;
                default:
                    break;
            }

            // A single update event for the edited cell covers every branch that stored a value.
            fireTableCellUpdated(rowIndex,columnIndex);

        }

    // ------------------------------------------------------------

        // Column 0 is in the Row Header, others are in the Main Table
        @Override
        public int getColumnType(int columnIndex) {
            // Returning 1 only for the delete column and 0 for the rest is what shifts the
            // main-table indices down by one from the model indices.
            return (columnIndex <= DELETE_COLUMN) ? 1 : 0;
        }

        @Override
        public int getTableIndex(int columnIndex) {
            // All columns belong to one table group, so every column gets index 0.
            return 0;
        }

        @Override
        public EditorContext getEditorContextAt(int row, int column) {
            // Source and target use the base editor's shared contexts, value mapping uses the
            // "MappingFunction" context and overwrite uses a checkbox; default value falls back to
            // the superclass context.
            switch (column) {
                case SOURCE_COLUMN:
                    return getSingleValueSourceColumnEditorContext();
                case TARGET_COLUMN:
                    return getTargetColumnEditorContext();
                case VALUE_MAPPING_COLUMN:
                    return new EditorContext("MappingFunction");
                case OVERWRITE_COLUMN:
                    return BooleanCheckBoxCellEditor.CONTEXT;
                default:
                    return super.getEditorContextAt(row, column);
            }
        }

        @Override
        public Class<?> getCellClassAt(int row, int column) {
            // Cell classes equal column classes, so every row of a column uses the same renderer
            // and editor type.
            return getColumnClass(column);
        }
    }
}
