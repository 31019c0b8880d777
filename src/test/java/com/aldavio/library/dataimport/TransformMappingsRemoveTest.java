/*
 * Drives the static DataTransformRepository directly. One test loads three mappings and deletes
 * two by index; the other loads a column mapping and a merge mapping and asks validateTargetColumn
 * about their target fields. State set by one test stays in the repository, which is why the merge
 * list is cleared at the end.
 */
package com.aldavio.library.dataimport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;

import com.aldavio.library.dataimport.configuration.configdata.ColumnMappingConfig;
import com.aldavio.library.dataimport.configuration.configdata.MergeColumnConfig;
import com.aldavio.library.dataimport.datatable.tablefunctions.transformeditors.DataTransformRepository;

/** The Data Transform dialog's lists: Remove takes the selected rows out; a target already taken names the row taking it. */
public class TransformMappingsRemoveTest {

    @Test
    public void removeTakesTheSelectedMappingsOutOfTheList() {
        List<ColumnMappingConfig> mappings = new ArrayList<ColumnMappingConfig>();
        for (String source : new String[] { "Sym", "Qty", "Px" }) {
            ColumnMappingConfig mapping = new ColumnMappingConfig();
            mapping.setSourceColumnName(source);
            mappings.add(mapping);
        }
        DataTransformRepository.setColumnMappings(mappings);
        // Indexes 0 and 2 select the Sym and Px mappings. The return is the set of removed
        // objects, compared as a HashSet so their order does not matter.
        assertEquals(new HashSet<ColumnMappingConfig>(Arrays.asList(mappings.get(0), mappings.get(2))),
                DataTransformRepository.deleteColumnMappings(new int[] { 0, 2 }));
        // Only Qty remains, so removing index 0 did not shift index 2 onto a different mapping.
        assertEquals(Arrays.asList(mappings.get(1)), DataTransformRepository.getColumnMappings());
    }

    @Test
    public void aTargetTakenByAnotherRowNamesThatRow() {
        ColumnMappingConfig mapping = new ColumnMappingConfig();
        mapping.setTargetField("Symbol");
        DataTransformRepository.setColumnMappings(Arrays.asList(mapping, new ColumnMappingConfig()));
        MergeColumnConfig merge = new MergeColumnConfig();
        merge.setTargetField("Side");
        DataTransformRepository.setMergeColumnMappings(Arrays.asList(merge));
        // Both clashing targets sit at index 0 of their lists and are reported "at Row 1", so rows
        // are numbered from one. The merge message goes on after the row number, hence the
        // trailing space checked below.
        String mappingClash = DataTransformRepository.validateTargetColumn("Symbol", 1);
        String mergeClash = DataTransformRepository.validateTargetColumn("Side", 1);
        // Cleared before the asserts, so a failed assertion does not leave the merge mapping in
        // the static repository.
        DataTransformRepository.clearMergeColumnMappings();
        assertTrue(mappingClash, mappingClash.endsWith("at Row 1"));
        assertTrue(mergeClash, mergeClash.contains("at Row 1 "));
    }
}
