package com.aldavio.library.dataimport.datatable.tablefunctions;

import com.indigo.utils.Log;
import com.aldavio.library.dataimport.common.ui.ComponentFactory;
import com.aldavio.library.dataimport.common.ui.UIProperties;
import com.aldavio.library.dataimport.common.ui.components.MultiCheckBoxSelector;
import com.aldavio.library.dataimport.common.util.StringMethods;
import com.aldavio.library.dataimport.configuration.beans.ColumnDescriptor;
import com.aldavio.library.dataimport.configuration.configdata.DeleteColumnsConfig;
import com.aldavio.library.dataimport.datatable.ImportDataTableComponent;
import com.aldavio.library.dataimport.datatable.columnproviders.AbstractTargetColumnProvider;
import com.aldavio.library.dataimport.datatable.tablefunctions.transformeditors.DataTransformRepository;
import com.aldavio.library.dataimport.services.beans.IDataTransformMatrix;
import com.aldavio.library.dataimport.services.misc.DefaultDataImportWorker;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JPanel;

/**
 * Function that allows users to decide which columns they want to ignore in the import process.
 */
public class DeleteColumnsFunction extends AbstractTableFunction {

    /**
     * Also used as the border title of the popup panel, so renaming it changes both the action
     * name and that title.
     */
    private static final String ACTION_NAME = "Delete Columns";
    private static final int DELETE_COLUMNS_CONTENT_WIDTH = 250;
    private MultiCheckBoxSelector sourceColumnsSelector;
    private JPanel contentPanel;

    public DeleteColumnsFunction(AbstractTargetColumnProvider columnProvider, ImportDataTableComponent table) {
        super(ACTION_NAME, columnProvider, table);
        standardFunction = true;
    }

    @Override
    public void executeImpl() {
        //perform the needed modifications on the table based on the selected columns for deletion
        IDataTransformMatrix transformMatrix = dataTable.getCurrentTransformMatrix();
        // The deletion is applied by the background worker from the current transform matrix, so
        // the selection must already be stored in the import options when this runs.
        transformMatrix.updateImportOptions(importOptions);
        DefaultDataImportWorker worker = new DefaultDataImportWorker(transformMatrix, dataTable, dataTable.getContentPanel());
        worker.execute(); //execute the actual task in the background
    }

    /**
     * @return the panel that is displayed when the action icon is clicked from the button bar
     */
    @Override
    protected Container getPopupContentPanel() {
        // Built once and reused on every later popup. It needs the selector made in
        // createCustomComponents, so it cannot be called before that.
        if (contentPanel == null) {
            contentPanel = new JPanel(new BorderLayout(2, 2));
            contentPanel.setBorder(BorderFactory.createCompoundBorder(ComponentFactory.createPartialEtchedBorder(ACTION_NAME), BorderFactory.createEmptyBorder(2, 2, 2, 2)));
            contentPanel.add(sourceColumnsSelector.getContentPane(), BorderLayout.CENTER);
            // The same constant is used for both sides, giving a 250 x 250 square panel.
            contentPanel.setPreferredSize(new Dimension(DELETE_COLUMNS_CONTENT_WIDTH, DELETE_COLUMNS_CONTENT_WIDTH));
        }
        return contentPanel;
    }

    @Override
    protected void updateDataImportOptions() {
        //update the configurations of the individual columns based on the selection made by users
        Set<String> selectedColumns = getSelectedSourceColumns();

        //store the selected columns for deletion
        DeleteColumnsConfig deleteColumnsConfig = getDeleteColumnsConfig();
        // The config is created on first use and attached to the import options, so later reads
        // through getDeleteColumnsConfig find it.
        if (deleteColumnsConfig == null) {
            deleteColumnsConfig = new DeleteColumnsConfig();
            importOptions.setDeleteColumnsConfig(deleteColumnsConfig);
        }

        // Replaces any earlier set, so an empty selection stores an empty set and deletes nothing.
        deleteColumnsConfig.setDeletedColumns(selectedColumns); //store off the deleted columns
    }

    @Override
    protected Icon getActionIcon() {
        return UIProperties.IMAGES.DELETE_2_ICON;
    }

    @Override
    protected String getActionDescription() {
        return "Select one or more columns that should not be imported.";
    }

    @Override
    protected String getApplyButtonDescription() {
        return "Apply changes to the table's columns as specified.";
    }

    @Override
    protected void createCustomComponents() {
        super.createCustomComponents();
        sourceColumnsSelector = new MultiCheckBoxSelector(getPossibleValues(), "Select all columns", "Clear selected colums");
        sourceColumnsSelector.setRoundedCornerBorderTitle("Select column(s) to delete");
        sourceColumnsSelector.setShowAllButton(false);

    }

    @Override
    protected void initializeCustomComponents() {
        // Clearing before the items are refreshed keeps a previous popup's ticks from carrying
        // over. Only the stored deletions are ticked again below.
        sourceColumnsSelector.clearSelection();
        List<String> availableColumns = getPossibleValues();
        sourceColumnsSelector.updateItemsList(availableColumns.toArray(new Object[0]));

        DeleteColumnsConfig deletedColumnsConfig = getDeleteColumnsConfig();
        if (deletedColumnsConfig == null) {
            sourceColumnsSelector.clearSelection();
            return;
        }

        Set<String> deletedColumns = deletedColumnsConfig.getDeletedColumns();
        // With nothing stored, the selector is left with nothing ticked.
        if (deletedColumns == null || deletedColumns.isEmpty()) {
            return;
        }

        //otherwise, set the elements that should be selected
        sourceColumnsSelector.setSelectedItems(deletedColumns.toArray(new Object[0]));
    }

    @Override
    protected List<String> validateUserInput() {
        List<String> errors = new ArrayList<String>();
        Set<String> selectedColumns = getSelectedSourceColumns();
        // Selected names are counted as distinct names, so ticking every offered column is
        // rejected when that count equals the number of offered columns; 5 of 5 fails, 4 of 5 passes.
        int availableColumnsCount = getPossibleValues().size();
        if (selectedColumns.size() == availableColumnsCount) { //we need at least one column with data
            errors.add("At least one column should remain after process.");
        }
        // No errors is reported as null, not as an empty list.
        return errors.isEmpty() ? null : errors;
    }

    @Override
    protected String getMessageForConfirmation() {
        Set<String> selectedColumns = getSelectedSourceColumns();

        // A TreeSet gives the required columns in sorted order for the message.
        Set<String> requiredColumns = new TreeSet<String>();
        for (String column : selectedColumns) { //check for columns that are marked as required
            if (columnProvider.getColumnDescriptor(column).isRequiredColumn()) {
                requiredColumns.add(column);
            }
        }

        if (requiredColumns.size() > 0) { //let users know that we are deleting some columns that are considered required
            String colDesc = "column" + (requiredColumns.size() == 1 ? " is" : "s are");
            return MessageFormat.format("The following {0} required for the import process of this application: {1}.", colDesc, StringMethods.buildDisplayValue(requiredColumns.toArray(new String[0])));
        }

        // Only checked when no required column is selected; a warning about required columns takes
        // priority.
        return DataTransformRepository.checkDirectivesForDeletion(selectedColumns);
    }

    /**
     * @return the configuration data used for deletion of columns from the table
     */
    private DeleteColumnsConfig getDeleteColumnsConfig() {
        if (importOptions == null) {
            return null;
        }
        return importOptions.getDeleteColumnsConfig();
    }

    private List<String> getPossibleValues() {
        List<ColumnDescriptor> sourceDescriptors = dataTable.getCurrentTransformMatrix().getOriginalDescriptors();

        List<String> columnDescriptorNames = new ArrayList<String>();
        for (ColumnDescriptor descriptor : sourceDescriptors) {
            //we may have multiple source columns that refer to the same column from the user's file
            String columnName = descriptor.getColumnName();
            // Several descriptors can share a name. Only the first is kept, in descriptor order,
            // so A, B, A gives [A, B].
            if (columnDescriptorNames.contains(columnName)) { //only add it if it wasn't added before
                continue;
            }

            columnDescriptorNames.add(columnName);
        }

        List<String> possibleValues = new ArrayList<String>(columnDescriptorNames);
        //decide whether the list of columns should be sorted or not
        boolean shouldSortColumns = true;
        // Without a column provider the list is still sorted, and a warning is logged.
        if (columnProvider != null) {
            shouldSortColumns = columnProvider.shouldSortColumns();
        } else {
            Log.warning(CLASS_NAME, "getPossibleValues", "The column provider for the action {0} is null!!!",
                    new Object[]{actionName});
        }
        if (shouldSortColumns) {
            Collections.sort(possibleValues);
        }
        return possibleValues;
    }

    private Set<String> getSelectedSourceColumns() {
        Object[] selectedItems = sourceColumnsSelector.getSelectedItems();
        Set<String> selectedColumns = new HashSet<String>();
        // Items that are not Strings are dropped. The HashSet removes duplicates and does not keep
        // the selector's order.
        for (Object item : selectedItems) {
            if (item instanceof String) {
                selectedColumns.add((String) item);

            }
        }
        return selectedColumns;
    }
}
