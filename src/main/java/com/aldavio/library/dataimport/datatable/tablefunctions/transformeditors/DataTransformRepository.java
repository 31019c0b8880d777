package com.aldavio.library.dataimport.datatable.tablefunctions.transformeditors;

import com.indigo.utils.StringUtils;
import com.aldavio.library.dataimport.common.util.GeneralUtilities;
import com.aldavio.library.dataimport.common.util.StringMethods;
import com.aldavio.library.dataimport.configuration.configdata.ColumnMappingConfig;
import com.aldavio.library.dataimport.configuration.configdata.MergeColumnConfig;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

public class DataTransformRepository
{

    /**
     * The List of ColumnMappingConfig objects.
     */
    private static List<ColumnMappingConfig> columnMappingConfigs = new ArrayList<ColumnMappingConfig>();

    /**
     * The List of MergeColumnConfig objects.
     */
    private static List<MergeColumnConfig> mergeColumnConfigs = new ArrayList<MergeColumnConfig>();

    /**
     * Checks a candidate target against both directive lists by zero-based list position. The row
     * at modelRowIndex is skipped, so a row may keep its own target. Merge Column conflicts are
     * checked first and reported ahead of Column Mapping conflicts. Returns null when there is no
     * conflict.
     */
    public static String validateTargetColumn(String candidateTargetColumn, int modelRowIndex)
    {
        // Null and empty both count as unspecified, so the loops below never compare against an
        // empty candidate.
        if (StringUtils.isNullOrEmpty(candidateTargetColumn)) return "Target Column must be specified.";

        if (mergeColumnConfigs.size() > 0)
        {
            int index = 0;
            for (MergeColumnConfig mergeConfig : mergeColumnConfigs)
            {
                String targetColumn = mergeConfig.getTargetField();
                if (candidateTargetColumn.equals(targetColumn) && index != modelRowIndex)
                {
                    return MessageFormat.format("A Merge Column directive already exists at Row {0} which targets column {1}.", index + 1, candidateTargetColumn);
                }
                index++;
            }
        }

        if (columnMappingConfigs.isEmpty()) return null;

        int index = 0;
        for (ColumnMappingConfig columnConfig : columnMappingConfigs)
        {
            String columnMappingTarget = columnConfig.getTargetField();
            if (candidateTargetColumn.equals(columnMappingTarget) && index != modelRowIndex)
            {
                return MessageFormat.format("A Column Mapping exists that maps a value to the target column {0} at Row {1}", candidateTargetColumn, index + 1);
            }
            index++;
        }
        return null;
    }


    /**
     * Reports which of the given column names are used as a source by any directive. Returns null
     * when none are, so null means no directive blocks the deletion.
     */
    public static String checkDirectivesForDeletion(Set<String> columnNames)
    {

        String error = null;

        // Check column mappings ...
        boolean columnMappingExists = false;
        Set<String> columnMappingColumns = new HashSet<String>();
        if (columnMappingConfigs.size() > 0)
        {
            for (ColumnMappingConfig config : columnMappingConfigs)
            {
                String sourceColumn = config.getSourceColumnName();
                if (columnNames.contains(sourceColumn))
                {
                    columnMappingColumns.add(sourceColumn);
                    columnMappingExists = true;
                }
            }
        }

        // ... and now the merge columns ...
        boolean mergeColumnExists = false;
        Set<String> mergeDirectiveColumns = new HashSet<String>();
        if (mergeColumnConfigs.size() > 0)
        {
            for (MergeColumnConfig config : mergeColumnConfigs)
            {
                List<String> sourceColumns = config.getSourceColumns();
                for (String columnName : sourceColumns)
                {
                    if (columnNames.contains(columnName))
                    {
                        mergeDirectiveColumns.add(columnName);
                        mergeColumnExists = true;
                    }
                }
            }
        }

        // Now figure out what, if any, error message should be displayed ...
        if (columnMappingExists && mergeColumnExists)
        {
            // A TreeSet both merges the two sets and sorts them, so a name used by both kinds of
            // directive is listed once, alphabetically.
            Set<String> allColumns = new TreeSet<String>();
            allColumns.addAll(columnMappingColumns);
            allColumns.addAll(mergeDirectiveColumns);
            error = MessageFormat.format("The columns {0} are already specified in either the Column Mappings or Merge Column directives.",  StringMethods.buildDisplayValue(allColumns.toArray(new String[0])));
        }
        else if (columnMappingExists)
        {
            // Chooses singular or plural from the number of distinct matched names.
            String desc = columnMappingColumns.size() > 1 ? "columns" : "column";
            error = MessageFormat.format("The {0} {1} are specified in a Column Mapping directive.", desc, StringMethods.buildDisplayValue(columnMappingColumns.toArray(new String[0])));
        }
        else if (mergeColumnExists)
        {
            String desc = mergeDirectiveColumns.size() > 1 ? "columns" : "column";
            error = MessageFormat.format("The {0} {1} are specified in a Merge Column directive.", desc, StringMethods.buildDisplayValue(mergeDirectiveColumns.toArray(new String[0])));
        }
        return error;
    }


    public static String validateColumnMappings(Set<String> currentTableColumnNames)
    {
        // No mappings are pending deletion, so any target that names an existing table column is
        // an error unless it equals its own source.
        return validateColumnMappings(currentTableColumnNames, new HashSet<ColumnMappingConfig>());
    }

    /**
     * Walks the mappings in list order and returns the first error, with a one-based row, or null
     * if all pass. Mappings before a failing row stay marked valid, because the flag is set as
     * each row passes.
     */
    public static String validateColumnMappings(Set<String> currentTableColumnNames, Set<ColumnMappingConfig> mappingsToBeDeleted)
    {

        int row = 1;
 
        // Keyed by target field. If two pending deletions share a target, the later one in
        // iteration order replaces the earlier.
        Map<String, ColumnMappingConfig> toBeDeletedMap = new HashMap<String, ColumnMappingConfig>();
        if (mappingsToBeDeleted != null && mappingsToBeDeleted.size() > 0)
        {
            for (ColumnMappingConfig mappingToBeDeleted : mappingsToBeDeleted)
            {
                String targetField = mappingToBeDeleted.getTargetField();
                toBeDeletedMap.put(targetField, mappingToBeDeleted);
            }
        }

        // Both collections collect every mapping seen so far, including ones skipped as already
        // valid. Later rows are therefore still checked against them for duplicates and target
        // clashes.
        Set<ColumnMappingConfig> validConfigsSet = new HashSet<ColumnMappingConfig>();
        Map<String, ColumnMappingConfig> targetToConfigMap = new HashMap<String, ColumnMappingConfig>();
        for (ColumnMappingConfig config : columnMappingConfigs)
        {
            String sourceColumn = config.getSourceColumnName();
            String targetColumn = config.getTargetField();

            // If the ColumnMappingConfig is already validated, there is no need to check it twice
            // and it can be blindly put into the appropriate lists ...
            if (config.isValidColumnMapping())
            {
                validConfigsSet.add(config);
                targetToConfigMap.put(targetColumn, config);
                row++;
                continue;
            }

            // If there is a format or completeness error, that's the most glaring problem, and attempting to determine
            // anything else would be largely useless ...
            String error = config.validate();
            // Checks are ordered from most to least basic. A row that fails its own validate() is
            // never checked against other rows.
            if (error != null)
            {
                return MessageFormat.format("{0} in Column Mappings at Row {1}.", error, row);
            }

            // Make sure there aren't two of the same column mappings ...
            if (validConfigsSet.contains(config))
            {
                error = MessageFormat.format("A duplicate column mapping found at Row {0}.", row);
                return error;
            }

            // Make sure two columns do not map to the same target column ...
            if (targetToConfigMap.containsKey(targetColumn))
            {
                error = MessageFormat.format("A column mapping already exists that targets column [{0}] at Row {1}.", targetColumn, row);
                return error;
            }

            // Make sure the target column is actually a new column unless it's the source column ...
            // However, if and only if one would delete the mapping that contains the conflicting target column ...
            // this would allow the newly added mapping to have the same target name ...
            if (!sourceColumn.equals(targetColumn) && currentTableColumnNames.contains(targetColumn))
            {
                // If the target column matches the name of an existing column, then make certain that
                // the column that would be deleted (if any) had the same source column ...
                ColumnMappingConfig mappingToBeDeleted = toBeDeletedMap.get(targetColumn);
                if (mappingToBeDeleted == null)
                {
                    error = MessageFormat.format("A column with the name [{0}] already exists<br>in the data table for mapping at Row {1}.", targetColumn, row);
                    return error;
                }
                String sourceColumnOfMappingToBeDeleted = mappingToBeDeleted.getSourceColumnName();
                if (!sourceColumnOfMappingToBeDeleted.equals(sourceColumn))
                {
                    error = MessageFormat.format("A column with the name [{0}] already exists<br>in the data table for mapping at Row {1}.", targetColumn, row);
                    return error;
                }
            }

            config.setValidColumnMapping(true);
            validConfigsSet.add(config);
            targetToConfigMap.put(targetColumn, config);
            row++;
        }
        return null;
    }

    /* ========================================================================================
    Methods for interacting with the ColumnMappings.
       ======================================================================================*/

    /**
     * This method successively clears any existing ColumnMappingConfigs, and then adds all and only
     * those retrieved from the argument.
     *
     * @param newColumnMappings a List of ColumnMappingConfig objects
     */
    public static void setColumnMappings(List<ColumnMappingConfig> newColumnMappings)
    {
        clearColumnMappings();
        // The mappings cleared above are discarded. A null argument throws NullPointerException
        // from the ArrayList constructor before anything is added.
        columnMappingConfigs.addAll(new ArrayList<ColumnMappingConfig>(newColumnMappings));
    }

    public static int getColumnMappingCount()
    {
        return columnMappingConfigs.size();
    }

    public static List<ColumnMappingConfig> getColumnMappings()
    {
        // Returns a copy of the list, so callers can't reorder or resize the repository. The
        // config objects themselves are shared.
        return new ArrayList<ColumnMappingConfig>(columnMappingConfigs);
    }

    /**
     * This method is provided to remove all ColumnMappingConfig objects and return them in case
     * some additional operation must be performed.
     *
     * @return a Set of ColumnMappingConfig
     */
    public static Set<ColumnMappingConfig> clearColumnMappings()
    {
        // Collected into a HashSet, so mappings that are equal to each other come back as a single
        // entry.
        Set<ColumnMappingConfig> deletedConfigs = new HashSet<ColumnMappingConfig>(columnMappingConfigs);
        columnMappingConfigs.clear();
        return deletedConfigs;
    }

    /**
     * This method creates a new, blank ColumnMappingConfig and appends it to the end of the collection.
     */
    public static void addColumnMapping()
    {
        columnMappingConfigs.add(new ColumnMappingConfig());
    }

    /**
     * This method appends the <code>newColumnMappingConfig</code> to the configuration list. A special
     * source column name is first replaced with a unique ID derived from it.
     *
     * @param newColumnMappingConfig the ColumnMappingConfig to be appended
     */
    public static void addColumnMapping(ColumnMappingConfig newColumnMappingConfig)
    {
        // The caller's config is modified in place before it is stored.
        String sourceColumnPrefix = newColumnMappingConfig.getSourceColumnName();
        if (GeneralUtilities.isSpecialSourceColumn(sourceColumnPrefix))
        {
            String updatedColumnName = GeneralUtilities.getUniqueID(sourceColumnPrefix);
            newColumnMappingConfig.setSourceColumnName(updatedColumnName);
        }
        columnMappingConfigs.add(newColumnMappingConfig);
    }

    /**
     * This method deletes the ColumnMappingConfig at <code>rowIndex</code> and returns the
     * deleted instance.
     *
     * @param rowIndex The index of the row to be deleted
     * @return null if the configuration list is empty, or <code>rowIndex</code> is less than zero
     *         or referenced an index beyond the size of the list
     */
    public static ColumnMappingConfig deleteColumnMapping(int rowIndex)
    {

        // The bounds check through getColumnMapping keeps remove(int) from throwing on a bad
        // index.
        ColumnMappingConfig config = getColumnMapping(rowIndex);
        if (config == null) return null;
        else return columnMappingConfigs.remove(rowIndex);
    }

    /**
     * This method removes the ColumnMappingConfig at <code>rowIndex</code> without returning
     * the deleted instance.
     *
     * @param rowIndex Index of the ColumnMappingConfig to be deleted.
     * @return <code>true</code> if the column mapping was deleted; <code>false</code> if the
     *         <code>rowIndex</code> referenced a logically invalid index
     */
    public static boolean removeColumnMapping(int rowIndex)
    {

        ColumnMappingConfig config = getColumnMapping(rowIndex);
        if (config == null) return false;
        columnMappingConfigs.remove(rowIndex);
        return true;
    }

    /**
     * Indices out of range are ignored. Configs are collected before removal so the indices don't
     * shift while removing. removeAll matches by equals, so a config at an unlisted row that
     * equals a selected one is removed as well.
     */
    public static void removeColumnMappings(int[] rowIndices)
    {
        List<ColumnMappingConfig> configs = new ArrayList<ColumnMappingConfig>();
        for (int index : rowIndices)
        {
            ColumnMappingConfig config = getColumnMapping(index);
            if (config != null) configs.add(config);
        }
        if (configs.isEmpty()) return;
        columnMappingConfigs.removeAll(configs);
    }

    /**
     * Removes the configs at the given rows from the repository list and returns them as a set.
     * Indices out of range are skipped, and equal configs collapse to one entry.
     */
    public static Set<ColumnMappingConfig> deleteColumnMappings(int[] rowIndices)
    {

        List<ColumnMappingConfig> configs = new ArrayList<ColumnMappingConfig>();
        for (int index : rowIndices)
        {
            ColumnMappingConfig config = getColumnMapping(index);
            if (config != null) configs.add(config);
        }
        columnMappingConfigs.removeAll(configs);
        if (configs.isEmpty()) return new HashSet<ColumnMappingConfig>();
        else return new HashSet<ColumnMappingConfig>(configs);
    }

    /**
     * This method returns the ColumnMappingConfig for the given <code>rowIndex</code>.
     *
     * @param rowIndex a non-negative value representing the location of the ColumnMappingConfig
     * @return null under any of the following circumstances: 1) if the configuration list is empty, 2)
     *         rowIndex is a negative value, or 3) rowIndex is not less than the size of the configuration list.
     */
    public static ColumnMappingConfig getColumnMapping(int rowIndex)
    {

        if (columnMappingConfigs != null && !columnMappingConfigs.isEmpty())
        {
            // Returns null for a negative index or one at or past the end, never throwing.
            return rowIndex >= 0 && columnMappingConfigs.size() > rowIndex ? columnMappingConfigs.get(rowIndex) : null;
        }
        return null;
    }

    /**
     * Returns the first merge directive's own validation error, with its one-based row, or null if
     * every directive passes.
     */
    public static String validateMergeColumnMappings()
    {
        int row = 1;
        for (MergeColumnConfig configs : mergeColumnConfigs)
        {
            String error = configs.validate();
            if (error != null)
            {
                return MessageFormat.format("{0} in Merge Column directives at Row {1}.", error, row);
            }
            row++;
        }
        return null;
    }


    /* ========================================================================================
    Methods for interacting with the MergeColumnConfig list.
       ======================================================================================*/

    public static void setMergeColumnMappings(List<MergeColumnConfig> newConfigs)
    {
        clearMergeColumnMappings();
        // The caller's config objects are stored as-is. A null list throws NullPointerException
        // after the existing configs have already been cleared.
        mergeColumnConfigs.addAll(newConfigs);
    }

    public static void clearMergeColumnMappings()
    {
        mergeColumnConfigs.clear();
    }

    public static List<MergeColumnConfig> getMergeColumnConfigs()
    {
        return new ArrayList<MergeColumnConfig>(mergeColumnConfigs);
    }

    public static int getMergeColumnMappingsCount()
    {
        return mergeColumnConfigs.size();
    }

    public static void addMergeColumnConfig()
    {
        mergeColumnConfigs.add(new MergeColumnConfig());
    }

    public static boolean removeMergeColumnConfig(int rowIndex)
    {
        MergeColumnConfig config = getMergeColumnConfig(rowIndex);
        if (config == null) return false;
        mergeColumnConfigs.remove(rowIndex);
        return true;
    }

    /**
     * Calling with no indices removes nothing. Removal is by equals, with the same side effect as
     * removeColumnMappings.
     */
    public static void removeMergeColumnConfigs(int... rowIndices)
    {
        List<MergeColumnConfig> configs = new ArrayList<MergeColumnConfig>();
        for (int index : rowIndices)
        {
            MergeColumnConfig config = getMergeColumnConfig(index);
            if (config != null) configs.add(config);
        }
        mergeColumnConfigs.removeAll(configs);
    }

    public static MergeColumnConfig getMergeColumnConfig(int rowIndex)
    {

        if (mergeColumnConfigs != null && !mergeColumnConfigs.isEmpty())
        {
            return rowIndex >= 0 && mergeColumnConfigs.size() > rowIndex ? mergeColumnConfigs.get(rowIndex) : null;
        }
        return null;
    }

    /* ========================================================================================
    Methods for cell editing ....
    ======================================================================================*/
    public static String validateColumnMappingSourceColumn(String candidateSourceColumn, int rowIndex)
    {

        if (columnMappingConfigs.isEmpty()) return null;

        int displayRow = 1;
        Set<ColumnMappingConfig> allConfigs = new HashSet<ColumnMappingConfig>();
        for (ColumnMappingConfig config : columnMappingConfigs)
        {
            if (allConfigs.contains(config))
            {
                String error = MessageFormat.format("A duplicate column mapping found at Row {0}.", displayRow);
                return error;
            }
            allConfigs.add(config);
            displayRow++;
        }
        return null;
    }

    /**
     * Column Mappings are scanned before Merge Columns, and the first target match found in either
     * list is returned. Rows are counted from 1.
     */
    public static String validateTargetColumn(String candidateTargetColumn, DataTransformType type, int rowIndex)
    {
        if (StringUtils.isNullOrEmpty(candidateTargetColumn)) return "Target Column must be specified.";

        // Converts the zero-based rowIndex to the one-based row counter used by both loops.
        int displayRowIndex = rowIndex + 1;
        if (columnMappingConfigs.size() > 0)
        {
            int row = 1;
            for (ColumnMappingConfig config : columnMappingConfigs)
            {
                String targetColumn = config.getTargetField();
                if (candidateTargetColumn.equals(targetColumn))
                {
                    if (type == DataTransformType.COLUMN_MAPPINGS && displayRowIndex != row)
                    {
                        return MessageFormat.format("A Column Mapping already exists at Row {0} which targets column {1}.", row, candidateTargetColumn);
                    }
                    else if (type != DataTransformType.COLUMN_MAPPINGS)
                    {
                        return MessageFormat.format("A Column Mapping already exists at Row {0} which targets column {1}.", row, candidateTargetColumn);
                    }
                }
                row++;
            }
        }

        if (mergeColumnConfigs.size() > 0)
        {
            int row = 1;
            for (MergeColumnConfig config : mergeColumnConfigs)
            {
                String targetColumn = config.getTargetField();
                if (candidateTargetColumn.equals(targetColumn))
                {
                    if (type == DataTransformType.MERGE_COLUMNS && displayRowIndex != row)
                    {
                        return MessageFormat.format("A Merge Column directive already exists at Row {0} which targets column {1}.", row, candidateTargetColumn);
                    }
                    else if (type != DataTransformType.MERGE_COLUMNS)
                    {
                        return MessageFormat.format("A Merge Column directive already exists at Row {0} which targets column {1}.", row, candidateTargetColumn);
                    }
                }
                row++;
            }
        }

        return null;
    }
}
