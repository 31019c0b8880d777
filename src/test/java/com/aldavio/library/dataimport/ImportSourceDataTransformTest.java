/*
 * Builds ImportSourceData rows with source columns Sym, S and Qty and runs them through column
 * mapping (direct, cross-reference, custom class and the special source >DEFAULT), merge, delete
 * and row removal, then checks the resulting rows. Further tests check that a merge can apply a
 * source column's mapping function, and the validation messages of merge and mapping configs. The
 * last test checks that a cross-reference mapping survives its MappingFunctionUtils string form.
 * The helpers build rows, mappings and functions from plain values.
 */
package com.aldavio.library.dataimport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

import com.aldavio.library.dataimport.configuration.beans.ImportSourceData;
import com.aldavio.library.dataimport.configuration.beans.ImportSourceDataFieldAccessor;
import com.aldavio.library.dataimport.configuration.beans.MappedRowData;
import com.aldavio.library.dataimport.configuration.beans.datacollectors.DataSourceType;
import com.aldavio.library.dataimport.configuration.configdata.ColumnMappingConfig;
import com.aldavio.library.dataimport.configuration.configdata.ColumnMappingsConfig;
import com.aldavio.library.dataimport.configuration.configdata.DeleteColumnsConfig;
import com.aldavio.library.dataimport.configuration.configdata.MergeColumnConfig;
import com.aldavio.library.dataimport.configuration.configdata.MergeColumnsConfig;
import com.aldavio.library.dataimport.configuration.configdata.valuemapping.AbstractMappingFunction;
import com.aldavio.library.dataimport.configuration.configdata.valuemapping.CrossReferenceMappingFunction;
import com.aldavio.library.dataimport.configuration.configdata.valuemapping.CustomMappingFunction;
import com.aldavio.library.dataimport.configuration.configdata.valuemapping.DirectMappingFunction;
import com.aldavio.library.dataimport.configuration.configdata.valuemapping.MappingFunction;
import com.aldavio.library.dataimport.configuration.configdata.valuemapping.MappingFunctionUtils;

/** The row model and its transforms: column mapping, merge, delete, remove rows, field access. */
public class ImportSourceDataTransformTest {

    /** A custom mapping class, loaded by name. */
    public static class Doubler extends DirectMappingFunction {
        /**
         * translateValue joins the old value to itself, "10" to "1010". The class is named through
         * Doubler.class.getName(), the binary name ending in "$Doubler", so it has to be a public
         * static nested class.
         */
        private static final long serialVersionUID = 1L;

        @Override
        public String translateValue(String sourceColumn, String targetField, String oldValue) {
            return oldValue + oldValue;
        }
    }

    /**
     * Each row array needs at least three entries: index 0 goes to Sym, 1 to S, 2 to Qty.
     */
    private static ImportSourceData data(String[]... rows) {
        ImportSourceData data = new ImportSourceData(DataSourceType.FILE, "/data/orders_20240102.csv");
        for (String[] row : rows) {
            MappedRowData rowData = new MappedRowData();
            rowData.setValue("Sym", row[0]);
            rowData.setValue("S", row[1]);
            rowData.setValue("Qty", row[2]);
            data.addRow(rowData);
        }
        return data;
    }

    private static ColumnMappingConfig mapping(String source, String target, MappingFunction function, String dflt) {
        ColumnMappingConfig config = new ColumnMappingConfig();
        config.setSourceColumnName(source);
        config.setTargetField(target);
        config.setMappingFunction(function);
        config.setDefaultValue(dflt);
        return config;
    }

    /**
     * Arguments are read as key, value pairs into a LinkedHashMap that keeps their order; an odd
     * count throws ArrayIndexOutOfBoundsException on the last key.
     */
    private static MappingFunction function(AbstractMappingFunction function, String... keyValues) {
        Map<String, String> properties = new LinkedHashMap<String, String>();
        for (int i = 0; i < keyValues.length; i += 2) {
            properties.put(keyValues[i], keyValues[i + 1]);
        }
        function.setProperties(properties);
        return function;
    }

    @Test
    public void mappingsMergeDeleteAndRemoveGiveTheTransformedRows() throws Throwable {
        ImportSourceData data = data(new String[] { "IBM", "b", "10" }, new String[] { "IBM", "b", "10" },
                new String[] { "MSFT", "S", "5" });

        data.applyColumnMapping(mapping("Sym", "Symbol", new DirectMappingFunction(), ""));
        data.applyColumnMapping(mapping("S", "Side", function(new CrossReferenceMappingFunction(), "b", "Buy", "s", "Sell"), ""));
        data.applyColumnMapping(mapping("Qty", "Quantity",
                function(new CustomMappingFunction(), CustomMappingFunction.CUSTOM_CLASS_KEY, Doubler.class.getName()), "0"));
        data.applyColumnMapping(mapping(">DEFAULT", "Account", new DirectMappingFunction(), "ACC1"));

        MergeColumnConfig merge = new MergeColumnConfig();
        merge.setSourceColumns(Arrays.asList("Symbol", "Side"));
        merge.setSeparator("-");
        merge.setTargetField("Key");
        // No mappings are passed, since Symbol and Side already hold mapped values.
        data.mergeColumns(merge, null);

        DeleteColumnsConfig delete = new DeleteColumnsConfig();
        delete.setDeletedColumns(new HashSet<String>(Arrays.asList("Sym", "S", "Qty")));
        // Deleting after the merge matters: the merge reads Symbol and Side, while the deleted
        // columns are the raw ones, which then read as null.
        data.deleteColumn(delete);

        // the first of two equal rows goes; its twin stays
        data.removeRows(0);

        assertEquals(2, data.size());
        MappedRowData first = (MappedRowData) data.getBeanAtRow(0);
        assertEquals("IBM", first.getValue("Symbol"));
        assertEquals("Buy", first.getValue("Side"));
        assertEquals("1010", first.getValue("Quantity"));
        assertEquals("ACC1", first.getValue("Account"));
        assertEquals("IBM-Buy", first.getValue("Key"));
        assertNull(first.getValue("Sym"));
        MappedRowData second = (MappedRowData) data.getBeanAtRow(1);
        assertEquals("Sell", second.getValue("Side"));
        assertEquals("55", second.getValue("Quantity"));

        // The accessor reads a field by name from a row, and returns null for an object that is
        // not a row instead of throwing.
        ImportSourceDataFieldAccessor accessor = new ImportSourceDataFieldAccessor();
        assertEquals("MSFT", accessor.getValue("Symbol", second));
        assertNull(accessor.getValue("Symbol", "not a row"));
    }

    @Test
    public void mergeUsesTheSourceColumnsMappingFunction() {
        ImportSourceData data = data(new String[] { "IBM", "b", "10" });
        ColumnMappingsConfig mappings = new ColumnMappingsConfig();
        mappings.setColumnMappingsList(new ArrayList<ColumnMappingConfig>(Collections.singletonList(
                mapping("S", "Side", function(new CrossReferenceMappingFunction(), "b", "Buy"), ""))));
        MergeColumnConfig merge = new MergeColumnConfig();
        merge.setSourceColumns(Arrays.asList("Sym", "S"));
        merge.setSeparator("/");
        merge.setTargetField("Key");
        data.mergeColumns(merge, mappings);
        assertEquals("IBM/Buy", data.getBeanAtRow(0).getValue("Key"));
    }

    @Test
    public void mergeConfigValidationNamesTheFaultAndTheRow() {
        MergeColumnConfig merge = new MergeColumnConfig();
        merge.setSourceColumns(Arrays.asList("A"));
        merge.setTargetField("T");
        assertEquals("At least two Source Columns must be selected", merge.validate());
        merge.setSourceColumns(Arrays.asList("A", "B"));
        assertNull(merge.validate());
        merge.setTargetField(" ");
        MergeColumnsConfig configs = new MergeColumnsConfig();
        configs.getMergeConfigs().put("T", merge);
        List<String> errors = configs.validate();
        assertEquals(Collections.singletonList("Target Field is not set on Row 1."), errors);
        assertTrue(configs.copy().equals(configs));
    }

    @Test
    public void specialSourceColumnNeedsADefaultValue() {
        ColumnMappingConfig config = mapping(">DEFAULT", "Account", new DirectMappingFunction(), "");
        assertEquals("A Default Value must be specified for source column >DEFAULT.", config.validate());
        config.setSourceColumnName(">FILENAME");
        config.setDefaultValue("([");
        assertEquals("The Default Value is not a valid regular expression", config.validate());
    }

    @Test
    public void aCrossReferenceHoldingTheSeparatorsSurvivesItsStringForm() {
        MappingFunction times = function(new CrossReferenceMappingFunction(), "9:30", "Open,Auction", "a|b", "50%");
        MappingFunction read = MappingFunctionUtils.fromString(MappingFunctionUtils.toString(times));
        assertEquals(times.getProperties(), read.getProperties());
    }
}
