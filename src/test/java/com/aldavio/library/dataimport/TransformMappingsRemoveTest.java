package com.aldavio.library.dataimport;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;

import com.aldavio.library.dataimport.configuration.configdata.ColumnMappingConfig;
import com.aldavio.library.dataimport.datatable.tablefunctions.transformeditors.DataTransformRepository;

/** Remove in the Data Transform dialog's column mappings list takes the selected rows out. */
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
        assertEquals(new HashSet<ColumnMappingConfig>(Arrays.asList(mappings.get(0), mappings.get(2))),
                DataTransformRepository.deleteColumnMappings(new int[] { 0, 2 }));
        assertEquals(Arrays.asList(mappings.get(1)), DataTransformRepository.getColumnMappings());
    }
}
