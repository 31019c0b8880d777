/*
 * Saves a Field Value Sources table that names, for each field, an ordered list of sources and the
 * column to read from each. It then checks that FieldValueProvider returns the value from the
 * first source that has one. Securities, basket UDFs and a published quote supply the values. The
 * configuration manager must be registered with the factory and the table saved before any lookup.
 */
package com.aldavio.fieldvalue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.indigo.base.Basket;
import com.indigo.base.BasketSymbolStatus;
import com.indigo.base.Position;
import com.indigo.base.Security;
import com.indigo.sahara.quotefeed.Quote;
import com.indigo.utils.QuoteProvider;
import com.indigo.utils.SecurityMaster;
import com.aldavio.configuration.Config;
import com.aldavio.configuration.ConfigManager;
import com.aldavio.configuration.ConfigManagerFactory;
import com.aldavio.configuration.IConfigManager;
import com.aldavio.fieldvalue.config.FieldValueConfigConstants;
import com.aldavio.fieldvalue.ui.FieldValueProviderUIUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import configdescriptor.FieldValueConfigDescriptor;

public class FieldValueProviderTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Builds a leaf config holding one key and value.
     */
    private static Config cell(String key, Object value) {
        Config cell = new Config();
        cell.setKey(key);
        cell.setValue(value);
        return cell;
    }

    /** A Field Value Sources row: the field and its sources as (source, column) pairs, in order. */
    private static Config row(String field, String... sourcesAndColumns) {
        Config sources = new Config();
        sources.setKey(FieldValueConfigConstants.ChildTableConstants.KEY.getKey());
        for (int i = 0; i < sourcesAndColumns.length; i += 2) {
            Config source = new Config();
            source.addChild(cell(FieldValueConfigConstants.ChildTableConstants.COMBO_SOURCE.getKey(), sourcesAndColumns[i]));
            source.addChild(cell(FieldValueConfigConstants.ChildTableConstants.COLUMN_SOURCE.getKey(), sourcesAndColumns[i + 1]));
            sources.addChild(source);
        }
        Config row = new Config();
        row.addChild(cell(FieldValueConfigConstants.ParentTableConstants.STRING_FIELD.getKey(), field));
        row.addChild(cell(FieldValueConfigConstants.ChildTableConstants.KEY.getKey(), sources));
        return row;
    }

    @Test
    public void valueComesFromTheFirstSourceThatHasOneInTheSavedOrder() throws Exception {
        IConfigManager manager = new ConfigManager(tmp.getRoot());
        ConfigManagerFactory.getInstance().setConfigManager(manager);
        manager.registerConfigDescriptor(new FieldValueConfigDescriptor());
        Config config = manager.getConfigDescription(FieldValueConfigConstants.DESTINATION).getDefaultConfig();
        Config rows = (Config) config.getChild(FieldValueConfigConstants.ParentTableConstants.KEY.getKey()).getValue();
        // the same column under two sources is two different rows of the source table
        rows.addChild(row("ADV20", "BSS", "ADV20", "SMF", "ADV20"));
        // ADV5 tries the quote first, so a quote value wins over a UDF; its second source is the
        // lower-case "bss".
        rows.addChild(row("ADV5", "Quote", "ADV5", "bss", "ADV5"));
        manager.saveConfig(config);

        Security security = new Security("FVX", "XNYS");
        security.setColumnValue("ADV20", "2000");
        SecurityMaster.getInstance().addSecurity(security);
        Basket basket = new Basket("FV1");
        BasketSymbolStatus withUdf = basket.addSymbol("FVX", 100);
        withUdf.setUDF("ADV20", "1500");
        withUdf.setUDF("ADV5", "500");
        BasketSymbolStatus withoutUdf = new Basket("FV2").addSymbol("FVX", 100);
        Quote quote = new Quote("FVX");
        quote.setValue("ADV5", "700");
        QuoteProvider.setQuote(quote);

        // BSS comes first for ADV20: the UDF 1500 wins over the security master's 2000.
        assertEquals("1500", FieldValueProvider.getFieldValue("ADV20", withUdf));
        // FV2's symbol has no UDF, so BSS yields nothing and SMF gives 2000.
        assertEquals("2000", FieldValueProvider.getFieldValue("ADV20", withoutUdf));
        // A position has no basket UDFs, so ADV20 again falls through to SMF's 2000.
        assertEquals("2000", FieldValueProvider.getFieldValue("ADV20", new Position("FVX")));
        // The quote comes first for ADV5, so 700 is returned even though the symbol's UDF holds
        // 500.
        assertEquals("700", FieldValueProvider.getFieldValue("ADV5", withUdf));
        // The new Quote carries no ADV5, so the expected 700 is the one published through
        // QuoteProvider.
        assertEquals("700", FieldValueProvider.getFieldValue("ADV5", new Quote("FVX")));
        // OTHER has no quote and no UDF source, so the result is null.
        assertNull(FieldValueProvider.getFieldValue("ADV5", new Position("OTHER")));
        assertTrue(FieldValueProvider.isFieldValueSourceConfiguredPositionQuote("ADV20"));
        // ADV50 has no row, so it counts as not configured.
        assertFalse(FieldValueProvider.isFieldValueSourceConfigured("ADV50"));

        // The UI lookup returns "" until a value is ready; the loop polls every 50 ms for up to 10
        // s.
        long end = System.currentTimeMillis() + 10000;
        while ("".equals(FieldValueProviderUIUtil.getFieldValue("ADV20", withUdf)) && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        assertEquals("1500", FieldValueProviderUIUtil.getFieldValue("ADV20", withUdf));
    }
}
