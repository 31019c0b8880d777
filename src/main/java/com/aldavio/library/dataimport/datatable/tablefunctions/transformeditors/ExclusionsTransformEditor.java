/*
 * Adapts a condition-builder UI into a data-transform editor for exclusion conditions.
 * createCustomComponents builds the builder from a field context made of the possible source
 * columns. initializeCustomComponents refreshes that context and loads the stored exclusion
 * condition, and updateDataImportOptions writes the builder's condition back to the import
 * options. The builder field is set only in createCustomComponents, so that method must run before
 * any other method here that uses the builder. Condition errors are shown to the user in an alert
 * on the data table's content panel instead of being thrown.
 */
package com.aldavio.library.dataimport.datatable.tablefunctions.transformeditors;

import com.aldavio.library.conditions.beans.ConditionEvaluationException;
import com.aldavio.library.conditions.beans.FieldDescriptor;
import com.aldavio.library.conditions.configdata.ICondition;
import com.aldavio.library.conditions.ui.ConditionBuilderUIContext;
import com.aldavio.library.conditions.ui.ConditionBuilderUIFactory;
import com.aldavio.library.conditions.ui.IConditionBuilderUI;
import com.aldavio.library.dataimport.common.ui.MessageAlerts;
import com.aldavio.library.dataimport.configuration.beans.ColumnDescriptor;
import com.aldavio.library.dataimport.configuration.beans.ImportSourceData;
import com.aldavio.library.dataimport.datatable.ImportDataTableComponent;
import com.aldavio.library.dataimport.datatable.columnproviders.AbstractTargetColumnProvider;
import com.aldavio.library.dataimport.services.beans.IDataTransformMatrix;

import java.awt.BorderLayout;
import java.awt.Container;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JPanel;

public class ExclusionsTransformEditor extends AbstractDataTransformEditor
{
    private static final String EDITOR_NAME = DataTransformType.EXCLUSIONS.getDisplayName();

    private IConditionBuilderUI conditionsBuilder;


    public ExclusionsTransformEditor(AbstractTargetColumnProvider columnProvider, ImportDataTableComponent dataTable)
    {
        super(EDITOR_NAME, columnProvider, dataTable);
    }


    // Refreshes the builder's field context and loads any previously defined exclusion condition
    @Override
    public void initializeCustomComponents()
    {
        // The context is rebuilt before any early return so that the builder's fields match the
        // current source columns, even when there are no import options to load from.
        conditionsBuilder.updateConditionBuilderUIContext(createUIContext());
        // With no import options loaded, the builder keeps whatever condition it already holds,
        // because setCondition is not called.
        if (importOptions == null) return;

        ICondition exclusionsCondition = importOptions.getExclusionCondition();
        try
        {
            conditionsBuilder.setCondition(exclusionsCondition);
        }
        catch (ConditionEvaluationException cee)
        {
            // The exception is reported and swallowed, so initialization finishes even when the
            // stored condition cannot be applied to the builder.
            String message = MessageFormat.format("Problem configuring Conditions builder interface with previously defined condition: {0}", cee.getMessage());
            MessageAlerts.showException(dataTable.getContentPanel(), message, cee);
        }
    }


    /**
     * This method handles retrieving the ICondition from the builder UI component and storing it
     * to the DataImportOptions.
     */
    @Override
    public void updateDataImportOptions()
    {
        try
        {
            // If getCondition throws, setExclusionCondition is skipped and the options keep their
            // previous exclusion condition.
            ICondition condition = conditionsBuilder.getCondition();
            importOptions.setExclusionCondition(condition);
        }
        catch (ConditionEvaluationException cee)
        {
            String message = MessageFormat.format("Problem retrievent selected Condition from the Conditions Builder interface: {0}", cee.getMessage());
            MessageAlerts.showException(dataTable.getContentPanel(), message, cee);
        }
    }


    /**
     * This method instructs the conditions builder to clear its condition representation so that no
     * condition is associated to the builder.
     */
    @Override
    public void clearEditorConfigs()
    {
        conditionsBuilder.clearCondition();
    }


    /**
     * This method ensures that the conditions builder commits any changes made to the condition being
     * produced.
     */
    @Override
    public void commitEdits()
    {
        conditionsBuilder.commitEdits();
    }


    @Override
    public List<String> validateUserInput()
    {
        return conditionsBuilder.validateUserInput();
    }


    @Override
    protected DataTransformType getType()
    {
        return DataTransformType.EXCLUSIONS;
    }


    @Override
    protected Container getEditorContentPanel()
    {
        // The builder's panel is placed in the CENTER of a BorderLayout with 2-pixel gaps, so it
        // takes all the space the editor gives it.
        JPanel content = new JPanel(new BorderLayout(2, 2));
        content.add(conditionsBuilder.getContentPanel(), BorderLayout.CENTER);
        return content;
    }


    @Override
    protected void createCustomComponents()
    {
        ConditionBuilderUIContext uiContext = createUIContext();
        conditionsBuilder = ConditionBuilderUIFactory.createSimpleTableConditionBuilder(uiContext);
    }


    @Override
    protected boolean supportsDataTable()
    {
        return false;
    }


    /**
     * Builds one FieldDescriptor per source column, taking the type from the column provider when
     * it has a descriptor and using String otherwise. Possible values always come from the
     * transform matrix's original source data.
     */
    private ConditionBuilderUIContext createUIContext()
    {
        List<String> sourceColumns = getPossibleSourceColumns();
        Set<FieldDescriptor> fieldDescriptors = new HashSet<FieldDescriptor>();
        IDataTransformMatrix currentTransformMatrix = dataTable.getCurrentTransformMatrix();
        ImportSourceData originalSourceData = currentTransformMatrix.getOriginalData();
        // When no possible source columns are given, this falls back to the column names of the
        // matrix's original descriptors, in their listed order.
        if (sourceColumns == null)
        {
            sourceColumns = new ArrayList<String>();
            List<ColumnDescriptor> originalDescriptors = currentTransformMatrix.getOriginalDescriptors();
            for (ColumnDescriptor descriptor : originalDescriptors)
                sourceColumns.add(descriptor.getColumnName());
        }

        for (String columnName : sourceColumns)
        {
            // For example, a column the provider has no descriptor for, or any column when
            // columnProvider is null, becomes a String field.
            Class<?> type = String.class;
            if (columnProvider != null)
            {
                ColumnDescriptor descriptor = columnProvider.getColumnDescriptor(columnName);
                if (descriptor != null) type = descriptor.getType();
            }

            List<Object> possibleValues = originalSourceData.getPossibleValues(columnName);
            fieldDescriptors.add(new FieldDescriptor(columnName, type, possibleValues));
        }
        return new ConditionBuilderUIContext(fieldDescriptors);
    }
}
